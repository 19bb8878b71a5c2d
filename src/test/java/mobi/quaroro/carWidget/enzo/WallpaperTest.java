/*
 * Opens the Wallpaper activity and waits for its background loadTask, then checks the gallery, the
 * download cache, the info text and the set button. open makes the activity visible and drains the
 * looper so the load for the first selection starts. loaded blocks up to 20 seconds on that task
 * and then drains the looper again, so its results reach the views.
 */
package mobi.quaroro.carWidget.enzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Needs the wallpaper server's stand-in (stubs/WallpaperServer.java) on the proxy port. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends WidgetTestBase {

	private Wallpaper open() {
		Wallpaper screen = Robolectric.buildActivity(Wallpaper.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private void loaded(Wallpaper screen) throws Exception {
		screen.loadTask.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePickedWallpaperIsDownloadedShownAndSet() throws Exception {
		Wallpaper screen = open();
		assertEquals(2, screen.gallery.getCount());
		// Selecting position 1 loads blue.jpg into the app's private "data" directory, which the
		// next asserts check.
		screen.gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		loaded(screen);

		assertTrue(new File(app.getDir("data", Context.MODE_PRIVATE), "blue.jpg").isFile());
		// The info text shown is entry 1 of R.array.info, the one matching the selected position.
		assertEquals(app.getResources().getStringArray(R.array.info)[1], screen.infoText.getText().toString());
		assertEquals(480, screen.wallpaperBitmap.getWidth());
		assertTrue(screen.setButton.isEnabled());

		screen.setButton.performClick();
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		// Set scales the picture to twice the screen width and to the screen height before handing
		// it to WallpaperManager.
		assertEquals(2 * metrics.widthPixels, ShadowWallpaper.wallpaper.getWidth());
		assertEquals(metrics.heightPixels, ShadowWallpaper.wallpaper.getHeight());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void offlineTheInternetTextShows() throws Exception {
		// A null active network makes the screen offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Wallpaper screen = open();
		loaded(screen);
		assertEquals(View.VISIBLE, screen.internetText.getVisibility());
		assertFalse(screen.setButton.isEnabled());
	}

	@Test
	public void aCorruptCachedImageIsDroppedAndSetStaysOff() throws Exception {
		File cached = new File(app.getDir("data", Context.MODE_PRIVATE), "red.jpg");
		// Three arbitrary bytes make the cached red.jpg undecodable; with invalid data disallowed,
		// Robolectric's BitmapFactory returns null for it, as a device does.
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Wallpaper screen = open();
		loaded(screen);
		// Opening loads red.jpg from the cache; the undecodable file is deleted and Set stays
		// disabled.
		assertFalse(cached.exists());
		assertFalse(screen.setButton.isEnabled());
	}
}
