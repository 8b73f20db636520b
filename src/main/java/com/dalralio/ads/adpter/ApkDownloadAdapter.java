/*
 * Shows one row per ModelAPK with its name, size and download count, points price and icon.
 * getCount and getView read whatever list setApkList last handed in, so the caller calls
 * notifyDataSetChanged after swapping or changing it. A single click listener serves every row's
 * download button and reads the button's tag to know which app was tapped.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.model.ModelAPK;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of recommended apps. The download button carries its ModelAPK as tag and calls the
 * listener the caller gives.
 */
public class ApkDownloadAdapter extends BaseAdapter {
	private Context mContext;
	private View.OnClickListener downClick;
	/**
	 * Starts empty, so the list shows no rows before setApkList is called.
	 */
	private List<ModelAPK> apkList = new ArrayList<ModelAPK>();

	public ApkDownloadAdapter(Context context, View.OnClickListener downClick) {
		mContext = context;
		this.downClick = downClick;
	}

	/**
	 * Keeps the caller's list itself rather than a copy; a null list would make getCount throw.
	 */
	public void setApkList(List<ModelAPK> apkList) {
		this.apkList = apkList;
	}

	@Override
	public int getCount() {
		return apkList.size();
	}

	@Override
	public Object getItem(int position) {
		return apkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list view passes back a row it no longer shows; such a row already has the layout,
		// so only its texts, icon, tag and listener are set again below.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_apkdownload_layout, null);
		}
		ModelAPK apk = apkList.get(position);
		((TextView) convertView.findViewById(R.id.apkdown_name)).setText(apk.getApptitle());
		((TextView) convertView.findViewById(R.id.apkdown_desc)).setText(apk.getSize() + "  " + apk.getDowncount() + "次下载");
		((TextView) convertView.findViewById(R.id.apkdown_price)).setText(apk.getPoints());
		((TextView) convertView.findViewById(R.id.apkdown_unit)).setText("积分");
		View downbt = convertView.findViewById(R.id.apkdown_downbt);
		// The tag is set on every bind, so a recycled row's button refers to the app shown now and
		// not to the one bound to it before.
		downbt.setTag(apk);
		downbt.setOnClickListener(downClick);
		// The icon goes through the application-wide image loader with its shared display options.
		SqAdApplication.getInstance().getImageLoader().displayImage(apk.getIconurl(),
				(ImageView) convertView.findViewById(R.id.apkdown_icon), SqAdApplication.getInstance().getOptions());
		return convertView;
	}
}
