package com.caltavex.jushi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock in the player's top bar: the time of day as HH:mm. It shows the time when it is
 * attached; the player calls refreshTime on every minute tick.
 */
public class TimeView extends TextView {

	public TimeView(Context context) {
		super(context);
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the current time of day, e.g. "21:07". */
	public void refreshTime() {
		setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshTime();
	}
}
