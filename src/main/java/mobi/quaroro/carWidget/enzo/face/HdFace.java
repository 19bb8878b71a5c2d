/*
 * Draws the high-definition face as two 1080 by 595 layers that share the inherited canvas. render
 * draws the hour and minute text, AM/PM, the date and the two clock hands. getFace draws the
 * battery, temperature, Wi-Fi and GSM icons and the battery gauge hand. The setters turn status
 * codes into decoded icons, and time and battery values into hand angles that these draws read.
 * Each draw points the canvas at a new bitmap, so bitmaps returned earlier are not drawn over.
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
 * A rendering engine for high definition widgets
 */
public final class HdFace extends Face {

	private Paint textPaint;
	private float hourAngle = 0f;
	public float minuteAngle = 0f;
	private int degreesPerHour = 30;
	private int degreesPerMinute = 6;
	private float hourDrift = 0.5f;

	private float batteryAngle = 0f;
	private int gaugeStart = 212;
	private int gaugeEnd = 508;

	private int gaugeMax = 100;
	/**
	 * Must stay declared after the three fields it reads. With these defaults it is 296 / 100 =
	 * 2.96 degrees per percent.
	 */
	private float gaugeScale = (gaugeEnd - gaugeStart) / (float) gaugeMax;

	private Bitmap batteryIcon, wifiIcon, gsmIcon, tempIcon;

	/**
	 * Renders a new widget face
	 */
	@Override
	public final Bitmap render() {
		final Bitmap backgroundBitmap = Bitmap.createBitmap(1080, 595, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(backgroundBitmap);
		// Hour and minute share x 387 and sit 41 pixels apart; ampm and date are centred near x
		// 527.
		drawText(canvas, hour, 387, 398, textPaint);
		drawText(canvas, minute, 387, 439, textPaint);
		drawCenteredText(canvas, ampm, 529, 478, textPaint);
		drawCenteredText(canvas, date, 526, 526, textPaint);
		setBounds(122, 115, 388, 388);
		// Each shadow is drawn first, 8 pixels right and 6 down, so its hand covers it. The minute
		// hand is drawn last and lies over the hour hand.
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hd_hand1_shadow, hourAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(114, 109, 388, 388);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hd_hand1, hourAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(122, 115, 388, 388);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hd_hand2_shadow, minuteAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(114, 109, 388, 388);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hd_hand2, minuteAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		return backgroundBitmap;
	}

	/**
	 * Sets temperature gauge status
	 *  0 = Normal
	 *  1 = Overheating
	 */
	@Override
	public final void setTemperatureState(final int temperature) {
		if (temperature == 0) {
			// Any value other than 0 shows the hot icon.
			tempIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_temp_normal);
		} else {
			tempIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_temp_hot);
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
		// Level is clamped to 0..100 before 212 + level * 2.96, so 50 gives 360 degrees and 100
		// gives 508.
		if (level < 0) {
			level = 0;
		} else if (level > gaugeMax) {
			level = gaugeMax;
		}
		batteryAngle = gaugeStart + (level * gaugeScale);
		// Any icon code other than 1 or 0 shows the low icon.
		if (icon == 1) {
			batteryIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_battery_charging);
		} else if (icon == 0) {
			batteryIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_battery_normal);
		} else {
			batteryIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_battery_low);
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
		// This uses the raw hour, not the 12 substituted in the text. 3:30 gives 90 + 15 = 105
		// degrees and minute 30 gives 180; a 24-hour value such as 15 gives 450, the same turn as
		// 90.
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
		textPaint.setTextSize(44);
		textPaint.setTypeface(timeFont);
		// The icons start in their low, hot, off and no-signal states until the setters run.
		batteryIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_battery_low);
		tempIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_temp_hot);
		wifiIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_wifi_off);
		gsmIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_gsm_nosignal);
	}

	/**
	 * Get rendered face
	 */
	@Override
	public final Bitmap getFace() {

		final Bitmap backgroundBitmap = Bitmap.createBitmap(1080, 595, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(backgroundBitmap);
		// Icons are scaled into 60 by 60 boxes. The gauge hand and its shadow go into 250 by 250
		// boxes, with the shadow 7 right and 6 down.
		setBounds(698, 382, 60, 60);
		canvas.drawBitmap(batteryIcon, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(916, 291, 60, 60);
		canvas.drawBitmap(tempIcon, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(916, 349, 60, 60);
		canvas.drawBitmap(wifiIcon, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(902, 406, 60, 60);
		canvas.drawBitmap(gsmIcon, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(609, 232, 250, 250);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hd_hand3_shadow, batteryAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		setBounds(602, 226, 250, 250);
		canvas.drawBitmap(loadRotatedBitmap(R.drawable.enzo_hd_hand3, batteryAngle), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		return backgroundBitmap;
	}

	/**
	 * Sets Wi-Fi status
	 *  0	= Wi-Fi on
	 */
	@Override
	public final void setWifiState(final int wifi) {
		// Only 0 shows Wi-Fi on; every other value shows it off.
		if (wifi == 0) {
			wifiIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_wifi_on);
		} else {
			wifiIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_wifi_off);
		}
	}

	/**
	 * Sets cellular signal status
	 *  0	= Normal 	(-1 -> airplane mode)
	 */
	@Override
	public final void setGsmState(final int gsm) {
		// -1 shows airplane mode, 0 normal, and any other value no signal.
		if (gsm == -1) {
			gsmIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_gsm_airplane);
		} else if (gsm == 0) {
			gsmIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_gsm_normal);
		} else {
			gsmIcon = BitmapFactory.decodeResource(resources, R.drawable.enzo_hd_gsm_nosignal);
		}
	}
}
