/*
 * Shows the first-run guide as swipeable full-screen images with a row of dot indicators and a
 * start button on the last page. onCreate builds one image page and one dot per entry of pages, so
 * adding a drawable adds both. changePoint runs on every page change and once at start,
 * highlighting the current dot and showing or hiding the button.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.ViewPagerBgAdapter;

import java.util.ArrayList;

/**
 * First-run guide. Leaving it through the start button stores "first" so that LogoActivity opens
 * the dashboard next time.
 */
public class GuideActivity extends Activity {

	private static final int[] pages = { R.drawable.first_lanuch_guide, R.drawable.first_share_guide };
	private LinearLayout lay_points;
	private Button startBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		ArrayList<View> views = new ArrayList<View>();
		lay_points = (LinearLayout) findViewById(R.id.guideview_point_layout);
		for (int i = 0; i < pages.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(pages[i]);
			views.add(page);

			ImageView point = new ImageView(this);
			// Dot size and margins are given in raw pixels, not dp, so the dots look smaller on
			// denser screens.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(5, 1, 5, 5);
			lay_points.addView(point, lp);
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ViewPagerBgAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changePoint(position);
			}
		});

		startBt = (Button) findViewById(R.id.startBt);
		startBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SqAdApplication.getInstance().gSPUtil.addPair("first", "false");
				startActivity(new Intent(GuideActivity.this, TestHomeTwoActivity.class));
				// Finishing removes the guide from the back stack, so back from the dashboard does
				// not return here.
				finish();
			}
		});
		// No page-change event fires for the first page, so its dot and the hidden button are set
		// here by hand.
		changePoint(0);
	}

	// The start button shows on the last page only.
	private void changePoint(int point) {
		for (int i = 0; i < lay_points.getChildCount(); i++) {
			// Dots and pages share indices because both are added in the same loop.
			lay_points.getChildAt(i).setBackgroundResource(i == point ? R.drawable.guide_indicator_focused
					: R.drawable.guide_indicator_unfocused);
		}
		startBt.setVisibility(point == pages.length - 1 ? View.VISIBLE : View.GONE);
	}
}
