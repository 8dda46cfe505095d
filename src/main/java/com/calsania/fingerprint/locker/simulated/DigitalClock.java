/*
 * Shows the current time as hours and minutes, with a separate AM/PM label in 12-hour mode, and
 * keeps it current while the view is attached. onFinishInflate looks up the child views and picks
 * the format. onAttachedToWindow then registers a broadcast receiver for minute ticks and for
 * time, zone and locale changes, plus an observer on system settings. Both paths end in
 * updateTime, which rebuilds the text from a fresh Calendar. onDetachedFromWindow undoes both
 * registrations, so each attach and detach must come in pairs.
 */
package com.calsania.fingerprint.locker.simulated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DigitalClock extends RelativeLayout{

	private Calendar calendar;
	private String timeFormat;
	private TextView timeView;
	private AmPmLabel amPm;
	private Context context;
	/**
	 * Kept in a field so the same instance can be unregistered on detach.
	 */
	private ContentObserver settingsObserver;
	
    public DigitalClock(Context context) {
        this(context, null);
        this.context = context;
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(Intent.ACTION_TIME_TICK);
         filter.addAction(Intent.ACTION_TIME_CHANGED);
         filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
         filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// ACTION_TIME_TICK arrives once a minute and keeps the minutes current; the other actions
		// cover manual clock, time zone and locale changes.
		context.registerReceiver(timeReceiver, filter);
		settingsObserver = new SettingsObserver();
		// Observes all of Settings.System, descendants included, so a change to the 12/24-hour
		// setting re-runs the format choice.
		context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		// Draws at once instead of waiting up to a minute for the first tick.
		updateTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.unregisterReceiver(timeReceiver);
		context.getContentResolver().unregisterContentObserver(settingsObserver);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeView = (TextView) findViewById(R.id.time_clock);
		// Must be created before updateTimeFormat runs, because that method sets the label's
		// visibility.
		amPm = new AmPmLabel(this);
		calendar = Calendar.getInstance();
		updateTimeFormat();
	}
	
    private void updateTimeFormat(){
    	boolean is24 = android.text.format.DateFormat.is24HourFormat(getContext());
    	String format = "hh:mm";
		if(is24){
			format = "HH:mm";
		}
		
		amPm.setAmPmVisible(!is24);
		timeFormat = format;
    }

    public final void updateTime() {
		calendar = Calendar.getInstance();
		updateTimeFormat();
		amPm.reloadAmPmStrings();
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		String timeStr = sdf.format(calendar.getTime());
		// Drops one leading zero in both modes: 09:05 in 12-hour form becomes 9:05, and 00:30 in
		// 24-hour form becomes 0:30.
		if(timeStr.charAt(0) == '0'){
			timeStr = timeStr.substring(1, timeStr.length());
		}
		timeView.setText(timeStr);
		// The label text is set even in 24-hour mode, where updateTimeFormat has already made the
		// label GONE.
		amPm.showAmPmText(calendar.get(Calendar.AM_PM) == Calendar.AM);
	}
	
	
	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                calendar = Calendar.getInstance();
            } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                // Update the locale for the date formats
            	amPm.reloadAmPmStrings();
            } 
			// Posted through the view's Handler, so updateTime runs on the thread that created the
			// view rather than inside onReceive.
			handler.post(new Runnable(){

				@Override
				public void run() {
					updateTime();
				}});
		}
	};
	

	/**
	 * Holds the AM/PM TextView and the default locale's marker strings; getAmPmStrings puts AM at
	 * index 0 and PM at index 1.
	 */
	static final class AmPmLabel {
		private TextView amPmView;
		private String amText;
		private String pmText;
		
		
		AmPmLabel(View view){
			amPmView = (TextView) view.findViewById(R.id.am_pm);
			String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
			amText = amPmStrings[0];
			pmText = amPmStrings[1];
		}

		final void reloadAmPmStrings() {
			String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
			amText = amPmStrings[0];
			pmText = amPmStrings[1];
		}
		
		final void setAmPmVisible(boolean visible){
			amPmView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		
		final void showAmPmText(boolean am){
			amPmView.setText(am ? amText : pmText);
		}
	}
	

	private final class SettingsObserver extends ContentObserver{
		
		public SettingsObserver() {
			// A Handler created here uses the constructing thread's Looper, so onChange is
			// delivered on that thread.
			super(new Handler());
		}

		@Override
		public final void onChange(boolean selfChange) {
			updateTimeFormat();
			updateTime();
		}
	}
	
	private final Handler handler = new Handler();
	
}
