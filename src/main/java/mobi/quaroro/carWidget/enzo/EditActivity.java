/*
 * Settings hub whose buttons open the preferences screen, the wallpaper screen, a web page, an
 * about dialog and a share chooser. In onStart, while the stored active flag is 0, it shows
 * instructions for adding a widget, worded for the platform version, and disables the edit button.
 */
package mobi.quaroro.carWidget.enzo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class EditActivity extends Activity {
	private Context context;
	private Button editButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);

		context = this;

		editButton = this.findViewById(R.id.edit);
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

		// Checked on every start, so the dialog reappears each time the activity becomes visible
		// while the flag stays 0.
		if (SettingsStore.getInstance(context).getActive() == 0) {
			int apiVer = Build.VERSION.SDK_INT;

			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setTitle(R.string.widget_add);
			// API levels below 11, 11 to 13, and 14 or higher each get their own text; for example
			// SDK_INT 15 uses widget_add_des_4x.
			if (apiVer < 11) {
				b.setMessage(R.string.widget_add_des);
			} else if (apiVer < 14) {
				b.setMessage(R.string.widget_add_des_3x);
			} else {
				b.setMessage(R.string.widget_add_des_4x);
			}
			b.setPositiveButton(R.string.ok, new CloseDialogListener(this));
			b.show();
			// Nothing in this class enables the button again.
			editButton.setEnabled(false);
		}
	}

	public void onClickEdit(View view) {
		Intent pref = new Intent(this, WidgetPreferences.class);
		startActivity(pref);
	}

	public void onClickWallpaper(View view) {
		Intent wallController = new Intent(this, Wallpaper.class);
		startActivity(wallController);
	}

	public void onClickOther(View view) {
		// The URL comes from a string resource and opens in whichever app handles ACTION_VIEW for
		// it.
		Uri webpage = Uri.parse(getString(R.string.widgets_url));
		startActivity(new Intent(Intent.ACTION_VIEW, webpage));
	}

	public void onClickAbout(View view) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.about);
		Resources res = context.getResources();
		// about_des is a format string whose placeholder receives the version resource.
		b.setMessage(String.format(res.getString(R.string.about_des),
				res.getString(R.string.version)));
		b.setPositiveButton(R.string.ok, new DismissDialogListener(this));
		b.show();
	}

	public void onClickShare(View view) {
		SettingsStore store = SettingsStore.getInstance(context);
		// The counter rises on every tap before the chooser opens, so a share the user cancels is
		// still counted.
		store.incrementInvites();

		// Create and start the chooser
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_title));
		// The body is invite_body, a space, then the same URL that onClickOther opens.
		intent.putExtra(
				Intent.EXTRA_TEXT,
				getString(R.string.invite_body) + " "
						+ getString(R.string.widgets_url));
		startActivity(Intent.createChooser(intent,
				getString(R.string.invite_chooser_title)));
	}
}
