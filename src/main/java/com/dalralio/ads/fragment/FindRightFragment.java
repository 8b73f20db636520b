/*
 * Lets the user toggle three image tiles in a ListView, where each index matches a code in
 * parJsonArr and an image in both bmpArr and bmpArrIsSelect. The selected codes are kept in the
 * host FindActivity's tag list: clicks update it through setTagList, and refreshRightView replaces
 * it. The list first gets an adapter with no height, and after its first layout it gets a new one
 * with imgHeight, which is derived from the screen width. Offline, the starting selection comes
 * from the saved "tagInfo" preference.
 */
package com.dalralio.ads.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.FindActivity;
import com.dalralio.ads.adpter.FindRightAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class FindRightFragment extends Fragment {

	private ListView lv_findList;
	private FindRightAdapter rightAdapter;
	// 初始化lv的图片资源
	private int[] bmpArr = { R.drawable.ad_pic_u52, R.drawable.game_pic_u54,
			R.drawable.pre_pic_u56 };
	// 选中lv的图片资源
	private int[] bmpArrIsSelect = { R.drawable.ad_pic_u52_selected,
			R.drawable.game_pic_u54_selected, R.drawable.pre_pic_u56_selected };
	// 点击后的图片资源
	private int[] clickBmp;
	/**
	 * Taken from FindActivity.getTagList; the contains checks in the click handler keep each code
	 * in it at most once.
	 */
	private ArrayList clickList;
	private FindActivity findActivity;

	// LV的宽和高
	private float lv_w, lv_h;

	// 图片等比例缩放后的高度
	private float imgHeight = 0;

	private String[] parJsonArr = {"2001","2002","2003"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_find_right, container,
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

		clickBmp = Arrays.copyOf(bmpArr, bmpArr.length);
		lv_findList = (ListView) view.findViewById(R.id.lv_find_list);

		// 获取资源图片的宽度和高度
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the bounds are decoded, so outWidth and outHeight are filled without loading the
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.pre_pic_u56_selected, opts);
		float w = opts.outWidth;
		float h = opts.outHeight;

		Display display = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float s_w = outMetrics.widthPixels;

		// 获取ListView的Tree
		ViewTreeObserver vto = lv_findList.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				lv_findList.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				// 计算图片等比例缩放后的高度
				imgHeight = (float) 212 / ((float) 689 / s_w);

				// Offline, tiles whose code appears in the comma-separated "tagInfo" preference
				// start selected, blank entries are skipped, and when no tag is saved every tile
				// starts selected.
				if (!FindActivity.isNetConn) {
					ArrayList<String> tagList = new ArrayList<String>();
					String[] tags = SqAdApplication.getInstance().gSPUtil
							.get("tagInfo").split(",");
					for (String tag : tags) {
						if(tag == null || "".equals(tag.trim())){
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

				// Replaces the adapter created below without a height, which is shown only until
				// this first layout finishes.
				rightAdapter = new FindRightAdapter(getActivity(), clickBmp,
						imgHeight);
				lv_findList.setAdapter(rightAdapter);

			}
		});

		// Passes null for the height, because imgHeight is computed only once the layout callback
		// runs.
		rightAdapter = new FindRightAdapter(getActivity(), clickBmp, null);

		lv_findList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_findList.setAdapter(rightAdapter);

		lv_findList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Comparing against the unselected image decides the toggle direction; position
				// indexes all four parallel arrays, so they must keep the same length and order.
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
				
				findActivity.setTagList(clickList);
				rightAdapter.notifyDataSetChanged();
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
	 * @Title: refreshRightView
	 * @Description: 按标签列表刷新选中状态
	 * @param tagList
	 * @return void
	 */
	public void refreshRightView(ArrayList<String> tagList) {
		// Marks each tile whose code tagList holds, leaves the other tiles as they are, and
		// selects every tile when the list is empty; clickBmp and rightAdapter must already exist
		// from onCreateView.
		clickList = tagList;
		for (int i = 0; i < parJsonArr.length; i++) {
			if (tagList.contains(parJsonArr[i])) {
				clickBmp[i] = bmpArrIsSelect[i];
			}
		}
		if (tagList.size() <= 0) {
			initClickBmp();
		}
		rightAdapter.notifyDataSetChanged();

	}

}
