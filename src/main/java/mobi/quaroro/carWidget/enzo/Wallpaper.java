/*
 * Activity that lets the user pick one of the bundled wallpapers in a gallery and set it as the
 * system wallpaper. onCreate resolves "_small" drawable ids for the names in the wallpapers array
 * and fills the gallery. Each selection starts a WallpaperLoader for that name and cancels any
 * load still running. onClick sets wallpaperBitmap, scaled first unless it already matches the
 * screen, then finishes with RESULT_OK. The busy flag blocks repeated taps until the activity
 * resumes.
 */
package mobi.quaroro.carWidget.enzo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Wallpaper extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Raw list of drawable ids for the "_small" thumbnails. Names that have no such drawable are
	 * skipped.
	 */
	ArrayList wallpaperIds;
	private boolean busy;
	private String[] wallpaperNames;
	Context context;
	
	Bitmap wallpaperBitmap;
	
	Gallery gallery;
	Button setButton;
	ImageView wallpaperView;
	ProgressBar progressBar;
	TextView internetText, infoText;
	
	WallpaperLoader loadTask;

	/**
	 * Diagonal in inches: pixels divided by dpi on each axis, then Pythagoras. For example,
	 * 1080x1920 at 420 dpi gives about 2.57 by 4.57 inches, so about 5.24.
	 */
	public static float getScreenDiagonal(Context context){
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		display.getMetrics(outMetrics);

		float widthDpi = outMetrics.xdpi;
		float heightDpi = outMetrics.ydpi;
		float widthInches = outMetrics.widthPixels / widthDpi;
		float heightInches = outMetrics.heightPixels / heightDpi;
		float diagonalInches = (float)Math.sqrt(Math.pow(widthInches, 2)+Math.pow(heightInches, 2));

		return diagonalInches;
	}
    
    private void loadWallpaperIds(Resources resources, String packageName) {
        wallpaperNames = resources.getStringArray(R.array.wallpapers);
        for (String name : wallpaperNames) {
            // getIdentifier returns 0 for a missing drawable, so only names with a matching
            // "_small" resource add an id.
            int res = resources.getIdentifier(name + "_small", "drawable", packageName);
            if (res != 0) {
                wallpaperIds.add(res);
            }
        }
    }
	
    /** Checks whether the device is connected to Internet **/
	public final boolean isNetworkConnected(){
		// Both connected and still-connecting networks count, and no active network returns false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network= cm.getActiveNetworkInfo();
		if(network != null && network.isConnectedOrConnecting()) return true;
		else return false;
	}

    public void onClick(View v) {
		// busy is set before any work and cleared only in onResume, so a second tap is ignored.
		// After an IOException it stays true until the activity resumes again.
		if (busy) {
		    return;
		}
		busy = true;

		try {
			DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// A bitmap that already matches the screen size exactly is set as it is, with no
			// scaling or re-encoding.
			if (wallpaperBitmap.getWidth() == metrics.widthPixels &&
					wallpaperBitmap.getHeight()==metrics.heightPixels){
				setWallpaper(wallpaperBitmap);
			}
			else {
				// Scale to the screen height and twice the screen width
				int h = metrics.heightPixels;
				// Width is doubled and height kept; for example, a 1080x1920 screen gets a
				// 2160x1920 image. The scaled bitmap is re-encoded as JPEG at quality 100 and
				// passed to setWallpaper as a stream.
				int w = 2*metrics.widthPixels;
				Bitmap resize = Bitmap.createScaledBitmap(wallpaperBitmap,w,h,true);
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				resize.compress(Bitmap.CompressFormat.JPEG,100,outStream);
				byte[] buffer = outStream.toByteArray();
				setWallpaper(new ByteArrayInputStream(buffer));
			}
			// Reached only when setWallpaper did not throw, so a failed set leaves the activity
			// open with no result.
			setResult(RESULT_OK);
			finish();
		} catch (IOException e) {
			Log.e("Paperless System", "Failed to set wallpaper: " + e);
		}
    }

    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The capacity of 24 only sizes the list at first; it grows if the array holds more names.
        wallpaperIds = new ArrayList(24);
        loadWallpaperIds(getResources(), getApplication().getPackageName());

        setContentView(R.layout.wallpaper_chooser);

        gallery = findViewById(R.id.gallery);
        gallery.setAdapter(new GalleryAdapter(this,this));
        gallery.setOnItemSelectedListener(this);
        // No selection callbacks fire during a fling, so a load starts only where the gallery
        // settles.
        gallery.setCallbackDuringFling(false);

        setButton = findViewById(R.id.set);
        setButton.setOnClickListener(this);
        setButton.setEnabled(false);

        wallpaperView = findViewById(R.id.wallpaper);
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        internetText = findViewById(R.id.textInternet);
        internetText.setVisibility(View.GONE);
        infoText = findViewById(R.id.info);
        context = this;
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unfinished load is cancelled with interruption when the activity is destroyed, so
        // AsyncTask skips its completion callback.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
        	loadTask.cancel(true);
        	loadTask=null;
        }
    }

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {

		// A running load is stopped through the loader's own cancelLoad before a new one starts.
		// Only the newest selection's load stays active.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
			loadTask.cancelLoad();
		// The gallery position indexes wallpaperNames directly, and the chosen name is the
		// loader's single argument.
		loadTask = (WallpaperLoader) new WallpaperLoader(this).execute(wallpaperNames[position]);
	}
	
    /**
     * Only asks wallpaperView to redraw; it sets no new image itself.
     */
    final void refreshWallpaper() {
        wallpaperView.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows onClick to act again each time the activity comes back to the front.
        busy = false;
    }
}
