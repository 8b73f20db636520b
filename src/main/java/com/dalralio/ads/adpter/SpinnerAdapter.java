/*
 * Fills a spinner from a list of ModelSpinnerItem, one text row per item showing its name. The
 * list given to the constructor is read directly on every call, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.model.ModelSpinnerItem;

import java.util.List;

/**
 * 省、市、区下拉框的适配器，每行显示地区名称
 */
public class SpinnerAdapter extends BaseAdapter {

	private Context context;
	private List<ModelSpinnerItem> list;

	public SpinnerAdapter(Context context, List<ModelSpinnerItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows already have the layout, so only the text is set again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_spinner_layout, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_spinner_text);
		text.setText(list.get(position).getName());
		return convertView;
	}
}
