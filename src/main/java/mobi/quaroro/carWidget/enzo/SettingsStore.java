/*
 * Wraps one SharedPreferences file with typed getters and setters for the widget's settings: click
 * and clock actions, clock flags, backlight mode and threshold, skin car and quality, invite
 * count, widget id and size, and the active flag. It is a lazily created singleton. Each call
 * opens the file again through the stored Context, and setters write with a synchronous commit.
 * The flags are stored as text, and only the exact string "true" counts as set.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single accessor for the "mobi.quaroro.carWidget.enzo" preferences file, which WidgetPreferences also
 * writes directly.
 */
public class SettingsStore {

	private SettingsStore(Context context) {
		this.context = context;
	}

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private volatile static SettingsStore instance = null;
	
	/**
	 * Holds the Context passed to the first getInstance call for the life of the process. Contexts
	 * passed by later callers are ignored.
	 */
	private Context context;
	/**
	 * Static and overwritten by every call, so these hold only the most recent file handle and
	 * editor.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	
	public static SettingsStore getInstance(Context context) {  
		if (instance == null) {  
		  synchronized (SettingsStore.class) {  
		    if (instance == null) {  
		      instance = new SettingsStore(context);  
		    }  
		  }  
		}  
		return instance;  
	}

	public final String getClick() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		return prefs.getString("click", "config");
	}

	public final String getClock() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		return prefs.getString("clock", "config");
	}

	public final boolean isLeadingZero() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		return prefs.getString("leadingzero", "true").equals("true");
	}

	public final boolean isSaveBattery() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		return prefs.getString("savebat", "true").equals("true");
	}
	
	public final String getBacklight() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		return prefs.getString("backlight", "sensor");
	}
	
	/**
	 * Stored as text by the preference screen. An empty value falls back to 10; other non-numeric
	 * text makes parseInt throw NumberFormatException.
	 */
	public final int getBacklightValue() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		String value = prefs.getString("backlight_value", "10");
		if (value==null || value.length()==0) value = "10";
		return Integer.parseInt(value);
	}
	
	public final String getQuality() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		// A null default lets an unset quality read as the empty suffix, so the theme name is then
		// just the car.
		String value = prefs.getString("quality", null);
		return (value!=null)?value:"";
	}

	public final void setQuality(String value) {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		prefsEditor = prefs.edit();
		prefsEditor.putString("quality", value);
		prefsEditor.commit();
	}

	public final String getCar() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		String value = prefs.getString("car", null);
		// An unset car defaults to "enzo", which becomes the base of the skin name.
		return (value!=null)?value:"enzo";
	}

	public final void setCar(String value) {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		prefsEditor = prefs.edit();
		prefsEditor.putString("car", value);
		prefsEditor.commit();
	}

	/**
	 * Reads the count, adds one and writes it back; an unset count starts from 0, so the first
	 * call stores 1.
	 */
	public final void incrementInvites() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		prefsEditor = prefs.edit();
		int count = prefs.getInt("invites", 0);
		count++;
		prefsEditor.putInt("invites", count);
		prefsEditor.commit();
	}

	public final int getId() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		return prefs.getInt("id", 0);
	}

	/**
	 * Returns 42 when nothing is stored, which WidgetPreferences treats as the Widget42 case.
	 */
	public final int getWidget() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		return prefs.getInt("widget", 42);
	}

	public final void setId(int value) {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		prefsEditor = prefs.edit();
		prefsEditor.putInt("id", value);
		prefsEditor.commit();
	}

	public final void setWidget(int value) {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		prefsEditor = prefs.edit();
		prefsEditor.putInt("widget", value);
		prefsEditor.commit();
	}

	/**
	 * Widget writes 1 when it sets up a widget and 0 on deletion. onUpdate restarts the service
	 * only when it reads 1.
	 */
	public final int getActive() {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		return prefs.getInt("active", 0);
	}

	public final void setActive(int value) {
		prefs = context.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0);
		prefsEditor = prefs.edit();
		prefsEditor.putInt("active", value);
		prefsEditor.commit();
	}
}
