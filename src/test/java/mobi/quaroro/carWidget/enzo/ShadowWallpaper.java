/*
 * Captures the wallpaper the app sets, by bitmap or by decoded stream, in a static field that
 * WallpaperTest reads after tapping set.
 */
package mobi.quaroro.carWidget.enzo;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric's own WallpaperManager shadow breaks at SDK 35; this one keeps the
 * wallpaper that is set.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {
	/**
	 * Static and never cleared between tests, so it holds the last bitmap set until another set
	 * replaces it.
	 */
	static Bitmap wallpaper;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		wallpaper = bitmap;
	}

	@Implementation
	protected void setStream(InputStream data) {
		// A stream that does not decode leaves null here.
		wallpaper = BitmapFactory.decodeStream(data);
	}
}
