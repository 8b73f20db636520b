/*
 * Measures itself tall enough for every row, so a parent scroll view, not this grid, does the
 * scrolling.
 */
package com.dalralio.ads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a ScrollView: it measures all its rows, so it never scrolls itself.
 */
public class InScrollGridView extends GridView {

	public InScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold the mode, so Integer.MAX_VALUE >> 2 is the
		// largest size one can carry. AT_MOST with that bound lets GridView size its height to all
		// its rows, whatever height the parent offered.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
