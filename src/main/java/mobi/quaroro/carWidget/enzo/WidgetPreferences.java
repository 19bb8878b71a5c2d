/*
 * Preference screen for the widget settings. onCreate loads the preference XML and copies the
 * current values from the shared "mobi.quaroro.carWidget.enzo" file into each list or text
 * preference. onStop writes them all back to that file, asks the stored widget to refresh its
 * click action and layout, and shows a short toast.
 */
package mobi.quaroro.carWidget.enzo;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class WidgetPreferences extends PreferenceActivity
{
	/**
	 * These are static, so onStop reads the preference objects of the most recently created
	 * screen.
	 */
	private static ListPreference backlightPref;
	private static EditTextPreference backlightValuePref;
	private static ListPreference clockPref;
	private static ListPreference clickPref;
	private static ListPreference leadingZeroPref;
	private static ListPreference saveBatPref;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	Context context;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		context = this;
		addPreferencesFromResource(R.xml.preferences);
		prefs = getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		prefsEditor = prefs.edit();
		backlightPref = (ListPreference) findPreference("backlight");
		backlightValuePref = (EditTextPreference) findPreference("backlight_value");
		clickPref = (ListPreference) findPreference("click");
		clockPref = (ListPreference) findPreference("clock");
		leadingZeroPref = (ListPreference) findPreference("leadingzero");
		saveBatPref = (ListPreference) findPreference("savebat");
		// Each list falls back to its first entry value when nothing is stored. The backlight
		// value keeps its own text when nothing is stored.
		backlightPref.setValue(prefs.getString("backlight", backlightPref.getEntryValues()[0].toString()));
		backlightValuePref.setText(prefs.getString("backlight_value", backlightValuePref.getText()));
		clickPref.setValue(prefs.getString("click", clickPref.getEntryValues()[0].toString()));
		clockPref.setValue(prefs.getString("clock", clockPref.getEntryValues()[0].toString()));
		leadingZeroPref.setValue(prefs.getString("leadingzero", leadingZeroPref.getEntryValues()[0].toString()));
		saveBatPref.setValue(prefs.getString("savebat", saveBatPref.getEntryValues()[0].toString()));
	}

	@Override
	protected void onStop() {
		// All six values are written on every stop, even if none changed. A null value removes its
		// key, so the SettingsStore getters then return their defaults.
		prefsEditor.putString("backlight", backlightPref.getValue());
		prefsEditor.putString("backlight_value", backlightValuePref.getText());
		prefsEditor.putString("click", clickPref.getValue());
		prefsEditor.putString("clock", clockPref.getValue());
		prefsEditor.putString("leadingzero", leadingZeroPref.getValue());
		prefsEditor.putString("savebat", saveBatPref.getValue());
		// Committed synchronously before changeWidget, so SettingsStore reads the new click value
		// when it rebuilds the tap action.
		prefsEditor.commit();
		AppWidgetManager  appWidgetManager = AppWidgetManager.getInstance(context);
		// Only 21 and 42 trigger a refresh, and with nothing stored getWidget returns 42. The
		// widget id comes from SettingsStore.getId, which returns 0 when unset.
		switch (SettingsStore.getInstance(context).getWidget()) {
 		case 21:
 			Widget21.changeWidget(context, appWidgetManager, SettingsStore.getInstance(context).getId());
 			break;
 		case 42:
 			Widget42.changeWidget(context, appWidgetManager, SettingsStore.getInstance(context).getId());
 			break;
 		}
		Toast.makeText(context, R.string.updated, Toast.LENGTH_SHORT).show();
		super.onStop();
	}

}
