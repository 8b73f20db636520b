/*
 * Shows lock ads grouped by interest tag, with one ViewPager page for each tag that currently has
 * ads, a row of dots marking the current page and a label naming its tag. initData must run before
 * initView. It walks the fixed tag codes, asks the application's shared LockAdController for each
 * tag's ads, and builds the fragments and adapter that initView then attaches. When no tag has
 * ads, the pager and label are hidden and a tip text is shown instead.
 */
package com.dalralio.ads.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.AdListPagerAdapter;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.fragment.AdListFragment;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.widget.AdlistViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdListActivity extends FragmentActivity {
	private AdlistViewPager viewPager;
	private ArrayList<AdListFragment> fralist = new ArrayList<AdListFragment>();
	private AdListPagerAdapter adListPagerAdapter;
	private LockAdController adController;
	private TextView tv_find;
	private TextView tv_tagdata;
	private TextView tv_tip;// 提示无广告的文字
	private LinearLayout lay_points;
	private List<String> tagList;

	/**
	 * strsTagData and tagDatas are parallel arrays: the code at index i maps to the name at index
	 * i, so both must keep the same order. initData indexes tagDatas with the strsTagData loop, so
	 * a shorter tagDatas would throw ArrayIndexOutOfBoundsException.
	 */
	private String[] strsTagData = new String[] { "1001", "1002", "1003",
			"1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011",
			"1012", "2001", "2002", "2003" };
	private String[] tagDatas = new String[] { "电影演出", "音乐速递", "旅游摄影",
			"休闲趣闻", "创意设计", "运动健身", "明星八卦", "女性时尚", "男性魅力", "科技信息",
			"金融资讯", "星座运程", "广告", "游戏", "优惠资讯" };
	private Map<String, String> tagMap = new HashMap<String, String>();
	/**
	 * 里面嵌套的list为我adapter里的数据
	 */
	private ArrayList<ArrayList<ArrayList<ModelLockAd>>> viewPagerList = new ArrayList<ArrayList<ArrayList<ModelLockAd>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adlist);
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		adController = SqAdApplication.getInstance().lockAdController;
		tagList = new ArrayList<String>();
		for (int i = 0; i < strsTagData.length; i++) {
			tagMap.put(strsTagData[i], tagDatas[i]);
			ArrayList<ModelLockAd> tagAdList = adController
					.getShowTimeAd(strsTagData[i]);
			// Tags with no ads are skipped entirely, so page positions differ from array indices.
			// For example, if only 1002 and 2001 have ads, page 1 shows tag 2001.
			if (tagAdList.size() > 0) {
				ArrayList<ArrayList<ModelLockAd>> sList = new ArrayList<ArrayList<ModelLockAd>>();
				sList.add(tagAdList);
				viewPagerList.add(sList);
				tagList.add(strsTagData[i]);
			}
		}
		// One fragment per kept tag, built in the same order, keeps adapter positions aligned with
		// tagList.
		for (int i = 0; i < viewPagerList.size(); i++) {
			fralist.add(AdListFragment.newInstance(viewPagerList.get(i),
					tagList.get(i)));
		}
		adListPagerAdapter = new AdListPagerAdapter(
				this.getSupportFragmentManager(), fralist);
	}

	/**
	 * 初始定义组件
	 */
	private void initView() {
		// 初始viewPager
		viewPager = (AdlistViewPager) findViewById(R.id.viewpager_adlist);
		viewPager.setAdapter(adListPagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		tv_find = (TextView) findViewById(R.id.tv_adlist_find);
		tv_tagdata = (TextView) findViewById(R.id.tv_adlist_tagdata);
		// Without this check an empty tagList would make get(0) throw; the label is hidden later
		// in that case anyway.
		if (tagList.size() != 0) {
			tv_tagdata.setText(tagMap.get(tagList.get(0)));
		}
		// 发现
		tv_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AdListActivity.this,
						FindActivity.class));
			}
		});
		lay_points = (LinearLayout) findViewById(R.id.lay_adlist_point);
		resetPointLayout(viewPagerList.size(), 0);

		// 如果viewPagerList中没有数据，说明此时没有广告可以显示
		if (viewPagerList.size() == 0) {
			viewPager.setVisibility(View.GONE);
			tv_tip = (TextView) findViewById(R.id.tv_adlist_tip);
			tv_tip.setVisibility(View.VISIBLE);
			tv_tagdata.setVisibility(View.GONE);
		}
	}

	// 重置页面指示点
	public void resetPointLayout(int size, int point) {

		lay_points.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(this);
			img.setBackgroundResource(R.drawable.guide_indicator_unfocused);
			// The dot size and margins are raw pixel values, not density-scaled.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(1, 1, 1, 5);
			lay_points.addView(img, lp);
		}
		// Dots are rebuilt unfocused, and only then is the requested one highlighted.
		changPoint(point);
	}

	// 改变当前位置的Point
	private void changPoint(int point) {
		// An index past the end is clamped to the last dot. With no dots it becomes -1, so no dot
		// is focused.
		if (point >= lay_points.getChildCount()) {
			point = lay_points.getChildCount() - 1;
		}

		int pos = lay_points.getChildCount();
		for (int i = 0; i < pos; i++) {
			ImageView img = (ImageView) lay_points.getChildAt(i);

			if (i == point) {
				img.setBackgroundResource(R.drawable.guide_indicator_focused);
			} else {
				img.setBackgroundResource(R.drawable.guide_indicator_unfocused);
			}
		}
	}

	/** 返回 */
	public void onTitleBack(View v) {
		finish();
	}

	/**
	 * 页面切换监听类
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			changPoint(position);
			// position indexes tagList, which holds one code per page, so the label always follows
			// the visible page.
			tv_tagdata.setText(tagMap.get(tagList.get(position)));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
