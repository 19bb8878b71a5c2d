/*
 * Checks the Widget providers' static helpers and their onReceive handling. It covers what a tap
 * on the glass view launches for each click setting, how deletion clears the active flag and stops
 * UpdateService, and how a host update sets the tap on every widget. tap clicks the view built for
 * a widget, drains the looper and returns the component of the activity that was started.
 */
package mobi.quaroro.carWidget.enzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends WidgetTestBase {

	private ComponentName tap(int id) {
		// The click fires the PendingIntent the widget set on the glass view, and the app shadow
		// records the activity it launched.
		image(id, R.id.glass).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity().getComponent();
	}

	private void setClick(String value) {
		app.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0).edit().putString("click", value).commit();
	}

	@Test
	public void tapOpensWhatTheClickSettingNames() {
		// With click never stored, a tap opens EditActivity.
		Widget.updateWidget(app, manager, bind(5, Widget42.class));
		assertEquals(new ComponentName(app, EditActivity.class), tap(5));

		setClick("calendar");
		// changeWidget applies the new click setting to the existing widget 5.
		Widget.changeWidget(app, manager, 5);
		assertEquals(new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity"), tap(5));

		// the first clock of the table that the device has, not the last row
		setClick("clock");
		ComponentName deskClock = new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(deskClock);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(
				"com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"));
		// refreshClickAction is called after the clocks are installed, so the next tap resolves
		// against them.
		Widget.refreshClickAction();
		assertEquals(deskClock, tap(5));
	}

	@Test
	public void removalClearsTheActiveFlagAndStopsTheService() {
		SettingsStore store = SettingsStore.getInstance(app);
		store.setActive(1);
		new Widget42().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
		// An invalid id is ignored: active stays 1 and no service is stopped.
		assertEquals(1, store.getActive());
		assertNull(shadowOf(app).getNextStoppedService());

		new Widget42().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));
		// A real id clears active to 0 and stops UpdateService.
		assertEquals(0, store.getActive());
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void hostUpdateRestartsTheActiveServiceAndSetsTheTapOnEveryWidget() {
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { bind(5, Widget42.class), bind(6, Widget42.class) });
		new Widget42().onReceive(app, update);
		// With active unset, the update starts no service but still sets the tap on each listed
		// widget.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(new ComponentName(app, EditActivity.class), tap(6));

		SettingsStore.getInstance(app).setActive(1);
		new Widget42().onReceive(app, update);
		// Once active is 1, the same update stops and then starts UpdateService, and taps on both
		// widgets still open EditActivity.
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(new ComponentName(app, EditActivity.class), tap(5));
		assertEquals(new ComponentName(app, EditActivity.class), tap(6));
	}
}
