/*
 * Turns drawable resource ids into cells using the same item layout as FindLeftAdapter, but each
 * cell fills the parent's width and takes an optional fixed height. Each call inflates a new cell
 * and tags it with its position.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalralio.ads.R;

public class FindRightAdapter extends BaseAdapter
{

	private Context context;
	private int[] bmpArr;
	private Float height;

	public FindRightAdapter(Context context, int[] bmpArr, Float height)
	{
		this.context = context;
		this.bmpArr = bmpArr;
		this.height = height;
	}

	@Override
	public int getCount()
	{
		return bmpArr.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		if (itemView == null)
		{
			itemView = new View(context);
		}
		itemView = View.inflate(context, R.layout.item_find_left, null);
		
		// A null height keeps the height set in the layout; otherwise the height is rounded to
		// whole pixels, so 85.6f becomes 86.
		if(height != null)
		{
			itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(height)));
		}
		ViewHolder vh = new ViewHolder();
		vh.imgIcon = (ImageView) itemView.findViewById(R.id.img_find_item);
		vh.imgIcon.setImageResource(bmpArr[position]);
		
		// The position is stored as the tag so that click handling elsewhere can tell which image
		// was picked.
		itemView.setTag(position);

		return itemView;
	}

	private class ViewHolder
	{
		ImageView imgIcon;
	}
}
