/*
 * A ViewPager subclass with only the XML constructor, so it can be inflated from layouts.
 */
package com.dalralio.ads.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ad list's pager: a plain support ViewPager.
 */
public class AdlistViewPager extends ViewPager {

	public AdlistViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
