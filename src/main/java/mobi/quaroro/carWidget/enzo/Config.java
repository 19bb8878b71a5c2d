/*
 * Configuration screen shown when a widget is placed; it records the car name and, on
 * confirmation, saves the widget type and id and reports them to the host. onCreate reads the
 * widget id from the launch extras, presets a cancelled result and attaches listener objects, each
 * built with this activity, to the two quality buttons. addWidget is the success path and replaces
 * that result. onStart shows a dialog when the stored active flag is 1.
 */
package mobi.quaroro.carWidget.enzo;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

public class Config extends Activity {
	private Button addSdButton;
	private Button addHdButton;
	/**
	 * Starts at 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, so a launch without extras
	 * is treated like a missing id.
	 */
	int widgetId = 0;
	Context context = this;
	String widgetName;

	// Stores the chosen car, updates the new widget and reports success to
	// the host
	void addWidget() {
		// The car name is fixed to "enzo" in onCreate; UpdateService later appends the stored
		// quality to form its theme name.
		SettingsStore.getInstance(context).setCar(widgetName);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		String providerName = manager.getAppWidgetInfo(widgetId).provider
				.getShortClassName();
		// The provider's short class name decides the widget type, and UpdateService reads the
		// stored 21 or 42 to choose its widget class; a provider matching neither stores no type
		// and gets no update here.
		if (providerName.contains("Widget21")) {
			SettingsStore.getInstance(context).setWidget(21);
			Widget21.updateWidget(context, manager, widgetId);
		} else if (providerName.contains("Widget42")) {
			SettingsStore.getInstance(context).setWidget(42);
			Widget42.updateWidget(context, manager, widgetId);
		}
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// RESULT_OK with the id tells the host to keep the widget, overriding the cancelled result
		// set in onCreate.
		setResult(RESULT_OK, resultValue);
		SettingsStore.getInstance(context).setId(widgetId);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		widgetName = "enzo";

		// If they gave us an intent without the widget id, just bail.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		// Return to host properly signaling we don't want to create widget.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// Preset so that leaving by back or by the early finish reports cancellation and the host
		// discards the new widget.
		setResult(RESULT_CANCELED, resultValue);

		setContentView(R.layout.config);

		addSdButton = this.findViewById(R.id.addsd);
		addHdButton = this.findViewById(R.id.addhd);

		addSdButton.setOnClickListener(new ClearQualityListener(this));
		addHdButton.setOnClickListener(new HdQualityListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d("start: ", String.valueOf(SettingsStore.getInstance(context)
				.getActive()));
		if (SettingsStore.getInstance(context).getActive() == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.second);
			builder.setMessage(R.string.second_des);
			builder.setPositiveButton(R.string.ok, new ExitDialogListener(this));
			builder.show();
		}
	}
}
