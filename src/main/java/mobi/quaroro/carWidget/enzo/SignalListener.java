/*
 * Listens for network signal changes and, once the service reports it is initialized, stores the
 * GSM strength on UpdateService, picks its signal icon and asks the service to redraw the GSM
 * state.
 */
package mobi.quaroro.carWidget.enzo;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.util.Log;

final class SignalListener extends PhoneStateListener {

	final UpdateService service;

	/**
	 * A utility to listen the phone network signal and update the widget
	 */
	SignalListener (final UpdateService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
		try {
			if (this.service.initialized) {
				super.onSignalStrengthsChanged(signalStrength);
				this.service.gsmSignal = signalStrength.getGsmSignalStrength();
				// Strengths 0 to 2 set icon -1 and anything higher sets 0; in airplane mode the
				// icon is left as it was.
				if (this.service.gsmSignal < 3 && !this.service.airplaneMode) {
					this.service.gsmIcon = -1;
				} else if (!this.service.airplaneMode) {
					this.service.gsmIcon = 0;
				}
				this.service.updateGsm();
			}
		} catch (Exception e) {
			Log.e("mobinet.UpdateService", "MyPhoneStateListener Error: " + e.getMessage());
		}
	}
}
