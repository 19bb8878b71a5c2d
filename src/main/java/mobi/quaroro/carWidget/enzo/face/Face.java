/*
 * Base widget face that holds the formatted clock text, the date and the dimmed flag, plus a
 * shared canvas, bounds rectangle and bitmaps that subclasses reuse for every draw. initialize
 * must run first, because setDate, loadRotatedBitmap and subclass rendering read context,
 * resources and canvas. The setters only format state; subclasses override render and getFace to
 * draw it. Here the icon setters do nothing.
 */
package mobi.quaroro.carWidget.enzo.face;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class Face {

	protected Canvas canvas;
	protected Bitmap faceBitmap;
	protected Bitmap sourceBitmap;
	protected Resources resources;
	protected Context context;
	/**
	 * Reused for every draw, so each draw calls setBounds first.
	 */
	protected Rect bounds = new Rect();
	protected String hour = "00";
	protected String minute = "00";
	protected String ampm = "";
	protected String date = "----";
	protected boolean dimmed = false;

	/**
	 * Draws a non-centered text on a canvas
	 */
	protected static void drawText(final Canvas canvas, final String text, final int x, final int y, final Paint paint) {
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * Draws a centered text on a canvas
	 */
	protected static void drawCenteredText(final Canvas canvas, final String text, final int x, final int y, final Paint paint) {
		// x is the horizontal centre, since half the measured width is subtracted; y stays the
		// baseline.
		canvas.drawText(text, x - (paint.measureText(text) / 2), y, paint);
	}

	/**
	 * Renders a new widget face
	 */
	public Bitmap render() {
		return faceBitmap;
	}

	/**
	 * Sets temperature gauge status
	 *  0 = Normal
	 *  1 = Overheating
	 */
	public void setTemperatureState(final int temperature) {
	}

	/**
	 * Sets battery gauge level and icon
	 *  1	= Charging
	 *  0	= Normal
	 * -1	= Low
	 */
	public void setBattery(final int level, final int icon) {
	}

	/**
	 * Sets date
	 */
	public void setDate(final int day, final int month, final int year, final int weekday) {
		// Looks up the month name by resource name, so month 3 reads string month_3. A day below
		// 10 gets a leading zero, so day 5 gives "05 " plus the name.
		final String monthName = context.getString(resources.getIdentifier("mobi.quaroro.carWidget.enzo:string/" + "month_" + month, null, null));
		if (day > 9) {
			date = day + " " + monthName;
		} else {
			date = "0" + day + " " + monthName;
		}
	}

	/**
	 * Sets time
	 */
	public void setTime(int hour, final int minute, final int ampm, final boolean leadingZero) {
		if (leadingZero && hour < 10) {
			this.hour = "0" + hour;
		} else {
			this.hour = "" + hour;
		}
		if (minute > 9) {
			this.minute = "" + minute;
		} else {
			this.minute = "0" + minute;
		}
		if (ampm == 0) {
			this.ampm = "AM";
			// This compares text, so the hour becomes 12 only when it was left as "0"; with
			// leadingZero it stays "00". Any ampm value other than 0 or 1 gives no suffix.
			if (this.hour.equals("0")) {
				this.hour = "12";
			}
		} else if (ampm == 1) {
			this.ampm = "PM";
			if (this.hour.equals("0")) {
				this.hour = "12";
			}
		} else {
			this.ampm = "";
		}
	}

	/**
	 * Initializes a face
	 */
	public void initialize(final Context context) {
		this.context = context;
		resources = context.getResources();
		canvas = new Canvas();
	}

	/**
	 * Sets whether the face is dimmed
	 */
	public final void setDimmed(final boolean dimmed) {
		this.dimmed = dimmed;
	}
	
	/**
	 * Get current rendered face
	 */
	public Bitmap getFace() {
		return faceBitmap;
	}

	/**
	 * Sets Wi-Fi status
	 *  0	= Wi-Fi on
	 */
	public void setWifiState(final int wifi) {
	}

	/**
	 * Sets a widget object bounds within a bitmap
	 */
	protected final void setBounds(final int x, final int y, final int w, final int h) {
		// Width and height become the right and bottom edges, so (122, 115, 388, 388) gives right
		// 510 and bottom 503.
		bounds.set(x, y, x + w, y + h);
	}

	/**
	 * Sets cellular signal status
	 *  0	= Normal 	(-1 -> airplane mode)
	 */
	public void setGsmState(final int gsm) {
	}

	/**
	 * Applies a rotation transformation to the indicated bitmap and returns it
	 */
	protected final Bitmap loadRotatedBitmap(final int id, final float rotation) {
		// Each call overwrites sourceBitmap and faceBitmap, so a subclass must assign faceBitmap
		// after its last rotated draw.
		sourceBitmap = BitmapFactory.decodeResource(context.getResources(), id);
		final Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		final Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
		Bitmap dstBitmap;
		try {
			// Rotation grows the bitmap to its bounding box, so a centred crop at the source size
			// keeps the scale: 100 by 100 at 45 degrees gives about 142 wide and an offset of 21.
			// The same offset is used for both axes, which suits square images. If the crop
			// throws, the unrotated source is returned.
			final int offset = (rotatedBitmap.getWidth() - sourceBitmap.getWidth()) / 2;
			faceBitmap = Bitmap.createBitmap(rotatedBitmap, offset, offset, sourceBitmap.getWidth(), sourceBitmap.getHeight());
			dstBitmap = faceBitmap;
		} catch (Exception e) {
			dstBitmap = sourceBitmap;
		}
		return dstBitmap;
	}
}
