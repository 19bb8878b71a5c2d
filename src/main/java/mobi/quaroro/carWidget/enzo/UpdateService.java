/*
 * Background service that draws the clock widget: it picks the provider class and skin from stored
 * settings, keeps time and status values in fields, and pushes rendered bitmaps and background
 * images to every widget of that provider through RemoteViews. onStartCommand does the setup: it
 * registers system receivers and a phone-signal listener once, loads the skin and the dial and
 * glass images, then calls the update methods. The receivers are built holding this service, and
 * the light sensor callback swaps the images. The synchronized update methods share the skin,
 * image URIs and cached bitmaps, and widgetClass and wifiManager must be set by onStartCommand
 * before any of them run.
 */
package mobi.quaroro.carWidget.enzo;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.quaroro.carWidget.enzo.face.Face;
import mobi.quaroro.carWidget.enzo.face.HdFace;
import mobi.quaroro.carWidget.enzo.face.SdFace;

public class UpdateService extends IntentService implements SensorEventListener {

	/**
	 * Created by loadSkin; every update method draws through it, so none may run before
	 * onStartCommand has loaded one.
	 */
	Face skin;
	String resourcePackage = "mobi.quaroro.carWidget.enzo";
	/**
	 * Car name plus quality, for example "enzo_hd"; also the prefix of every drawable name looked
	 * up for the dials and glass.
	 */
	String themeName = "loading";
	/**
	 * "on" uses the light images, any other value starts with the dark ones, and only "sensor"
	 * makes updateClock register the light sensor.
	 */
	String lightMode = "sensor";
	/**
	 * Lux level at or below which onSensorChanged switches to the light images.
	 */
	int lightThreshold = 10;
	Boolean initialized = true;
	int dialsResId;
	int glassResId;
	Uri dialsUri;
	Uri glassUri;
	boolean leadingZero = true;
	boolean showDate = true;
	/**
	 * Set in onCreate; static so the service's settings and resource lookups all share one
	 * context.
	 */
	static Context appContext;

	int batteryLevel = 0;
	int temperature = 0;
	int gsmSignal = 0;

	/**
	 * Static and assigned in onStartCommand; isWifiEnabled needs it set first.
	 */
	static WifiManager wifiManager;
	SensorManager sensorManager;
	Sensor lightSensor;
	SignalListener phoneListener;
	TelephonyManager telephonyManager;

	// Time variables
	private int hour = 0;
	private int minute = 0;
	/**
	 * 2 marks 24-hour mode; updateTime stores Calendar.AM_PM (0 for AM, 1 for PM) only in 12-hour
	 * mode.
	 */
	private int amPm = 2;
	private int day = 1;
	private int month = 0;
	private int year = 0;
	private int weekday = 0;

	/**
	 * Status icon states handed to the skin, -1 until assigned.
	 */
	int batteryIcon = -1;
	int tempIcon = -1;
	int wifiIcon = -1;
	int gsmIcon = -1;

	boolean airplaneMode = false;

	/**
	 * Package names of every activity answering the home intent, filled in onCreate and checked by
	 * isHomeForeground.
	 */
	ArrayList homePackages = new ArrayList();

	/**
	 * Guards registration so receivers and the phone listener are added at most once between
	 * unregister calls; every register and unregister method reads and sets it.
	 */
	boolean receiversRegistered = false;

	/**
	 * Last rendered layers, kept so onConfigurationChanged can push all of them again without
	 * rendering.
	 */
	private Bitmap clockBitmap = null;
	private Bitmap controlsBitmap = null;

	/**
	 * Provider whose widgets receive every update; set from the stored widget number in
	 * onStartCommand and used to build each ComponentName.
	 */
	private Class widgetClass = null;

	/**
	 * Each receiver holds this service; onStartCommand and the register methods attach them to
	 * their filters.
	 */
	BroadcastReceiver layoutChangeReceiver = new ConfigChangeReceiver(this);
	BroadcastReceiver screenOnReceiver = new ScreenOnReceiver(this);
	BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
	BroadcastReceiver airplaneModeReceiver = new AirplaneModeReceiver(this);
	BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

	public UpdateService(String name) {
		super(name);
	}

	/**
	 * The name goes to IntentService, which uses it for its worker thread.
	 */
	public UpdateService() {
		super("UpdateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before anything else runs; onStartCommand later reads settings and resources
		// through it.
		appContext = this;

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Flag 0 asks for all matching activities, so with several launchers installed each one's
		// package is added.
		List<ResolveInfo> resolveInfo = getPackageManager()
				.queryIntentActivities(intent, 0);
		for (ResolveInfo ri : resolveInfo) {
			homePackages.add(ri.activityInfo.packageName);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The value stored by Config.addWidget picks the provider; any value other than 21 or 42
		// leaves widgetClass as it was.
		int widget = SettingsStore.getInstance(appContext).getWidget();
		switch (widget) {
		case 21:
			widgetClass = Widget21.class;
			break;
		case 42:
			widgetClass = Widget42.class;
			break;
		}

		Log.d("carWidget.UpdateService", "Initializing Widget");

		// First start only; later starts skip to reloading settings and redrawing. The screen on
		// and off receivers are registered only here and removed only in onDestroy, so the status
		// register and unregister methods never touch them.
		if (!receiversRegistered) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			registerReceiver(screenOnReceiver, filter);

			filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenOffReceiver, filter);

			filter = new IntentFilter("carWidget.changeLayout");
			registerReceiver(layoutChangeReceiver, filter);

			filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			registerReceiver(timeTickReceiver, filter);

			filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryReceiver, filter);

			phoneListener = new SignalListener(this);
			telephonyManager = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

			filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			registerReceiver(airplaneModeReceiver, filter);

			filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
			registerReceiver(wifiStateReceiver, filter);

			// A failed lookup is ignored, leaving sensorManager or lightSensor possibly null; the
			// later sensor calls each sit inside a try block.
			try {
				sensorManager = (SensorManager) this
						.getSystemService(SENSOR_SERVICE);
				lightSensor = sensorManager
						.getDefaultSensor(Sensor.TYPE_LIGHT);
			} catch (Exception e) {
			}

			receiversRegistered = true;
		}

		// When the stored quality turns this into "enzo_hd", loadSkin builds the HD face.
		themeName = SettingsStore.getInstance(appContext).getCar();

		// Set quality theme
		themeName += SettingsStore.getInstance(appContext).getQuality();
		// Load appropriate skin
		loadSkin(themeName);

		lightMode = SettingsStore.getInstance(appContext).getBacklight();
		lightThreshold = SettingsStore.getInstance(appContext)
				.getBacklightValue();

		// Load light background images
		if (lightMode.equals("on")) {
			// getIdentifier resolves a qualified name such as
			// "mobi.quaroro.carWidget.enzo:drawable/enzo_dials_light" to a resource id, or 0 when
			// no such drawable exists; the id then forms the android.resource URI passed to
			// setImageViewUri.
			dialsResId = appContext.getResources().getIdentifier(
					resourcePackage + ":drawable/" + themeName + "_dials_light",
					null, null);
			dialsUri = Uri.parse("android.resource://" + resourcePackage + "/"
					+ dialsResId);

			glassResId = appContext.getResources().getIdentifier(
					resourcePackage + ":drawable/" + themeName + "_glass_light",
					null, null);
			glassUri = Uri.parse("android.resource://" + resourcePackage + "/"
					+ glassResId);

			// Dimming affects only what the skin renders next; the images themselves are pushed
			// later by updateBackground and updateLight.
			skin.setDimmed(true);
		}
		// Loading dark
		else {
			dialsResId = appContext.getResources().getIdentifier(
					resourcePackage + ":drawable/" + themeName + "_dials", null,
					null);
			dialsUri = Uri.parse("android.resource://" + resourcePackage + "/"
					+ dialsResId);

			glassResId = appContext.getResources().getIdentifier(
					resourcePackage + ":drawable/" + themeName + "_glass", null,
					null);
			glassUri = Uri.parse("android.resource://" + resourcePackage + "/"
					+ glassResId);

			skin.setDimmed(false);
		}

		leadingZero = SettingsStore.getInstance(appContext)
				.isLeadingZero();
		showDate = SettingsStore.getInstance(appContext).isSaveBattery();

		initialized = true;

		// The time fields must be filled before updateClock hands them to the skin.
		updateTime();

		wifiManager = (WifiManager) appContext
				.getSystemService(Context.WIFI_SERVICE);
		// Starts a scan on every start command; this method neither waits for nor reads the
		// results.
		wifiManager.startScan();

		// Each status update re-renders the controls bitmap, so these four calls render and push
		// it four times in a row.
		updateGsm();
		updateWifi();
		updateBattery();
		updateTemp();

		// The last widget's click action is reapplied before the redraws below.
		switch (SettingsStore.getInstance(appContext).getWidget()) {
		case 21:
			Widget.refreshClickAction();
			break;
		case 42:
			Widget.refreshClickAction();
			break;
		}

		// updateLight pushes the same two images as updateBackground and also removes the sensor
		// listener.
		updateClock();
		updateBackground();
		updateLight();

		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// whole setup again.
		return Service.START_STICKY;
	}

	/**
	 * Only "enzo" and "enzo_hd" create a new face; any other name reuses the current skin.
	 * initialize uses appContext, so onCreate must have run.
	 */
	final void loadSkin(String themeName) {
		if (themeName.equals("enzo")) {
			skin = new SdFace();
		} else if (themeName.equals("enzo_hd")) {
			skin = new HdFace();
		}

		skin.initialize(appContext);
	}

	/**
	 * True only for WIFI_STATE_ENABLED; enabling, disabling and unknown states all count as off.
	 */
	static Boolean isWifiEnabled() {
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	// Registers all receivers including the minute tick
	final void registerAllReceivers() {
		// Unlike onStartCommand, this leaves out the screen receivers and does not look up the
		// light sensor, keeping whatever sensorManager already holds.
		if (!receiversRegistered) {
			IntentFilter filter = new IntentFilter("carWidget.changeLayout");
			registerReceiver(layoutChangeReceiver, filter);

			filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			registerReceiver(timeTickReceiver, filter);

			filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryReceiver, filter);

			phoneListener = new SignalListener(this);
			telephonyManager = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

			filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			registerReceiver(airplaneModeReceiver, filter);

			filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
			registerReceiver(wifiStateReceiver, filter);

			receiversRegistered = true;
		}
	}

	// Registers the status receivers without the minute tick
	final void registerStatusReceivers() {
		// Looks up the light sensor again, which registerAllReceivers does not.
		if (!receiversRegistered) {
			IntentFilter filter = new IntentFilter("carWidget.changeLayout");
			registerReceiver(layoutChangeReceiver, filter);

			filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryReceiver, filter);

			phoneListener = new SignalListener(this);
			telephonyManager = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

			filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			registerReceiver(airplaneModeReceiver, filter);

			filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
			registerReceiver(wifiStateReceiver, filter);

			try {
				sensorManager = (SensorManager) this
						.getSystemService(SENSOR_SERVICE);
				lightSensor = sensorManager
						.getDefaultSensor(Sensor.TYPE_LIGHT);
			} catch (Exception e) {
			}

			receiversRegistered = true;
		}
	}

	// Unregisters the status receivers, leaving the minute tick alone
	final void unregisterStatusReceivers() {
		// Clearing the shared flag below lets either register method run again afterwards.
		if (receiversRegistered) {
			try {
				// Kept in its own try so that a failure here still lets the receivers below be
				// removed.
				unregisterReceiver(layoutChangeReceiver);
			} catch (Exception e) {
				Log.e("carWidget.UpdateService",
						"Failed unregistering layoutChangeReceiver."
								+ e.getMessage());

				e.printStackTrace();
			}

			// One try covers the remaining steps: if an early one throws, the later ones are
			// skipped, and the flag below is still cleared.
			try {
				unregisterReceiver(batteryReceiver);

				unregisterReceiver(airplaneModeReceiver);
				unregisterReceiver(wifiStateReceiver);

				// LISTEN_NONE stops signal-strength callbacks before the references are dropped.
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_NONE);

				phoneListener = null;
				telephonyManager = null;

				// Removes this service as listener for all sensors, including the light sensor
				// registered by updateClock.
				sensorManager.unregisterListener(this);
			} catch (Exception e) {
				Log.e("carWidget.UpdateService",
						"Failed unregistering recivers." + e.getMessage());

				e.printStackTrace();
			}

			receiversRegistered = false;
		}
	}

	/**
	 * Full teardown used by onDestroy: the same steps as unregisterStatusReceivers plus the minute
	 * tick.
	 */
	final void unregisterReceivers() {
		if (receiversRegistered) {
			// Unregister configuration change receiver
			try {
				unregisterReceiver(layoutChangeReceiver);
			} catch (Exception e) {
				Log.e("carWidget.UpdateService",
						"Failed unregistering layoutChangeReceiver."
								+ e.getMessage());

				e.printStackTrace();
			}

			// Unregister the minute tick and status receivers
			try {
				unregisterReceiver(timeTickReceiver);
				unregisterReceiver(batteryReceiver);

				unregisterReceiver(airplaneModeReceiver);
				unregisterReceiver(wifiStateReceiver);

				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_NONE);

				phoneListener = null;
				telephonyManager = null;

				sensorManager.unregisterListener(this);
			} catch (Exception e) {
				Log.e("carWidget.UpdateService",
						"Failed unregistering recivers." + e.getMessage());

				e.printStackTrace();
			}

			receiversRegistered = false;
		}
	}

	/**
	 * Pushes only the dial and glass URIs; a null widgetClass makes the ComponentName constructor
	 * throw, which ends in the catch and is logged.
	 */
	final synchronized void updateBackground() {
		Log.d("carWidget.UpdateService", "Updating Background");

		try {
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widget_clock);
			ComponentName widget = new ComponentName(this, widgetClass);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			views.setImageViewUri(R.id.background, dialsUri);
			views.setImageViewUri(R.id.glass, glassUri);

			manager.updateAppWidget(widget, views);
		} catch (Exception e) {
			Log.e("carWidget.UpdateService",
					"Failed unregistering light sensor." + e.getMessage());

			e.printStackTrace();
		}
	}

	final synchronized void updateClock() {
		Log.d("carWidget.UpdateService", "Updating Clock");

		// The skin receives the raw fields; for example 9:05 in 24-hour mode passes hour 9, minute
		// 5 and amPm 2.
		skin.setTime(hour, minute, amPm, leadingZero);

		skin.setDate(day, month, year, weekday);

		refreshClockBitmap();

		// Register light sensor when the backlight follows the sensor
		try {
			// In sensor mode each clock redraw registers the listener, and the updateLight call in
			// onSensorChanged unregisters it, so readings are taken around redraws rather than
			// continuously.
			if (lightMode.equals("sensor")) {
				sensorManager.registerListener(this, lightSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
			Log.e("carWidget.UpdateService",
					"Failed registering light sensor." + e.getMessage());

			e.printStackTrace();
		}
	}

	/**
	 * The status updates differ only in which skin setter they call; each re-renders and pushes
	 * the shared controls bitmap.
	 */
	final synchronized void updateGsm() {
		Log.d("carWidget.UpdateService", "Updating Gsm");

		skin.setGsmState(gsmIcon);

		refreshControlsBitmap();
	}

	final synchronized void updateWifi() {
		Log.d("carWidget.UpdateService", "Updating WiFi");

		skin.setWifiState(wifiIcon);

		refreshControlsBitmap();
	}

	final synchronized void updateBattery() {
		Log.d("carWidget.UpdateService", "Updating Battery");

		skin.setBattery(batteryLevel, batteryIcon);

		refreshControlsBitmap();
	}

	final synchronized void updateTemp() {
		Log.d("carWidget.UpdateService", "Updating Temp");

		skin.setTemperatureState(tempIcon);

		refreshControlsBitmap();
	}

	/**
	 * Like the date step of updateClock, but without setting the time or touching the light
	 * sensor.
	 */
	final synchronized void updateDate() {
		Log.d("carWidget.UpdateService", "Updating Date");

		skin.setDate(day, month, year, weekday);

		refreshClockBitmap();
	}

	// Sets the date only; the next clock redraw shows it
	final synchronized void updateLabelText() {
		Log.d("carWidget.UpdateService", "Updating Label");

		skin.setDate(day, month, year, weekday);
	}

	// Updates widget light values
	final synchronized void updateLight() {
		Log.d("carWidget.UpdateService", "Updating Light");

		try {
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widget_clock);
			ComponentName widget = new ComponentName(this, widgetClass);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			views.setImageViewUri(R.id.background, dialsUri);
			views.setImageViewUri(R.id.glass, glassUri);

			manager.updateAppWidget(widget, views);

			// Removing the listener here ends each sensor-driven cycle started in updateClock.
			sensorManager.unregisterListener(this);
		} catch (Exception e) {
			Log.e("carWidget.UpdateService",
					"Failed unregistering light sensor." + e.getMessage());

			e.printStackTrace();
		}
	}

	final void updateTime() {
		// Example at 13:05: setting "12" stores hour 1 and amPm 1, noon gives hour 0, and any
		// other setting stores hour 13 and amPm 2.
		Calendar c = Calendar.getInstance();

		// 12 hour format, otherwise 24 hour format
		if (SettingsStore.getInstance(appContext).getClock().equals("12")) {
			hour = c.get(Calendar.HOUR);
			amPm = c.get(Calendar.AM_PM);
		} else {
			hour = c.get(Calendar.HOUR_OF_DAY);
			amPm = 2;
		}

		minute = c.get(Calendar.MINUTE);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0 for January and DAY_OF_WEEK runs from 1 for Sunday to 7; the
		// skin gets these raw values.
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
		weekday = c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Checks only the top running task: true when its base activity's package is one of the home
	 * packages collected in onCreate.
	 */
	public final boolean isHomeForeground() {
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> procList = mActivityManager
				.getRunningTasks(1);

		for (ActivityManager.RunningTaskInfo info : procList) {
			if (info != null && info.numRunning > 0
					&& info.baseActivity != null
					&& homePackages.contains(info.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empty because onStartCommand is overridden without calling IntentService's version, so no
	 * intents are queued for the worker thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
	}

	@Override
	public void onDestroy() {
		Log.d("carWidget.UpdateService", "DESTROYED");
		try {
			// The screen receivers get their own try because unregisterReceivers does not remove
			// them.
			unregisterReceiver(screenOnReceiver);
			unregisterReceiver(screenOffReceiver);
		} catch (Exception e) {
			Log.e("carWidget.UpdateService",
					"Failed unregistering layout screen receivers."
							+ e.getMessage());

			e.printStackTrace();
		}

		unregisterReceivers();

		stopSelf();

		super.onDestroy();
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		try {
			if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
				// Example with threshold 10: a reading of 8 lux selects the _light images and dims
				// the skin, while 25 lux selects the plain ones.
				if (event.values[0] <= lightThreshold) {
					dialsResId = appContext.getResources().getIdentifier(
							resourcePackage + ":drawable/" + themeName
									+ "_dials_light", null, null);
					dialsUri = Uri.parse("android.resource://"
							+ resourcePackage + "/" + dialsResId);

					glassResId = appContext.getResources().getIdentifier(
							resourcePackage + ":drawable/" + themeName
									+ "_glass_light", null, null);
					glassUri = Uri.parse("android.resource://"
							+ resourcePackage + "/" + glassResId);

					// The images are pushed before setDimmed, so the new dimming appears only when
					// the skin next renders.
					updateLight();

					skin.setDimmed(true);
				} else {
					dialsResId = appContext.getResources().getIdentifier(
							resourcePackage + ":drawable/" + themeName
									+ "_dials", null, null);
					dialsUri = Uri.parse("android.resource://"
							+ resourcePackage + "/" + dialsResId);

					glassResId = appContext.getResources().getIdentifier(
							resourcePackage + ":drawable/" + themeName
									+ "_glass", null, null);
					glassUri = Uri.parse("android.resource://"
							+ resourcePackage + "/" + glassResId);

					updateLight();

					skin.setDimmed(false);
				}
			}
		} catch (Exception e) {
			Log.e("carWidget.UpdateService",
					"onSensorChanged Error: " + e.getMessage());
		}
	}

	/**
	 * Empty, so the older onStart entry point also queues nothing for onHandleIntent.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
	}

	/**
	 * Returns null, so the service can be started but never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Rebuilds all four layers in one RemoteViews from the current URIs and cached bitmaps; a
	 * bitmap that is still null is left out.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widget_clock);
			ComponentName widget = new ComponentName(this, widgetClass);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			views.setImageViewUri(R.id.background, dialsUri);
			if (clockBitmap != null) {
				views.setImageViewBitmap(R.id.clock, clockBitmap);
			}
			if (controlsBitmap != null) {
				views.setImageViewBitmap(R.id.controls, controlsBitmap);
			}
			views.setImageViewUri(R.id.glass, glassUri);

			manager.updateAppWidget(widget, views);

			// Only a request; the runtime may ignore it.
			System.gc();
		} catch (Exception e) {
			Log.e("carWidget.UpdateService",
					"Error while updating widget." + e.getMessage());

			e.printStackTrace();
		}
	}

	private synchronized void refreshClockBitmap() {
		try {
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widget_clock);
			ComponentName widget = new ComponentName(this, widgetClass);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			try {
				// Catching render errors here means the previous clockBitmap, possibly null, is
				// still pushed below.
				clockBitmap = skin.render();
			} catch (Exception e) {
				Log.e("carWidget.UpdateService",
						"Failed getting widget bitmap." + e.getMessage());

				e.printStackTrace();
			}

			views.setImageViewBitmap(R.id.clock, clockBitmap);
			manager.updateAppWidget(widget, views);

			System.gc();
		} catch (Exception e) {
			Log.e("carWidget.UpdateService",
					"Error while updating widget." + e.getMessage());

			e.printStackTrace();
		}
	}

	private synchronized void refreshControlsBitmap() {
		try {
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widget_clock);
			ComponentName widget = new ComponentName(this, widgetClass);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			try {
				// getFace supplies the controls layer, which is cached in controlsBitmap like the
				// clock layer.
				controlsBitmap = skin.getFace();
			} catch (Exception e) {
				Log.e("carWidget.UpdateService",
						"Failed getting widget bitmap." + e.getMessage());

				e.printStackTrace();
			}

			views.setImageViewBitmap(R.id.controls, controlsBitmap);
			manager.updateAppWidget(widget, views);

			System.gc();
		} catch (Exception e) {
			Log.e("carWidget.UpdateService",
					"Error while updating widget." + e.getMessage());

			e.printStackTrace();
		}
	}
}
