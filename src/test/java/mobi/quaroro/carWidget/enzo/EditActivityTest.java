/*
 * Checks the EditActivity start screen in two states. With no widget active, it shows the
 * add-widget hint dialog and disables the edit button. With one active, each of the five buttons
 * in edit's parent row starts its own target. The buttons are addressed by child index, so
 * reordering that row in the layout breaks this test.
 */
package mobi.quaroro.carWidget.enzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest extends WidgetTestBase {

	@Test
	public void withoutAWidgetTheAddHintShowsAndEditIsOff() {
		// active is never set after WidgetTestBase drops the SettingsStore instance, so the screen
		// sees no placed widget.
		EditActivity screen = Robolectric.buildActivity(EditActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.widget_add), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.widget_add_des_4x), shadowOf(dialog).getMessage());
		assertFalse(screen.findViewById(R.id.edit).isEnabled());
	}

	@Test
	public void eachButtonOpensItsScreen() {
		SettingsStore.getInstance(app).setActive(1);
		EditActivity screen = Robolectric.buildActivity(EditActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestDialog());
		// The row is reached through edit's parent, so children 0 to 4 are the buttons in layout
		// order.
		ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.edit).getParent();

		buttons.getChildAt(0).performClick();
		assertEquals(new ComponentName(app, WidgetPreferences.class), shadowOf(screen).getNextStartedActivity().getComponent());
		buttons.getChildAt(1).performClick();
		assertEquals(new ComponentName(app, Wallpaper.class), shadowOf(screen).getNextStartedActivity().getComponent());
		buttons.getChildAt(2).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Child 2 sends ACTION_VIEW with widgets_url as data, leaving the choice of app to the
		// system.
		assertEquals(Uri.parse(app.getString(R.string.widgets_url)), page.getData());

		buttons.getChildAt(3).performClick();
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The about message is R.string.about_des formatted with R.string.version as its argument.
		assertEquals(app.getString(R.string.about_des, app.getString(R.string.version)), shadowOf(about).getMessage());

		// Inviting twice shows the counter is incremented on each share, 1 then 2, rather than
		// just set; each share wraps the invite body, a space and widgets_url in a chooser.
		for (int invites = 1; invites <= 2; invites++) {
			buttons.getChildAt(4).performClick();
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(app.getString(R.string.invite_body) + " " + app.getString(R.string.widgets_url),
					share.getStringExtra(Intent.EXTRA_TEXT));
			// The counter lives under "invites" in the preferences file named after the package,
			// opened with mode 0, which is MODE_PRIVATE.
			assertEquals(invites, app.getSharedPreferences("mobi.quaroro.carWidget.enzo", 0).getInt("invites", 0));
		}
		// Edit is enabled because active was 1 when the screen was built.
		assertTrue(screen.findViewById(R.id.edit).isEnabled());
	}
}
