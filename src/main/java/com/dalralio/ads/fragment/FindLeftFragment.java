/*
 * Lets the user toggle twelve tag tiles in a grid, where each tile index matches a code in
 * parJsonArr and an image in both bmpArr and bmpArrIsSelect. The selected codes live in the host
 * FindActivity's tag list: a click adds or removes a code and hands the list back through
 * setTagList, while refreshLeftView lets the activity push a list in. A tile counts as unselected
 * while its clickBmp entry equals its bmpArr entry. The grid first gets an adapter sized to a
 * quarter of the screen width, and after its first layout it gets a new one sized from its
 * measured height and width.
 */
package com.dalralio.ads.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.FindActivity;
import com.dalralio.ads.adpter.FindLeftAdapter;
import com.dalralio.ads.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class FindLeftFragment extends Fragment {

	private GridView gv_findList;
	/**
	 * Taken from FindActivity.getTagList; the contains checks in the click handler keep each code
	 * in it at most once.
	 */
	private ArrayList clickList;
	private FindLeftAdapter leftAdapter;
	private FindActivity findActivity;

	// 初始化gv的图片资源
	private int[] bmpArr = { R.drawable.pic_1_u32, R.drawable.pic_2_u30,
			R.drawable.pic_3_u34, R.drawable.pic_4_u38, R.drawable.pic_5_u36,
			R.drawable.pic_6_u40, R.drawable.pic_7_u44, R.drawable.pic_8_u42,
			R.drawable.pic_9_u46, R.drawable.pic_10_u50,R.drawable.pic_8_u48,R.drawable.pic_9_u52 };
	// 选中gv的图片资源
	private int[] bmpArrIsSelect = { R.drawable.pic_1_u32_selected,
			R.drawable.pic_2_u30_selected, R.drawable.pic_3_u34_selected,
			R.drawable.pic_4_u38_selected, R.drawable.pic_5_u36_selected,
			R.drawable.pic_6_u40_selected, R.drawable.pic_7_u44_selected,
			R.drawable.pic_8_u42_selected, R.drawable.pic_9_u46_selected,
			R.drawable.pic_10_u50_selected,R.drawable.pic_8_u48_selected,
			R.drawable.pic_9_u52_selected};
	// 点击后的图片资源
	private int[] clickBmp;

	// GridView的宽和高
	private int gv_w, gv_h;

	// 按钮的json数组
	private String[] parJsonArr = { "1001", "1002", "1003", "1004", "1005",
			"1006", "1007", "1008", "1009", "1010","1011","1012" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_find_left, container,
				false);

		initData();

		initView(view);

		return view;
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 * @return void
	 */
	private void initData() {
		findActivity = (FindActivity) getActivity();
		clickList = findActivity.getTagList();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initView(View view) {

		// Starts with every tile unselected, and the copy leaves bmpArr intact as the reference
		// for the click toggle.
		clickBmp = Arrays.copyOf(bmpArr, bmpArr.length);
		gv_findList = (GridView) view.findViewById(R.id.gv_find_list);

		// 实例化DisplayMetrics对象
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取GridView的Tree
		ViewTreeObserver vto = gv_findList.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed on the first call, so the sizing runs once rather than on every later
				// layout pass.
				gv_findList.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);

				gv_h = gv_findList.getHeight();
				gv_w = gv_findList.getWidth();
				// Raises dvd until the height left after four 8dp gaps and a further dvd*4 dp is
				// no greater than the grid's width.
				int dvd = 0;
				// 确保有一条线是8dp宽的
				while (gv_h - ImageUtils.dip2px(getActivity(), 8) * 4
						- ImageUtils.dip2px(getActivity(), dvd * 4) > gv_w) {
					dvd++;
				}
				// 等分后的图片宽高
				int unit = gv_h / 3 - ImageUtils.dip2px(getActivity(), 8)
						- ImageUtils.dip2px(getActivity(), dvd);

				// 再确保item间线条的宽度能再有一点
				while (unit * 3 > gv_w) {
					unit -= 8;
				}

				// Offline, the selection comes from the comma-separated "tagInfo" preference;
				// blank entries are skipped, and when no tag is saved at all every tile is shown
				// selected.
				if (!FindActivity.isNetConn) {
					ArrayList<String> tagList = new ArrayList<String>();
					String[] tags = SqAdApplication.getInstance().gSPUtil
							.get("tagInfo").split(",");
					for (String tag : tags) {
						if (tag == null || "".equals(tag.trim())) {
							continue;
						}
						tagList.add(tag);
					}

					for (int i = 0; i < parJsonArr.length; i++) {
						if (tagList.contains(parJsonArr[i])) {
							clickBmp[i] = bmpArrIsSelect[i];
						}
					}
					if (tagList.size() <= 0) {
						initClickBmp();
					}
				}

				// Replaces the quarter-width adapter set up below, which is shown only until this
				// first layout finishes.
				leftAdapter = new FindLeftAdapter(getActivity(), clickBmp, unit);
				gv_findList.setAdapter(leftAdapter);
			}
		});
		leftAdapter = new FindLeftAdapter(getActivity(), clickBmp,
				dm.widthPixels / 4);

		gv_findList.setColumnWidth(dm.widthPixels / 4);

		gv_findList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_findList.setAdapter(leftAdapter);

		gv_findList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Comparing against the unselected image decides the toggle direction; position
				// indexes clickBmp, bmpArr, bmpArrIsSelect and parJsonArr alike, so all four must
				// keep the same length and order.
				if (clickBmp[position] == bmpArr[position]) {
					clickBmp[position] = bmpArrIsSelect[position];
					if(!clickList.contains(parJsonArr[position])){
						clickList.add(parJsonArr[position]);
					}
				} else {
					clickBmp[position] = bmpArr[position];
					if(clickList.contains(parJsonArr[position])){
						clickList.remove(parJsonArr[position]);
					}
				}
				// Pushes the updated list to the activity after each click, then redraws the tiles
				// from clickBmp.
				findActivity.setTagList(clickList);
				leftAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * @Title: initClickBmp
	 * @Description: 将所有图片设为选中状态
	 * @return void
	 */
	private void initClickBmp() {
		for (int i = 0; i < bmpArrIsSelect.length; i++) {
			clickBmp[i] = bmpArrIsSelect[i];
		}
	}

	/**
	 * Adopts tagList as the click list and marks each tile whose code it holds; tiles whose code
	 * it lacks keep their current image, and an empty list selects every tile. It relies on
	 * clickBmp and leftAdapter, which are set only in onCreateView.
	 */
	public void refreshLeftView(ArrayList<String> tagList) {
		clickList = tagList;
		for (int i = 0; i < parJsonArr.length; i++) {
			if (tagList.contains(parJsonArr[i])) {
				clickBmp[i] = bmpArrIsSelect[i];
			}
		}
		if (tagList.size() <= 0) {
			initClickBmp();
		}
		leftAdapter.notifyDataSetChanged();
	}

}
