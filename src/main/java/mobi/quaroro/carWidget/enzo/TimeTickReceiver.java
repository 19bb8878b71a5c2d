/*
 * On each time tick, refreshes the time and clock and starts a Wi-Fi scan. When showDate is set,
 * it redraws the date if the home screen is in front, or the label text otherwise.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class TimeTickReceiver extends BroadcastReceiver
{
	TimeTickReceiver(UpdateService service)
	{
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			service.updateTime();
			service.updateClock();
			UpdateService.wifiManager.startScan();
			if (service.isHomeForeground() && service.showDate) 
				service.updateDate();
			else if (service.showDate) {
				service.updateLabelText();
			}
		}
		catch (Exception e)
		{
			Log.e("mobinet.UpdateService", "timeTickReceiver Error: " + e.getMessage());
		}
	}

	final UpdateService service;
}
