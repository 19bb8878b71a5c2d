package mobi.quaroro.carWidget.enzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

final class AirplaneModeReceiver extends BroadcastReceiver
{

	AirplaneModeReceiver(UpdateService service)
	{
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			// While airplane mode is on, gsmIcon is set to 1, and it is not reset here when the mode
			// turns off. The controls are redrawn either way.
			service.airplaneMode = Settings.System.getInt(context.getContentResolver(), 
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
			if (service.airplaneMode) {
				service.gsmIcon = 1;
			}
			service.updateGsm();
		}
		catch (Exception e)
		{
			Log.e("mobinet.UpdateService", "gsmStateReceiver Error: " + e.getMessage());
		}
	}
	final UpdateService service;
}
