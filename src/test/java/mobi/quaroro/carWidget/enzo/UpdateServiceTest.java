package mobi.quaroro.carWidget.enzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends WidgetTestBase {

	UpdateService start() {
		return Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
	}

	@Test
	public void startDrawsTheChosenFaceOnEveryWidgetOfItsSize() {
		SettingsStore store = SettingsStore.getInstance(app);
		store.setWidget(21);
		bind(3, Widget21.class);
		bind(4, Widget21.class);
		bind(5, Widget42.class);
		start();
		for (int id : new int[] { 3, 4 }) {
			assertEquals(R.drawable.enzo_dials, drawableRes(id, R.id.background));
			assertEquals(R.drawable.enzo_glass, drawableRes(id, R.id.glass));
			assertEquals(684, bitmap(id, R.id.clock).getWidth());
			assertEquals(377, bitmap(id, R.id.controls).getHeight());
		}
		assertNull(shadowOf(manager).getViewFor(5));

		store.setWidget(42);
		store.setQuality("_hd");
		start();
		assertEquals(R.drawable.enzo_hd_dials, drawableRes(5, R.id.background));
		assertEquals(R.drawable.enzo_hd_glass, drawableRes(5, R.id.glass));
		assertEquals(1080, bitmap(5, R.id.clock).getWidth());
		assertEquals(595, bitmap(5, R.id.controls).getHeight());
	}
}
