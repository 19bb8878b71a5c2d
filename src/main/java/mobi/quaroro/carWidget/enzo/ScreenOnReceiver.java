/*
 * On screen on, registers the UpdateService receivers again, sets initialized, and refreshes the
 * time and each status control. It then adds the package names of home-screen activities to the
 * service's homePackages.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

final class ScreenOnReceiver extends BroadcastReceiver
{
	ScreenOnReceiver(UpdateService service)
	{
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent)
	{
		Log.d("mobinet.UpdateService", "Screen ON");
		try {
			service.registerAllReceivers();
			service.initialized = true;
			service.updateTime();
			UpdateService.wifiManager.startScan();
			service.updateClock();
			service.updateGsm();
			service.updateWifi();
			service.updateBattery();
			service.updateTemp();
			// Queries every activity that handles ACTION_MAIN with CATEGORY_HOME, that is, each
			// installed launcher, and adds its package name to homePackages.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(home, 0);
			for (int i = 0; i < info.size(); i++) {
				service.homePackages.add(info.get(i).activityInfo.packageName);
			}
		}
		catch (Exception e)
		{
			// An exception at any step skips the steps after it, including the home query, and is
			// only logged.
			Log.e("mobinet.UpdateService", "screenOnReceiver Error: " + e.getMessage());
		}
	}
	final UpdateService service;
}
