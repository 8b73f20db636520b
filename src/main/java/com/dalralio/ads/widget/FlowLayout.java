/*
 * Measures every child first, then runs one row-filling routine, place, twice. In onMeasure it
 * runs without layout to find the height and the widest row; in onLayout it positions the
 * children. place writes contentWidth, which onMeasure reads right afterwards.
 */
package com.dalralio.ads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the width runs out. A child
 * that asks for MATCH_PARENT height gets its own height.
 */
public class FlowLayout extends ViewGroup {

	private final int spacing;
	private int contentWidth;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 6 dp between children in a row and between rows.
		spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padH = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed height is measured exactly; WRAP_CONTENT and MATCH_PARENT are measured
			// without a limit, which is why MATCH_PARENT children keep their own height. Width
			// follows the usual parent rules.
			child.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width), lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// An unspecified width means rows never wrap.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - padH;
		int height = place(maxWidth, false);
		setMeasuredDimension(resolveSize(contentWidth + padH, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** Walks the rows; lays the children out if asked. Returns the height used. */
	private int place(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// x > 0 puts a child wider than the row alone on its own row instead of leaving an
			// empty row. Example: with maxWidth 200, widths 120 and 100 and spacing 6, the second
			// child would reach 226, so it wraps.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			if (layout)
				child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			// GONE children take no space. Spacing is added after each child, so contentWidth
			// leaves out the trailing gap.
			contentWidth = Math.max(contentWidth, x + w);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		// Includes the last row's height but no trailing spacing; with no visible children the
		// height is 0.
		return y + rowHeight;
	}
}
