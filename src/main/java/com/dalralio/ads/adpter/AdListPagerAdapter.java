/*
 * Feeds a view pager from a list of ad-list fragments the caller builds, one page per entry. The
 * list is kept by reference, so its order and size decide which pages exist and in what order.
 */
package com.dalralio.ads.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalralio.ads.fragment.AdListFragment;

import java.util.ArrayList;

/**
 * One page per interest tag: page i is the caller's fragment i.
 */
public class AdListPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<AdListFragment> fragments;

	public AdListPagerAdapter(FragmentManager fm, ArrayList<AdListFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
