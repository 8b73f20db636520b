/*
 * Shows exchange records (ModelBuyRecord) as rows with the product name, price, status, quantity,
 * formatted order time and an image fetched through the application-wide ImageLoader and options.
 * The list starts empty and can be replaced with setRecList or extended with addRecList; neither
 * call notifies observers, so callers refresh the view themselves. Rows are inflated once and
 * reused through a tagged holder.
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
import com.dalralio.ads.model.ModelBuyRecord;
import com.dalralio.ads.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExchangeItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ModelBuyRecord> recList;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;

	public ExchangeItemAdapter(Context context) {
		mContext = context;
		imageLoader = SqAdApplication.getInstance().getImageLoader();
		displayImageOptions = SqAdApplication.getInstance().getOptions();
		recList = new ArrayList<ModelBuyRecord>();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes to it change the rows shown.
	 */
	public ArrayList<ModelBuyRecord> getRecList() {
		return recList;
	}

	/**
	 * The adapter keeps the caller's list object itself; later changes by the caller show up on
	 * the next refresh.
	 */
	public void setRecList(ArrayList<ModelBuyRecord> recList) {
		this.recList = recList;
	}

	/**
	 * Appends in place and returns the result of addAll, which is true when the list changed.
	 */
	public boolean addRecList(ArrayList<ModelBuyRecord> addRecList) {
		return this.recList.addAll(addRecList);
	}

	@Override
	public int getCount() {
		return recList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle viewHodle;
		if (convertView == null) {
			viewHodle = new ViewHodle();
			convertView = View.inflate(mContext, R.layout.item_exchange_layout,
					null);
			viewHodle.img = (ImageView) convertView
					.findViewById(R.id.item_exchange_icon);
			viewHodle.name = (TextView) convertView
					.findViewById(R.id.item_exchange_name);
			viewHodle.price = (TextView) convertView
					.findViewById(R.id.item_exchange_price);
			viewHodle.num = (TextView) convertView
					.findViewById(R.id.item_exchange_num);
			viewHodle.status = (TextView) convertView
					.findViewById(R.id.item_exchange_status);
			viewHodle.unit = (TextView) convertView
					.findViewById(R.id.item_exchange_unit);
			viewHodle.time = (TextView) convertView
					.findViewById(R.id.item_exchange_time);
			convertView.setTag(viewHodle);
		} else
			viewHodle = (ViewHodle) convertView.getTag();
		viewHodle.name.setText(recList.get(position).getProductname());
		// Records of type 2 are priced in points (积分); every other type is priced in yuan (元).
		if (recList.get(position).getType() == 2)
			viewHodle.price.setText(recList.get(position).getPoints() + "积分");
		else
			viewHodle.price.setText(recList.get(position).getMoney() + "元");

		// Status 0 shows as pending review, 1 as exchange succeeded, and any other value as
		// exchange failed.
		if (recList.get(position).getStatus() == 0)
			viewHodle.status.setText("提交审核中，请耐心等候");
		else if (recList.get(position).getStatus() == 1)
			viewHodle.status.setText("换购成功");
		else
			viewHodle.status.setText("换购失败");

		viewHodle.num.setText(recList.get(position).getNum());
		// The order timestamp is formatted by TimeUtil with the pattern yyyy-MM-dd HH:mm:ss.
		viewHodle.time.setText(TimeUtil.TimeStamp2Date(recList.get(position)
				.getOrdertime(), "yyyy-MM-dd HH:mm:ss"));
		// The image URL is a fixed host prefix joined to the record's relative imgurl, so imgurl
		// is expected to start with a path.
		imageLoader.displayImage("http://res.sample-app.example"
				+ recList.get(position).getImgurl(), viewHodle.img,
				displayImageOptions);

		return convertView;
	}

	/**
	 * Declared static so that holders keep no reference to the adapter.
	 */
	static class ViewHodle {
		ImageView img;
		TextView name;
		TextView price;
		TextView unit;
		TextView status;
		TextView num;
		TextView time;
	}

}
