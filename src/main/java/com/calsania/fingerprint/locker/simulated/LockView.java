package com.calsania.fingerprint.locker.simulated;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Lock screen container that shows the weekday and date.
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
		// Weekday and date are formatted once, at inflation, from the same instant and joined with
		// ", ".
		Calendar calendar = Calendar.getInstance();
		String date = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE);
		String week = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY);
		dateView.setText(week + ", " + date);
	}
	
	
}
