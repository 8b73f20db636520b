/*
 * Shows ad groups for one tag in a ListView, where each group is a list of ModelLockAd.
 * newInstance keeps the groups and the tag in fields and in the arguments Bundle, and onCreateView
 * reads them back from the Bundle when the fields are empty. onCreateView then builds the adapter
 * once in initData and binds it in initView. initData may append one more group to the same outer
 * list the adapter was given, and then notifies the adapter.
 */
package com.dalralio.ads.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.AdListItem2ListViewAdapter;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.model.ModelLockAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @Title: AdListFragment.java
 * @Package com.dalralio.ads.fragment
 * @Description: 我的广告界面Fragment
 */
public class AdListFragment extends Fragment {

	// 声明ListView对象
	private ListView lv;
	// 声明自定义的Adapter
	AdListItem2ListViewAdapter adList2ListViewAdapter;
	/**
	 * Outer list of ad groups handed to the adapter; it must hold at least a group at index 0,
	 * because initData removes that group's ads from the tag query result.
	 */
	ArrayList<ArrayList<ModelLockAd>> sList;
	private String tag;

	public AdListFragment() { // Fragment 重建时需要无参构造方法
		super();
	}

	/**
	 * newInstance also stores both in the arguments Bundle, from which a fragment rebuilt through
	 * the no-argument constructor reads them back.
	 */
	public AdListFragment(ArrayList<ArrayList<ModelLockAd>> list, String tag) {
		this.sList = list;
		this.tag = tag;
	}

	public static AdListFragment newInstance(
			ArrayList<ArrayList<ModelLockAd>> alList, String tag) {
		AdListFragment fragment = new AdListFragment(alList, tag);
		Bundle args = new Bundle();
		args.putSerializable("list", alList);
		args.putString("tag", tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fields are null when the system rebuilt the fragment through the no-argument
		// constructor, so both values come from the arguments set by newInstance.
		if (sList == null) {
			sList = (ArrayList<ArrayList<ModelLockAd>>) getArguments().getSerializable("list");
			tag = getArguments().getString("tag");
		}
		// The groups are built once; a recreated view shows the same adapter again.
		if (adList2ListViewAdapter == null) {
			initData();
		}

		View view = inflater.inflate(R.layout.fragment_adlist_listview,
				container, false);

		initView(view);

		return view;
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 * @return void
	 */
	private void initData() {
		adList2ListViewAdapter = new AdListItem2ListViewAdapter(getActivity(),
				sList);
		
		LockAdController adController = SqAdApplication.getInstance().lockAdController;

		// 今天及之前三天的日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time[] = new String[4];
		// Fills time[0] with today and time[i] with the day i days back, each formatted as
		// "yyyy-MM-dd".
		for (int i = 0; i < time.length; i++) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			// On the first day of a month, i = 1 sets the day to 0, and the lenient Calendar rolls
			// that back to the last day of the previous month.
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - i);
			
			Date d = cal.getTime();
			time[i] = sdf.format(d);
		}

		// 获取所有符合时时间和标签的广告
		ArrayList<ModelLockAd> tagAdList = adController.getShowTimeAdByAllTime(tag, time);
		// Ads already present in the first group are dropped, so an appended group holds only the
		// others.
		tagAdList.removeAll(sList.get(0));
		// When nothing is left, no group is added and the list stays as it was passed in.
		if (tagAdList != null && tagAdList.size() != 0) {
			sList.add(tagAdList);
			adList2ListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Title: initView
	 * @Description: 获取控件对象并初始化ListView
	 * @param view
	 * @return void
	 */
	private void initView(View view) {

		lv = (ListView) view.findViewById(R.id.lv_adlist_page2);

		// 将lv注册到上下文菜单
		registerForContextMenu(lv);

		// 将adList2ListViewAdapter设置给lv
		lv.setAdapter(adList2ListViewAdapter);

	}

}
