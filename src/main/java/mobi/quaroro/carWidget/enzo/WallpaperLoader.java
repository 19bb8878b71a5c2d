/*
 * Loads one wallpaper image for the Wallpaper screen in the background. The constructor resets the
 * preview and shows progress. doInBackground returns a cached JPEG path, or downloads a zip and
 * unpacks it into the app's private data folder. onPostExecute decodes the result into the preview
 * and enables the set button. The result is a file path, the marker "offline" when there is
 * neither a cache nor a network, or null on failure or cancellation.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An asynchronous updater to load wallpaper images without blocking the UI
 */
final class WallpaperLoader extends AsyncTask <String, Void, String> {

	/**
	 * Serves as the cancel flag: cancelLoad requests cancel on it, and onPostExecute checks
	 * mCancel.
	 */
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	final Wallpaper wallpaper;

	/**
	 * Pre-execute initialization
	 */
	WallpaperLoader(final Wallpaper wallpaper) {
		super();
		this.wallpaper = wallpaper;
		decodeOptions.inDither = false;
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// This runs on the calling thread at construction, so the placeholder and progress bar
		// show before any work starts. setButton stays disabled until a decode succeeds.
		wallpaper.wallpaperView.setImageResource(R.drawable.wallpaper_empty);
		wallpaper.progressBar.setVisibility(View.VISIBLE);
		wallpaper.internetText.setVisibility(View.GONE);
		wallpaper.setButton.setEnabled(false);
	}

	/**
	 * Fetches and unpacks the image file(s) to be used as wallpaper
	 */
	@Override
	protected final String doInBackground(final String... name) {

		String imagePath = null;
		if (!isCancelled()) {
			try {
				// The first argument is the cache key, so "red" maps to data/red.jpg; the
				// downloaded zip must contain an entry of that name for the later decode to find
				// it.
				imagePath = wallpaper.context.getDir("data", Context.MODE_PRIVATE).getAbsolutePath() + "/" + name[0] + ".jpg";
				if ((new File(imagePath)).exists()) {
					// already downloaded, use the cached file
				} else if (wallpaper.isNetworkConnected()) {
					String imageResolution = "480";
					final DisplayMetrics screenMetrics = new DisplayMetrics();
					wallpaper.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
					// A diagonal over 6.8 wins regardless of pixels. Otherwise height decides: a
					// phone 1280 pixels tall gets "1920", one 800 tall gets "960", and 480 or less
					// gets "480".
					if (Wallpaper.getScreenDiagonal(wallpaper.context) > 6.8) {
						imageResolution = "1280";
					} else if (screenMetrics.heightPixels > 960) {
						imageResolution = "1920";
					} else if (screenMetrics.heightPixels > 480) {
						imageResolution = "960";
					}
					final InputStream zip = (new URL("http://downloads.example/soccer/carWidget/wallpapers/" + imageResolution + "/" + name[0] + ".zip")).openConnection().getInputStream();
					final boolean extracted = extractZip(zip);
					zip.close();
					// A failed unzip gives null, which onPostExecute treats as nothing to show.
					if (!extracted) {
						imagePath = null;
					}
				} else {
					imagePath = "offline";
				}
			} catch (Exception e) {
				Log.e("carWidget.WallpaperLoader", "Failed to load wallpaper: " + e);
				imagePath = null;
			}
		}
		return imagePath;
	}

	/**
	 * Unzips the downloaded image file
	 */
	private boolean extractZip(final InputStream zipFileStream) {
		// Returns true only when every entry has been processed; any IOException, including a
		// failed rename, ends the loop and returns false.
		try (final ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(zipFileStream))) {
			ZipEntry entry;
			final byte[] buffer = new byte[1024];
			final File dataDir = wallpaper.context.getDir("data", Context.MODE_PRIVATE);
			while ((entry = zipStream.getNextEntry()) != null) {
				final String outFilename = entry.getName();
				// An entry that would land outside the data folder is skipped rather than failing
				// the whole extract.
				final File outputFile = resolveEntry(dataDir, outFilename);
				if (outputFile == null) {
					continue;
				}
				if (entry.isDirectory()) {
					outputFile.mkdirs();
				} else {
					// Written under a temporary name, so an interrupted copy is never taken for the image
					final File partFile = new File(outputFile.getPath() + ".part");
					try (final FileOutputStream outputStream = new FileOutputStream(partFile)) {
						while (true) {
							final int totalBytes = zipStream.read(buffer);
							if (totalBytes == -1) {
								break;
							}
							outputStream.write(buffer, 0, totalBytes);
						}
					}
					if (!partFile.renameTo(outputFile)) {
						throw new IOException("Could not rename " + partFile);
					}
					zipStream.closeEntry();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the file for a zip entry, or null if it would lie outside the base folder
	 */
	private static File resolveEntry(final File baseDir, final String name) throws IOException {
		// Canonical paths resolve "..", so "../x.jpg" falls outside. The appended separator also
		// rejects a sibling folder whose name merely starts with the base name, and an entry
		// naming the base folder itself.
		final File target = new File(baseDir, name);
		final String basePath = baseDir.getCanonicalPath();
		final String targetPath = target.getCanonicalPath();
		if (!targetPath.startsWith(basePath + File.separator)) {
			return null;
		}
		return target;
	}

	/**
	 * Attempts to cancel execution of the image loader task
	 */
	final void cancelLoad() {
		decodeOptions.requestCancelDecode();
		super.cancel(true);
	}

	/**
	 * Decodes the unzipped bitmap file and shows it in the preview
	 */
	@Override
	protected final void onPostExecute(final String imagePath) {
		wallpaper.progressBar.setVisibility(View.GONE);
		// Null means failure or cancellation: only the progress bar is hidden, and setButton stays
		// disabled.
		if (imagePath != null) {
			if (imagePath.equals("offline")) {
				wallpaper.internetText.setVisibility(View.VISIBLE);
			} else if (!isCancelled() && !decodeOptions.mCancel) {
				// The previous bitmap is recycled before the new decode replaces it.
				if (wallpaper.wallpaperBitmap != null) {
					wallpaper.wallpaperBitmap.recycle();
				}
				final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inDither = false;
				decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				wallpaper.wallpaperBitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
				if (wallpaper.wallpaperBitmap == null) {
					// Unreadable: dropped, so that the next selection downloads it again
					new File(imagePath).delete();
					return;
				}
				// The info text is picked by the gallery's current selection, so that selection
				// has to still match the loaded image.
				wallpaper.infoText.setText(wallpaper.getResources().getStringArray(R.array.info)[wallpaper.gallery.getSelectedItemPosition()]);
				final ImageView imageView = wallpaper.wallpaperView;
				imageView.setImageBitmap(wallpaper.wallpaperBitmap);
				final Drawable drawable = imageView.getDrawable();
				drawable.setFilterBitmap(true);
				drawable.setDither(true);
				imageView.postInvalidate();
				wallpaper.refreshWallpaper();
				wallpaper.setButton.setEnabled(true);
			} else {
				wallpaper.wallpaperBitmap.recycle();
			}
		}
	}
}
