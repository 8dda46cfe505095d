/*
 * Fills in the lock screen's date line once, when inflation finishes, and loads the photo chosen
 * in settings as the background. Nothing refreshes the date afterwards, so it keeps showing the
 * day on which the view was inflated.
 */
package com.calsania.fingerprint.locker.simulated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Calendar;

/**
 * Lock screen container that shows the weekday and date, over the photo chosen in settings.
 */
public class LockView extends LinearLayout {

	private TextView dateView;
	private LinearLayout background;

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dateView = (TextView) findViewById(R.id.date);
		background = (LinearLayout) findViewById(R.id.backgroud);
		Calendar calendar = Calendar.getInstance();
		// Weekday and date are formatted separately under the platform's locale rules and then
		// joined as weekday, comma, date.
		String date = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE);
		String week = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY);
		dateView.setText(week + ", " + date);
		// The photo chosen in settings ("key_select_photo") is the background when one is set.
		String photo = getContext().getSharedPreferences(getContext().getPackageName() + "_preferences",
				Context.MODE_PRIVATE).getString("key_select_photo", null);
		// With no saved photo, the layout's own background stays; a URI that cannot be opened
		// throws, the error is logged, and the background is left as it was.
		if (photo != null) {
			try {
				InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(photo));
				background.setBackgroundDrawable(Drawable.createFromStream(in, photo));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
