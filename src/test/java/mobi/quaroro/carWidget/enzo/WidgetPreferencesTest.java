/*
 * Opens WidgetPreferences over stored settings and a running UpdateService, and checks that each
 * list shows its stored value or its default. It then changes backlight, leaves the screen, and
 * checks the preferences file, the redrawn widget and the confirmation toast.
 */
package mobi.quaroro.carWidget.enzo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetPreferencesTest extends WidgetTestBase {

	@Test
	public void settingsShowTheStoredValuesAndLeavingRedrawsTheWidget() {
		SharedPreferences prefs = app.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		prefs.edit().putString("click", "calendar").putString("clock", "12").commit();
		// The store's id is set to the bound widget so the service started next has a widget to
		// redraw.
		SettingsStore.getInstance(app).setId(bind(5, Widget42.class));
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);

		ActivityController<WidgetPreferences> screen = Robolectric.buildActivity(WidgetPreferences.class).setup();
		String[] keys = { "backlight", "click", "clock", "leadingzero", "savebat" };
		// backlight, leadingzero and savebat were never stored, so "sensor", "true" and "true" are
		// what the screen shows by default.
		String[] shown = { "sensor", "calendar", "12", "true", "true" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(shown[i], ((ListPreference) screen.get().findPreference(keys[i])).getValue());
		}
		((ListPreference) screen.get().findPreference("backlight")).setValue("on");
		// Leaving the screen triggers the redraw; draining the looper lets it reach the widget
		// before the asserts.
		screen.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();

		// Leaving also wrote the defaults to the file, so all five keys now read back as shown.
		shown[0] = "on";
		for (int i = 0; i < keys.length; i++) {
			assertEquals(shown[i], prefs.getString(keys[i], null));
		}
		// backlight "on" gives the light dials and glass with no sensor reading.
		assertEquals(R.drawable.enzo_dials_light, drawableRes(5, R.id.background));
		assertEquals(R.drawable.enzo_glass_light, drawableRes(5, R.id.glass));
		assertEquals(app.getString(R.string.updated), ShadowToast.getTextOfLatestToast());
	}
}
