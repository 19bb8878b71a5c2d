/*
 * Draws the standard-definition face with the same layout as the high-definition one, scaled to
 * 684 by 377 with text size 28 and smaller boxes. render draws the time text, the date and the
 * clock hands, and getFace draws the status icons and the battery gauge hand, each on a fresh
 * ARGB_8888 bitmap through the inherited canvas. Both store an ARGB_4444 copy in faceBitmap,
 * recycle the working bitmap and return the copy, so the inherited field holds the last layer
 * drawn. The setters map status codes to icons, and time and battery to hand angles.
 */
package mobi.quaroro.carWidget.enzo.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import mobi.quaroro.carWidget.enzo.R;

/**
 * A rendering engine for standard definition widgets
 */
public final class SdFace extends Face {

	private Paint textPaint;
	private float hourAngle = 0f;
	public float minuteAngle = 0f;
	private int degreesPerHour = 30;
	private int degreesPerMinute = 6;
	private float hourDrift = 0.5f;
	private float batteryAngle = 0f;
	private Bitmap batteryIcon, wifiIcon, gsmIcon, tempIcon;

	private int gaugeStart = 212;
	private int gaugeEnd = 508;

	private int gaugeMax = 100;
	/**
	 * Must follow the three fields it reads; it comes to 2.96 degrees per battery percent.
	 */
	private float gaugeScale = (gaugeEnd - gaugeStart) / (float) gaugeMax;

	/**
	 * Renders a new widget face
	 */
	@Override
	public final Bitmap render() {
		final Bitmap backgroundBitmap = Bitmap.createBitmap(684, 377, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(backgroundBitmap);
		drawText(canvas, hour, 245, 252, textPaint);
		drawText(canvas, minute, 245, 278, textPaint);
		drawCenteredText(canvas, ampm, 335, 303, textPaint);
		drawCenteredText(canvas, date, 333, 333, textPaint);
		setBounds(77, 73, 246, 246);
		// Shadows are drawn first, 5 right and 4 down of their hand, and the minute hand goes last
		// so it lies on top.
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hand1_shadow, hourAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(72, 69, 246, 246);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hand1, hourAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(77, 73, 246, 246);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hand2_shadow, minuteAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(72, 69, 246, 246);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hand2, minuteAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		// Assigned after the rotated draws, which overwrite faceBitmap. The 4444 copy takes 684 *
		// 377 * 2 = 515,736 bytes, against 1,031,472 for the working bitmap.
		faceBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_4444, false);
		// Recycled at once, so only the copy may be used afterwards.
		backgroundBitmap.recycle();
		System.gc();
		return faceBitmap;
	}

	/**
	 * Sets temperature gauge status
	 *  0 = Normal
	 *  1 = Overheating
	 */
	@Override
	public final void setTemperatureState(final int temperature) {
		// Any value other than 0 shows the hot icon.
		if (temperature == 0) {
			tempIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_temp_normal);
		} else {
			tempIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_temp_hot);
		}
	}

	/**
	 * Sets battery gauge level and icon
	 *  1	= Charging
	 *  0	= Normal
	 * -1	= Low
	 */
	@Override
	public final void setBattery(int level, final int icon) {
		// Clamped to 0..100, so 25 gives 212 + 74 = 286 degrees.
		if (level < 0) {
			level = 0;
		} else if (level > gaugeMax) {
			level = gaugeMax;
		}
		batteryAngle = gaugeStart + (level * gaugeScale);
		// Codes other than 1 and 0 fall through to the low icon.
		if (icon == 1) {
			batteryIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_battery_charging);
		} else if (icon == 0) {
			batteryIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_battery_normal);
		} else {
			batteryIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_battery_low);
		}
	}

	/**
	 * Sets date
	 */
	@Override
	public final void setDate(final int day, final int month, final int year, final int weekday) {
		super.setDate(day, month, year, weekday);
	}

	/**
	 * Sets time
	 */
	@Override
	public final void setTime(final int hour, final int minute, final int ampm, final boolean leadingZero) {
		super.setTime(hour, minute, ampm, leadingZero);
		// Same formula as the HD face: 9:45 gives 270 + 22.5 = 292.5 degrees, and the minute hand
		// 270.
		hourAngle = (degreesPerHour * hour) + (minute * hourDrift);
		minuteAngle = (degreesPerMinute * minute);
	}

	/**
	 * Initializes a face
	 */
	@Override
	public final void initialize(final Context context) {
		super.initialize(context);
		final Typeface timeFont = Typeface.createFromAsset(context.getAssets(), "myriadprobold.otf");
		textPaint = new Paint();
		textPaint.setColor(Color.argb(255, 255, 255, 255));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(28);
		textPaint.setTypeface(timeFont);
		// The icons start low, hot, off and no-signal until the setters run.
		batteryIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_battery_low);
		tempIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_temp_hot);
		wifiIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_wifi_off);
		gsmIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_gsm_nosignal);
	}

	/**
	 * Get rendered face
	 */
	@Override
	public final Bitmap getFace() {
		final Bitmap backgroundBitmap = Bitmap.createBitmap(684, 377, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(backgroundBitmap);
		// Icons fill 38 by 38 boxes, and the gauge hand fills 158 by 158 with its shadow 5 right
		// and 4 down.
		setBounds(442, 242, 38, 38);
		canvas.drawBitmap(batteryIcon, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(580, 184, 38, 38);
		canvas.drawBitmap(tempIcon, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(580, 221, 38, 38);
		canvas.drawBitmap(wifiIcon, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(571, 257, 38, 38);
		canvas.drawBitmap(gsmIcon, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(386, 147, 158, 158);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hand3_shadow, batteryAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(381, 143, 158, 158);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hand3, batteryAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		// Same conversion as render, and it replaces the faceBitmap that render stored.
		faceBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_4444, false);
		backgroundBitmap.recycle();
		System.gc();
		return faceBitmap;
	}

	/**
	 * Sets Wi-Fi status
	 *  0	= Wi-Fi on
	 */
	@Override
	public final void setWifiState(final int wifi) {
		// Only 0 shows Wi-Fi on.
		if (wifi == 0) {
			wifiIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_wifi_on);
		} else {
			wifiIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_wifi_off);
		}
	}

	/**
	 * Sets cellular signal status
	 *  0	= Normal	(-1 -> airplane mode)
	 */
	@Override
	public final void setGsmState(final int gsm) {
		// -1 shows airplane mode, 0 normal, and any other value no signal.
		if (gsm == -1) {
			gsmIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_gsm_airplane);
		} else if (gsm == 0) {
			gsmIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_gsm_normal);
		} else {
			gsmIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_gsm_nosignal);
		}
	}
}
