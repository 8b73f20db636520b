/*
 * Shows an array of drawable resource ids as square cells of width by width pixels, one cell per
 * array entry. Each call inflates a new cell, sets its image and tags it with its position.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalralio.ads.R;

public class FindLeftAdapter extends BaseAdapter
{

	private Context context;
	private int[] bmpArr;
	private int width;

	public FindLeftAdapter(Context context, int[] bmpArr, int width)
	{
		this.context = context;
		this.bmpArr = bmpArr;
		this.width = width;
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
		ViewHolder vh = new ViewHolder();
		vh.imgIcon = (ImageView) itemView.findViewById(R.id.img_find_item);

		// AbsListView.LayoutParams suit a parent such as a GridView or ListView; the same value
		// for both sides keeps the cell square, so a width of 120 gives a 120 by 120 cell.
		itemView.setLayoutParams(new AbsListView.LayoutParams(width, width));

		vh.imgIcon.setImageResource(bmpArr[position]);

		itemView.setTag(position);

		return itemView;
	}

	private class ViewHolder
	{
		ImageView imgIcon;
	}
}
