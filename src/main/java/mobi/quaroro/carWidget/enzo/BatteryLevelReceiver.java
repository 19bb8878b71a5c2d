/*
 * Reads the battery broadcast's level, temperature and plugged extras into shared UpdateService
 * fields, maps them to icon states, then asks the service to redraw the battery and temperature
 * controls.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BatteryLevelReceiver extends BroadcastReceiver
{
	BatteryLevelReceiver(UpdateService service)
	{
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			service.batteryLevel = intent.getIntExtra("level", -1);
			service.temperature = intent.getIntExtra("temperature", 0);
			int plugged = intent.getIntExtra("plugged", 0);
			if (plugged == 0)
			{
				// When unplugged, a level below 10 gives the low state -1. A missing level reads
				// as -1, so it also counts as low.
				if (service.batteryLevel < 10)
					service.batteryIcon = -1;
				else
					service.batteryIcon = 0;
			} else
			{
				service.batteryIcon = 1;
			}
			if (service.temperature > 450)
				service.tempIcon = -1;
			else
				service.tempIcon = 0;
			service.updateBattery();
			service.updateTemp();
		} catch (Exception e)
		{
			Log.e("mobinet.UpdateService", "batteryLevelReceiver Error: "
					+ e.getMessage());
		}
	}
	final UpdateService service;
}
