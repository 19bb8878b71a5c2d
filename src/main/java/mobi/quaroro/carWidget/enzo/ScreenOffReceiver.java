/*
 * On screen off, unregisters the service's receivers and clears its initialized flag.
 * ScreenOnReceiver registers them again and sets the flag. Any exception here is only logged.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenOffReceiver extends BroadcastReceiver
{
	ScreenOffReceiver(UpdateService service)
	{
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent)
	{
		Log.d("mobinet.UpdateService", "Screen OFF");
		try
		{
			service.unregisterReceivers();
			service.initialized = false;
		} catch (Exception e)
		{
			Log.e("mobinet.UpdateService", "screenOffReceiver Error: "
					+ e.getMessage());
		}
	}
	final UpdateService service;
}
