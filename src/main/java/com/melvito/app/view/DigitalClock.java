/*
 * Draws a clock from digit images plus date and weekday text. refresh builds the formats and loads
 * the digit bitmaps by resource name into bitmapCache. updateClockDigits puts each digit of the
 * current hour and minute on its ImageView, and updateDisplay sets the weekday and date texts. The
 * constructor calls refresh, so the cache and formats exist before either update runs;
 * recycleBitmaps empties the cache until refresh reloads it.
 */
package com.melvito.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.framework.util.BitmapLoader;
import com.melvito.framework.util.OrderedHashMap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DigitalClock {
	protected Calendar calendar;
	/**
	 * Indices 0 to 9 match the digit drawn, so a parsed digit indexes this array directly; index
	 * 10 is the image the constructor puts in extraImage.
	 */
	protected String[] clockImageNames = {
			"fos_moblielock_clock_0",
			"fos_moblielock_clock_1", 
			"fos_moblielock_clock_2",
			"fos_moblielock_clock_3",
			"fos_moblielock_clock_4", 
			"fos_moblielock_clock_5", 
			"fos_moblielock_clock_6",
			"fos_moblielock_clock_7",
			"fos_moblielock_clock_8",
			"fos_moblielock_clock_9", 
			"fos_moblielock_clock_10"
			};
	protected SimpleDateFormat dateFormat;
	protected String[] weekNames;
	private ImageView hourTensImage;
	private ImageView hourOnesImage;
	private ImageView minuteTensImage;
	private ImageView minuteOnesImage;
	private ImageView extraImage;
	private TextView dateText;
	private TextView weekText;
	private Context context;
	private SimpleDateFormat timeFormat;
	protected final OrderedHashMap bitmapCache = new OrderedHashMap();
	private Date currentDate;

	public DigitalClock(Context context, ImageView hourTensImage,
			ImageView hourOnesImage, ImageView minuteTensImage,
			ImageView minuteOnesImage, ImageView extraImage, TextView dateText,
			TextView weekText) {
		this.context = context;
		this.hourTensImage = hourTensImage;
		this.hourOnesImage = hourOnesImage;
		this.minuteTensImage = minuteTensImage;
		this.minuteOnesImage = minuteOnesImage;
		this.extraImage = extraImage;
		this.dateText = dateText;
		this.weekText = weekText;
		// Must come before the lookup below, because refresh is what fills bitmapCache.
		this.refresh();
		Bitmap bm = (Bitmap) this.bitmapCache.get(this.clockImageNames[10]);
		if (bm != null) {
			extraImage.setImageBitmap(bm);
		}
	}

	public void refresh() {
		this.timeFormat = new SimpleDateFormat("HHmm");
		this.dateFormat = new SimpleDateFormat(
				context.getString(R.string.lock_date));
		this.weekNames = context.getResources().getStringArray(R.array.ex_ar_week);
		bitmapCache.clear();
		calendar = Calendar.getInstance();
		this.currentDate = new Date();
		// The calendar, which feeds the weekday, keeps the device default zone, as timeFormat and
		// dateFormat do.
		calendar.setTimeZone(TimeZone.getDefault());
		bitmapCache.clear();
		// Names whose bitmap loads as null are not put in the cache.
		for (String imageName : clockImageNames) {
			Bitmap bitmap = BitmapLoader.getBitmapByName(context, imageName);
			if (bitmap != null) {
				this.bitmapCache.put(imageName, bitmap);
			}
		}
	}

	public void recycleBitmaps() {
		while (bitmapCache.size() > 0) {
			// Removing from the front until the size is zero empties the cache and recycles each
			// bitmap on the way.
			Bitmap bitmap = (Bitmap) bitmapCache.removeAt(0);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	public void updateClockDigits() {
		currentDate.setTime(System.currentTimeMillis());
		// HHmm gives four 24-hour digits; for example 09:37 gives "0937", so images 0, 9, 3 and 7
		// go to the hour tens, hour ones, minute tens and minute ones views.
		String s = timeFormat.format(currentDate);
		for (int i = 0; i < s.length(); i++) {
			int digit = Integer.parseInt(s.substring(i, i + 1));
			Bitmap bm = (Bitmap) bitmapCache.get(this.clockImageNames[digit]);
			if (bm != null) {
				if (i == 0) {
					hourTensImage.setImageBitmap(bm);
				} else if (i == 1) {
					hourOnesImage.setImageBitmap(bm);
				} else if (i == 2) {
					minuteTensImage.setImageBitmap(bm);
				} else if (i == 3) {
					minuteOnesImage.setImageBitmap(bm);
				} else if (i == 4) {
					extraImage.setImageBitmap(bm);
				}
			}
		}
	}

	public void updateDisplay() {
		currentDate.setTime(System.currentTimeMillis());
		calendar.setTime(currentDate);
		weekText.setText(getWeekdayName(0));
		dateText.setText(formatDate());
	}

	public String getWeekdayName(int i) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the offset wraps once past 7;
		// for example Saturday with i = 1 gives 8, then 1, so weekNames[0] is returned. Offsets 0
		// to 7 stay in range.
		int day = calendar.get(Calendar.DAY_OF_WEEK) + i;
		if (day > 7) {
			day -= 7;
		}
		return weekNames[day - 1];
	}

	public String formatDate() {
		return dateFormat.format(currentDate);
	}
}
