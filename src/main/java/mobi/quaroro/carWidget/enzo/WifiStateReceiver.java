/*
 * On Wi-Fi state broadcasts, sets the service's wifiIcon to -1 when Wi-Fi is off, or to 0 after
 * starting a scan when it is on. It then redraws the Wi-Fi control, and errors are only logged.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class WifiStateReceiver extends BroadcastReceiver
{
	WifiStateReceiver(UpdateService service)
	{
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			if (!UpdateService.isWifiEnabled())
			{
				service.wifiIcon = -1;
			}
			else
			{
				UpdateService.wifiManager.startScan();
				service.wifiIcon = 0;
			}
			service.updateWifi();
		}
		catch (Exception e)
		{
			Log.e("mobinet.UpdateService", "wifiStateReceiver Error: " + e.getMessage());
		}
	}

	private final UpdateService service;
}
