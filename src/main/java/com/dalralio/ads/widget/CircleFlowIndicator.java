/*
 * Draws one dot per view of a ViewFlow in a centred row. The flow drives it through FlowIndicator:
 * setViewFlow sets the starting position, onSwitched updates it, and both redraw. The dot count is
 * read from the flow at every draw.
 */
package com.dalralio.ads.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow; the dot of page position % count is filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int position;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 4 dp radius makes the dots 8 dp wide, and the 3×radius gap puts them 12 dp apart
		// centre to centre.
		radius = 4 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		position = view.getSelectedItemPosition();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		this.position = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes whatever the parent offers; height asks for one dot's diameter plus vertical
		// padding and 2 px.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				resolveSize((int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		if (count <= 0)
			return;
		float gap = radius * 3;
		// Centres the row. Example: width 300, radius 4, gap 12 and count 5 give x = (300 - 48) /
		// 2 = 126, so the dots sit at 126 to 174 around 150.
		float x = (getWidth() - gap * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// The modulo still marks a dot when the position runs past the count, as in a flow
			// that loops. Unselected dots are half-transparent grey.
			paint.setColor(i == position % count ? Color.WHITE : 0x80808080);
			canvas.drawCircle(x + gap * i, y, radius, paint);
		}
	}
}
