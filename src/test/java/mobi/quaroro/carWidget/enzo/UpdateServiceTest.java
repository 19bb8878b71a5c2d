/*
 * Starts UpdateService under Robolectric with widgets bound to the shadow manager, then checks
 * what it draws in response to start, broadcasts, sensor readings and configuration changes.
 * Results are read back from the views the manager built. start runs create and one start command
 * and returns the service, so its package-private fields can be read. send broadcasts and then
 * drains the main looper so the service's receivers have run before the asserts. CountingFace
 * replaces service.skin to count calls without drawing a real dial.
 */
package mobi.quaroro.carWidget.enzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.Collections;

import mobi.quaroro.carWidget.enzo.face.Face;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends WidgetTestBase {

	/** Counts the dates set and the clock renders that the service asks of its face. */
	static class CountingFace extends Face {
		/**
		 * Counts start at zero for each instance; a test swaps in a new face to restart counting.
		 */
		int dates, renders;

		@Override
		public void setDate(int day, int month, int year, int weekday) {
			dates++;
		}

		@Override
		public Bitmap render() {
			renders++;
			// A 1x1 bitmap makes a counted render recognisable on the widget by its width alone.
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
	}

	UpdateService start() {
		return Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
	}

	void send(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so nothing they do is visible until it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startDrawsTheChosenFaceOnEveryWidgetOfItsSize() {
		SettingsStore store = SettingsStore.getInstance(app);
		// Only widgets whose provider matches the stored size are drawn: 21 selects Widget21's ids
		// 3 and 4 and leaves Widget42's id 5 without a view.
		store.setWidget(21);
		bind(3, Widget21.class);
		bind(4, Widget21.class);
		bind(5, Widget42.class);
		start();
		for (int id : new int[] { 3, 4 }) {
			assertEquals(R.drawable.enzo_dials, drawableRes(id, R.id.background));
			assertEquals(R.drawable.enzo_glass, drawableRes(id, R.id.glass));
			// 684 wide clock and 377 high controls are the SD 21 sizes; HD 42 below gives 1080 and
			// 595.
			assertEquals(684, bitmap(id, R.id.clock).getWidth());
			assertEquals(377, bitmap(id, R.id.controls).getHeight());
		}
		assertNull(shadowOf(manager).getViewFor(5));

		// Starting again after switching to 42 and "_hd" draws id 5 with the hd dials and glass.
		store.setWidget(42);
		store.setQuality("_hd");
		start();
		assertEquals(R.drawable.enzo_hd_dials, drawableRes(5, R.id.background));
		assertEquals(R.drawable.enzo_hd_glass, drawableRes(5, R.id.glass));
		assertEquals(1080, bitmap(5, R.id.clock).getWidth());
		assertEquals(595, bitmap(5, R.id.controls).getHeight());
	}

	@Test
	public void minuteTickRedrawsTheClockAndTheDateByTheSavebatSetting() {
		// A package answering the home intent is registered so the service can compare it with the
		// running task's package later.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "home.example";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
		bind(5, Widget42.class);
		UpdateService service = start();
		CountingFace face = new CountingFace();
		service.skin = face;

		// savebat on, another app in front: the label text only
		send(new Intent(Intent.ACTION_TIME_TICK));
		// The fresh face counts only this one tick: one render and two date sets.
		assertEquals(1, face.renders);
		assertEquals(2, face.dates);
		// The clock view now holds CountingFace's 1x1 bitmap, so the render was pushed to widget
		// 5.
		assertEquals(1, bitmap(5, R.id.clock).getWidth());

		// home in front: the date is drawn too
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// One running task whose baseActivity belongs to home.example makes the ActivityManager
		// shadow report the home screen in front.
		task.numRunning = 1;
		task.baseActivity = new ComponentName("home.example", "home.example.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		send(new Intent(Intent.ACTION_TIME_TICK));
		// Counts keep adding on the same face: this tick adds two renders and two date sets, 3 and
		// 4 in all.
		assertEquals(3, face.renders);
		assertEquals(4, face.dates);

		// savebat off: neither
		app.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0).edit().putString("savebat", "false").commit();
		// changeLayout is sent so the service picks up the new savebat value; a new face then
		// counts from zero.
		send(new Intent("carWidget.changeLayout"));
		face = new CountingFace();
		service.skin = face;
		send(new Intent(Intent.ACTION_TIME_TICK));
		// With savebat off, one tick costs exactly one render and one date set, though home is
		// still in front.
		assertEquals(1, face.renders);
		assertEquals(1, face.dates);
	}

	@Test
	public void batteryReadingsPickTheBatteryAndTemperatureIcons() {
		bind(5, Widget42.class);
		UpdateService service = start();
		// For level 5 plugged at 300 the icons are 1 and 0; for level 9 unplugged at 451 both are
		// -1; for level 10 unplugged at 450 both are 0. Level 10 and temperature 450 therefore sit
		// just inside the bounds that 9 and 451 cross.
		int[][] cases = { // level, plugged, temperature -> battery icon, temperature icon
				{ 5, 1, 300, 1, 0 }, { 9, 0, 451, -1, -1 }, { 10, 0, 450, 0, 0 } };
		for (int[] c : cases) {
			Bitmap before = bitmap(5, R.id.controls);
			send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", c[0])
					.putExtra("plugged", c[1]).putExtra("temperature", c[2]));
			assertEquals(c[3], service.batteryIcon);
			assertEquals(c[4], service.tempIcon);
			// assertNotSame on the bitmap object shows that each reading pushed a new controls
			// image.
			assertNotSame(before, bitmap(5, R.id.controls));
		}
	}

	@Test
	public void wifiAirplaneAndSignalChangesRedrawTheControls() {
		bind(5, Widget42.class);
		UpdateService service = start();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The WifiManager shadow keeps the enabled state that the service reads when the
		// state-change broadcast arrives.
		wifi.setWifiEnabled(true);
		Bitmap before = bitmap(5, R.id.controls);
		send(new Intent("android.net.wifi.WIFI_STATE_CHANGED"));
		// Wifi enabled gives wifiIcon 0; disabled gives -1.
		assertEquals(0, service.wifiIcon);
		assertNotSame(before, bitmap(5, R.id.controls));
		wifi.setWifiEnabled(false);
		send(new Intent("android.net.wifi.WIFI_STATE_CHANGED"));
		assertEquals(-1, service.wifiIcon);

		before = bitmap(5, R.id.controls);
		// The TelephonyManager shadow notifies the service's listener at once, with no looper
		// idle, and an empty SignalStrength yields gsmIcon 0.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength());
		assertEquals(0, service.gsmIcon);
		assertNotSame(before, bitmap(5, R.id.controls));

		before = bitmap(5, R.id.controls);
		// a device answers this System read from Global; Robolectric keeps the two apart
		Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		// Airplane mode on sets gsmIcon to 1 and redraws the controls.
		assertTrue(service.airplaneMode);
		assertEquals(1, service.gsmIcon);
		assertNotSame(before, bitmap(5, R.id.controls));
	}

	@Test
	public void lightReadingAtOrBelowTheThresholdLightsTheDials() {
		bind(5, Widget42.class);
		UpdateService service = start();
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		// onSensorChanged is called directly, so no SensorManager registration is involved.
		service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] { 10 }).build());
		// A reading of 10 gives the light dials and glass, and 11 restores the normal ones, so 10
		// is the highest reading that lights them.
		assertEquals(R.drawable.enzo_dials_light, drawableRes(5, R.id.background));
		assertEquals(R.drawable.enzo_glass_light, drawableRes(5, R.id.glass));
		service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] { 11 }).build());
		assertEquals(R.drawable.enzo_dials, drawableRes(5, R.id.background));
		assertEquals(R.drawable.enzo_glass, drawableRes(5, R.id.glass));
	}

	@Test
	public void screenOffStopsTheMinuteTickUntilScreenOn() {
		bind(5, Widget42.class);
		UpdateService service = start();
		CountingFace face = new CountingFace();
		service.skin = face;
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		send(new Intent(Intent.ACTION_TIME_TICK));
		// After screen off, a tick renders nothing.
		assertEquals(0, face.renders);
		send(new Intent(Intent.ACTION_SCREEN_ON));
		// Screen on renders once at once, and ticks render again after it: 1, then 2.
		assertEquals(1, face.renders);
		send(new Intent(Intent.ACTION_TIME_TICK));
		assertEquals(2, face.renders);
	}

	@Test
	public void configurationChangePushesAllFourImagesInOneUpdate() {
		bind(5, Widget42.class);
		UpdateService service = start();
		// With views recreated on every update, only what this single update carries survives, so
		// all four images have to be in it.
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		service.onConfigurationChanged(new Configuration());
		assertEquals(R.drawable.enzo_dials, drawableRes(5, R.id.background));
		assertNotNull(bitmap(5, R.id.clock));
		assertNotNull(bitmap(5, R.id.controls));
		assertEquals(R.drawable.enzo_glass, drawableRes(5, R.id.glass));
	}
}
