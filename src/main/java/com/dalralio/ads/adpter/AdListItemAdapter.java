/*
 * Adapts one group of ModelLockAd items into grid cells, each showing a bitmap decoded from the
 * item's local big-image path and its description. Clicking a cell starts BrowserActivity with
 * type "findLink" and the item's link as the "url" extra, so the activity receives the link of the
 * tapped item.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.activity.BrowserActivity;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class AdListItemAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<ModelLockAd> showList = new ArrayList<ModelLockAd>();
	/**
	 * An instance initializer builds these options: the launcher icon serves as the stub,
	 * empty-URI and failure image, with disk and memory caching and RGB_565 decoding to halve
	 * memory per pixel compared with ARGB_8888.
	 */
	DisplayImageOptions options;{
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.cacheOnDisc().cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).build();}
	public AdListItemAdapter(Context context,ArrayList<ModelLockAd> list) {
		mContext = context;
		showList = list;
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
		View itemView = convertView;
		if (itemView == null) {
			itemView = new View(mContext);
		}
		itemView = View.inflate(mContext, R.layout.item_adlist_image, null);
		ImageView img = (ImageView) itemView.findViewById(R.id.iv_item_adlist_img);
		TextView tv_name = (TextView) itemView.findViewById(R.id.tv_item_adlist_name);
		// The bitmap is decoded through ImageUtils on the thread calling getView, so every bind
		// reads the file again; the two numeric arguments are passed through unchanged to
		// ImageUtils.
		Bitmap showBitmap = ImageUtils.getImageFromPath(showList.get(position).getBigImagePath(), 10, 100.0F);
		img.setImageBitmap(showBitmap);
		tv_name.setText(showList.get(position).getDescription());
		// The listener captures the final position, so a click always opens the link of the item
		// this cell was bound to.
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("type", "findLink");
				intent.putExtra("url", showList.get(position).getLink());
				mContext.startActivity(intent);
			}
		});
		return itemView;
	}
}
