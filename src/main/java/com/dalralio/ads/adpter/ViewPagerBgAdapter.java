/*
 * Serves a ViewPager from a list of ready-made views: creating a page adds the view at that
 * position to the container, and destroying it removes that same view again.
 */
package com.dalralio.ads.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages are the caller's own list, which it clears and refills before notifyDataSetChanged.
 */
public class ViewPagerBgAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public ViewPagerBgAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page's key, so a page matches only its
		// own view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so the view must not be attached anywhere else when its
		// page is created.
		container.addView(view);
		return view;
	}

	// The list may already hold new views, so the page's own view is removed.
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// Every page is rebuilt after a refill.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
