/*
 * Gives each test a new SettingsStore singleton, plus helpers that bind widgets in the shadow
 * AppWidgetManager and read images back from the views it builds.
 */
package mobi.quaroro.carWidget.enzo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Clears the app's static state between tests and binds widgets as a home screen would.
 */
public abstract class WidgetTestBase {
	Application app;
	AppWidgetManager manager;

	@Before
	public void resetStatics() throws Exception {
		// The singleton sits in a private static field that is cleared by reflection before each
		// test; otherwise getInstance would return the previous test's store.
		Field instance = SettingsStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
	}

	int bind(int id, Class<? extends Widget> provider) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, provider);
		// Every widget gets the widget_clock layout, so the view ids the helpers look up exist for
		// either provider.
		info.initialLayout = R.layout.widget_clock;
		shadowOf(manager).addBoundWidget(id, info);
		return id;
	}

	ImageView image(int widgetId, int viewId) {
		// getViewFor stays null until an update has reached this id, so this throws
		// NullPointerException for a widget that was never drawn.
		View view = shadowOf(manager).getViewFor(widgetId);
		return (ImageView) view.findViewById(viewId);
	}

	Bitmap bitmap(int widgetId, int viewId) {
		// The cast to BitmapDrawable means only images set from a bitmap can be read this way.
		return ((BitmapDrawable) image(widgetId, viewId).getDrawable()).getBitmap();
	}

	int drawableRes(int widgetId, int viewId) {
		// Returns the resource id the shadow recorded for a drawable loaded from a resource, which
		// serves images set by resource id.
		return shadowOf(image(widgetId, viewId).getDrawable()).getCreatedFromResId();
	}
}
