/*
 * Runs the same place-then-update flow as ConfigTest, but it feeds the very intent Config started
 * into UpdateService. Then it lays out the host's view for the widget at a fixed 1080x595 and
 * draws it over a solid background.
 */
package mobi.quaroro.carWidget.enzo;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a home screen runs it: places a 4x2 HD widget through Config, starts
 * UpdateService and writes the widget as the home screen shows it to target/widget.png.
 * Not part of the test run: mvn test -Dtest=HomeScreen (native graphics: x86_64 Linux only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen extends WidgetTestBase {
	@Test
	public void placeAndShowTheWidget() throws Exception {
		int id = bind(1, Widget42.class);
		Config config = Robolectric.buildActivity(Config.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		config.findViewById(R.id.addhd).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		// startCommand(0, 1) means no flags and start id 1; reusing the started intent gives the
		// service exactly what Config sent.
		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);

		// This is the view the shadow manager built from the RemoteViews UpdateService pushed for
		// this id.
		View widget = shadowOf(manager).getViewFor(id);
		// 1080 by 595 are the HD 42 sizes that UpdateServiceTest asserts for the clock width and
		// the controls height.
		widget.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(595, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 1080, 595);
		Bitmap shown = Bitmap.createBitmap(1080, 595, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shown);
		// A solid dark green fill sits behind the widget so its transparent parts show against it
		// in the PNG.
		canvas.drawColor(Color.rgb(60, 90, 60));
		widget.draw(canvas);
		// The relative path resolves against the working directory, which under Maven is the
		// project root.
		try (FileOutputStream out = new FileOutputStream("target/widget.png")) {
			shown.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Widget drawn to target/widget.png");
	}
}
