/*
 * Adapts a list of ad groups into rows, each row showing a header label and a grid whose adapter
 * is an AdListItemAdapter built over that row's inner list. Rows are inflated once and reused
 * through a tagged ViewHolder, while the grid adapter is rebuilt on every bind.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.model.ModelLockAd;

import java.util.ArrayList;

public class AdListItem2ListViewAdapter extends BaseAdapter {
	private ArrayList<ArrayList<ModelLockAd>> showList = new ArrayList<ArrayList<ModelLockAd>>();
	private Context mContext;
	private LayoutInflater mInflater;

	public AdListItem2ListViewAdapter(Context context, ArrayList<ArrayList<ModelLockAd>> list) {
		this.mContext = context;
		this.showList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_adlist_pager, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.gv = (GridView) convertView.findViewById(R.id.gv_adlist_page);
			viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_adlist_pager);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Building a new grid adapter on each bind means a recycled row shows only the group at
		// its new position, never its previous one.
		viewHolder.gv.setAdapter(new AdListItemAdapter(mContext, showList.get(position)));
		if(position == 0)
		{
			viewHolder.tv_day.setText("当天 Today ");
		}
		else
		{
			viewHolder.tv_day.setText("回顾 Before");
		}

		return convertView;
	}

	/**
	 * Holds the grid and label found in the inflated row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		GridView gv;
		TextView tv_day;
	}
}
