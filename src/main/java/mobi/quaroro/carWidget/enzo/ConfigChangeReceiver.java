/*
 * Reloads the widget's look from SettingsStore when this broadcast arrives. It rebuilds the skin
 * name, loads that skin, and resolves dial and glass drawable ids and URIs for the backlight mode.
 * It then copies the clock flags, registers the service's receivers again and redraws every
 * control. All results are written into fields of the shared UpdateService.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class ConfigChangeReceiver extends BroadcastReceiver
{
	ConfigChangeReceiver(UpdateService service)
	{
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent)
	{
		// The theme name is the car plus the quality suffix. For example, car "enzo" with quality
		// "_hd" gives "enzo_hd", and an unset quality adds nothing.
		service.themeName = SettingsStore.getInstance(context).getCar();
		service.themeName += SettingsStore.getInstance(context).getQuality();
		service.loadSkin(service.themeName);
		service.lightMode = SettingsStore.getInstance(context).getBacklight();
		service.lightThreshold = SettingsStore.getInstance(context).getBacklightValue();

		// Pick the lit or the plain dial and glass drawables of the current skin
		if (service.lightMode.equals("on"))
		{
			// getIdentifier builds names such as enzo_hd_dials_light inside resourcePackage and
			// returns 0 when no such drawable exists. The URI is built from whatever id comes
			// back.
			service.dialsResId = context.getResources().getIdentifier(
					service.resourcePackage + ":drawable/" + service.themeName + "_dials_light", null, null);
			service.dialsUri = Uri.parse("android.resource://" + service.resourcePackage + "/" + service.dialsResId);
			service.glassResId = context.getResources().getIdentifier(
					service.resourcePackage + ":drawable/" + service.themeName + "_glass_light", null, null);
			service.glassUri = Uri.parse("android.resource://" + service.resourcePackage + "/" + service.glassResId);
			service.skin.setDimmed(true);
		}
		else
		{
			// Any value other than "on", including the default "sensor", takes the plain drawables
			// and turns dimming off.
			service.dialsResId = context.getResources().getIdentifier(
					service.resourcePackage + ":drawable/" + service.themeName + "_dials", null, null);
			service.dialsUri = Uri.parse("android.resource://" + service.resourcePackage + "/" + service.dialsResId);
			service.glassResId = context.getResources().getIdentifier(
					service.resourcePackage + ":drawable/" + service.themeName + "_glass", null, null);
			service.glassUri = Uri.parse("android.resource://" + service.resourcePackage + "/" + service.glassResId);
			service.skin.setDimmed(false);
		}
		// The "savebat" setting drives showDate.
		service.leadingZero = SettingsStore.getInstance(context).isLeadingZero();
		service.showDate = SettingsStore.getInstance(context).isSaveBattery();
		// The receivers are registered again and the initialized flag is set before any of the
		// update calls that follow.
		service.registerAllReceivers();
		service.initialized = true;
		// The time is refreshed before the clock is drawn, and a Wi-Fi scan is requested before
		// the remaining controls are redrawn.
		service.updateTime();
		UpdateService.wifiManager.startScan();
		service.updateClock();
		service.updateBackground();
		service.updateGsm();
		service.updateWifi();
		service.updateBattery();
		service.updateTemp();
		service.updateLight();
	}
	final UpdateService service;
}
