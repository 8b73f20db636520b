/*
 * Animates a number counting up in 20 steps of 50 ms on the main looper. setValue and
 * setDecimalFormat only store their arguments, and startChange must be called to run the count.
 */
package com.dalralio.ads.widget;

import java.text.DecimalFormat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts up from 0 to its value in about a second, shown in its DecimalFormat
 * ("0.00" unless set).
 */
public class MagicTextView extends TextView {

	private static final int STEPS = 20;
	private static final int STEP_TIME = 50;

	private double value;
	private DecimalFormat format = new DecimalFormat("0.00");
	private int step;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			step++;
			// Intermediate steps show value * step / 20. With 10 and "0.00", step 5 shows "2.50".
			// The last step shows the exact value rather than a computed product.
			setText(format.format(step >= STEPS ? value : value * step / STEPS));
			if (step < STEPS)
				handler.postDelayed(this, STEP_TIME);
		}
	};

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setDecimalFormat(String pattern) {
		format = new DecimalFormat(pattern);
	}

	public void startChange() {
		// Removing a pending tick first keeps only one chain of ticks running when startChange is
		// called again mid-count.
		handler.removeCallbacks(tick);
		step = 0;
		// The first step is shown at once, and the remaining 19 follow at 50 ms each, so the count
		// ends after about 950 ms.
		tick.run();
	}
}
