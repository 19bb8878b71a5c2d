/*
 * Drives the Config activity under Robolectric with the widget id a home screen passes. It checks
 * what the SD and HD buttons store in SettingsStore and the result handed back to the host, and it
 * checks the two refusal paths. open builds the activity up to resumed with the given intent, and
 * placing wraps an id as the host does. bind, from WidgetTestBase, must register the widget with
 * the shadow manager before Config sees its id.
 */
package mobi.quaroro.carWidget.enzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends WidgetTestBase {

	private Config open(Intent intent) {
		return Robolectric.buildActivity(Config.class, intent).setup().get();
	}

	private Intent placing(int id) {
		return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
	}

	@Test
	public void sdAndHdButtonsStoreQualityAndSizeAndKeepTheWidget() {
		// bind returns the id it registered, so Config opens for widget 7 of provider Widget21,
		// which the store later records as widget 21.
		Config config = open(placing(bind(7, Widget21.class)));
		config.findViewById(R.id.addsd).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(config.isFinishing());
		SettingsStore store = SettingsStore.getInstance(app);
		assertEquals("enzo", store.getCar());
		// SD stores an empty quality and HD stores "_hd", as the second half checks.
		assertEquals("", store.getQuality());
		assertEquals(21, store.getWidget());
		assertEquals(7, store.getId());
		assertEquals(1, store.getActive());
		// Placing the widget also starts UpdateService; only the next started service is examined.
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The store fetched above is read again, so the second placement visibly overwrites
		// quality, widget and id from the first.
		config = open(placing(bind(8, Widget42.class)));
		config.findViewById(R.id.addhd).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals("_hd", store.getQuality());
		assertEquals(42, store.getWidget());
		assertEquals(8, store.getId());
	}

	@Test
	public void withoutWidgetIdTheHostIsToldToDropIt() {
		// With no EXTRA_APPWIDGET_ID at all, the activity finishes during setup with
		// RESULT_CANCELED.
		Config config = open(new Intent());
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}

	@Test
	public void aSecondWidgetIsRefusedByTheDialog() {
		// An active flag of 1 makes Config open the dialog titled by R.string.second for the new
		// widget.
		SettingsStore.getInstance(app).setActive(1);
		Config config = open(placing(bind(9, Widget42.class)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.second), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog button's handling is posted to the main looper, so the looper is idled before
		// the finish is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}
}
