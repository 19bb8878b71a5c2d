/*
 * App-widget provider for the clock widget. updateWidget starts UpdateService, pushes the clock
 * layout and stores the widget id, manager and context in static fields, which refreshClickAction
 * uses later to rebuild the tap action. setClickAction reads the "click" setting and points the
 * glass view at a clock app, the calendar, EditActivity or an empty intent. Deleting a widget
 * stops the service and marks it inactive, and onUpdate restarts the service while the active flag
 * is 1.
 */
package mobi.quaroro.carWidget.enzo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

	/**
	 * Set only by updateWidget. If refreshClickAction runs before that in this process, context is
	 * null and the resulting exception is logged.
	 */
	protected static Context context;
	protected static int widgetId;
	protected static AppWidgetManager widgetManager;

	public static void refreshClickAction() {
		try {
			setClickAction(context, widgetId, widgetManager);

		} catch (Exception e) {
			Log.e("mobinet.Widget", "Error while setting click action. " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh RemoteViews that carries only the click intent and applies it to this one
	 * widget id.
	 */
	private static void setClickAction(Context context, int widgetId, AppWidgetManager widgetManager) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock);
		Intent intent = null;

		if (SettingsStore.getInstance(context).getClick().equals("clock")) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			String[][] clocks = {
					{ "HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
					{ "Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock" },
					{ "Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock" },
					{ "Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" },
					{ "Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" } };
			// The first row whose activity the device has is the target; the others are skipped.
			for (int i = 0; i < clocks.length; i++) {
				// The first row whose activity getActivityInfo finds becomes the component. A
				// missing package throws and moves the loop to the next row, and if no row
				// matches, the intent has no component.
				String packageName = clocks[i][1];
				String className = clocks[i][2];
				try {
					ComponentName clock = new ComponentName(packageName, className);
					context.getPackageManager().getActivityInfo(clock, 0);
					intent.setComponent(clock);
					break;
				} catch (Exception e) {
					// skip
				}
			}
		} else if (SettingsStore.getInstance(context).getClick().equals("calendar")) {
			intent = new Intent();
			intent.setComponent(new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity"));
		} else if (SettingsStore.getInstance(context).getClick().equals("config")) {
			intent = new Intent(context, EditActivity.class);
		} else {
			// Any other click value gives an empty intent with no component.
			intent=new Intent();
		}

		// Uses request code 0 and no flags. The glass view is the tap target.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.glass, pendingIntent);
		widgetManager.updateAppWidget(widgetId, views);
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.d("mobinet.Widget", "updateWidget");

		Widget.context = context;
		Widget.widgetId = appWidgetId;
		Widget.widgetManager = appWidgetManager;

		Log.d("mobinet.Widget", "setupWidget");

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock);
		// The service is started before the layout is pushed. The active flag is written as 1 both
		// before and after the click action is set.
		context.startService(new Intent(context, UpdateService.class));
		appWidgetManager.updateAppWidget(appWidgetId, views);
		SettingsStore.getInstance(context).setActive(1);

		setClickAction(context, appWidgetId, appWidgetManager);
		SettingsStore.getInstance(context).setActive(1);
	}
	
	public static void changeWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.d("mobinet.Widget", "changeWidget");

		setClickAction(context, appWidgetId, appWidgetManager);
		// Broadcasts carWidget.changeLayout to whichever receiver is registered for that action.
		Intent intent=new Intent();
		intent.setAction("carWidget.changeLayout");
		context.sendBroadcast(intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d("mobinet.Widget", "onDeleted");

		super.onDeleted(context, appWidgetIds);
        // Deleting any widget stops the single UpdateService.
        Intent intent = new Intent(context, UpdateService.class);
        context.stopService(intent);
	}

	@Override
	public void onDisabled(Context context) {
		Log.d("mobinet.Widget", "onDisabled");

		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("mobinet.Widget", "onReceive");

        final String action = intent.getAction();
        // Deletion is handled here instead of in super. A valid id clears the active flag and
        // calls onDeleted directly; an invalid id does nothing.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            	SettingsStore.getInstance(context).setActive(0);
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else {
            super.onReceive(context, intent);
        }
        
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d("mobinet.Widget", "onUpdate");

		for (int appWidgetId : appWidgetIds) {
			// While the active flag is 1, the service is stopped and started again once per id.
			// The click action is rebuilt for every id either way.
			if (SettingsStore.getInstance(context).getActive() == 1) {
				// update service
				try {
					context.stopService(new Intent(context, UpdateService.class));
					context.startService(new Intent(context, UpdateService.class));
				} catch (Exception e) {
					Log.e("mobinet.Widget", "onUpdate Error: " + e.getMessage());
				}
			}
			setClickAction(context, appWidgetId, appWidgetManager);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
