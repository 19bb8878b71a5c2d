/*
 * Application subclass that adds no startup work beyond the framework default.
 */
package mobi.quaroro.carWidget.enzo;

public class Application extends android.app.Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
