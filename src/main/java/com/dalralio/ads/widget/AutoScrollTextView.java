/*
 * Draws its text itself in onDraw at a shifting horizontal offset. After startScroll, each frame
 * moves the text two pixels and calls invalidate from inside onDraw, which keeps the animation
 * running. step cycles from textLength up to viewWidth plus twice textLength and then starts over.
 */
package com.dalralio.ads.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line ticker: its text enters at the right edge and runs out at the left, again and again.
 * Set the text before init.
 */
public class AutoScrollTextView extends TextView {

	private float textLength, viewWidth, step;
	private String text = "";
	private Paint paint;
	private boolean isStarting;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0 && windowManager != null)
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		step = textLength;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		// Centres the text vertically; ascent is negative, so subtracting it moves the baseline
		// down.
		float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
		// x = viewWidth + textLength - step: at step = textLength the text starts at the right
		// edge, and at viewWidth + 2·textLength it ends at -textLength, fully past the left edge.
		canvas.drawText(text, viewWidth + textLength - step, y, paint);
		if (!isStarting)
			return;
		step += 2;
		if (step > viewWidth + textLength * 2)
			step = textLength;
		invalidate();
	}
}
