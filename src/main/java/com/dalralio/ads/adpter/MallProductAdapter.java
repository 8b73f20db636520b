/*
 * Shows mall products as rows with an image, name, description, price, stock and sales.
 * setProduct_list stores the list and uses the first product's sortid to choose a category
 * placeholder image. getView shows that placeholder before ImageLoader loads the product's own
 * image. Tapping a row opens the product detail screen. The exchange button opens the exchange
 * page in a browser activity only if the current user has a valid mobile number; otherwise it
 * prompts the user to bind one.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.BindMoblieActivity;
import com.dalralio.ads.activity.BrowserActivity;
import com.dalralio.ads.activity.ProductDetailActivity;
import com.dalralio.ads.model.ModelMallProduct;
import com.dalralio.ads.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城商品展示适配器
 */
public class MallProductAdapter extends BaseAdapter {

	Context context;
	List<ModelMallProduct> product_list;
	
	/**
	 * Picks the placeholder: "10" and "11" each have their own drawable, and any other value uses
	 * the gift drawable.
	 */
	String showType = "10";
	
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;

	public MallProductAdapter(Context mcontext) {
		context = mcontext;
		imageLoader = SqAdApplication.getInstance().getImageLoader();
		// Images get rounded corners of radius 12 and a disc cache, and are decoded as RGB_565,
		// which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		displayImageOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(12)).cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		product_list = new ArrayList<ModelMallProduct>();
	}

	/**
	 * An empty list keeps the previous showType; a non-empty one takes its sortid from element 0
	 * only.
	 */
	public void setProduct_list(List<ModelMallProduct> product_list) {
		if (product_list.size()>0) {
			showType = product_list.get(0).getSortid();
		}
		this.product_list = product_list;
	}
	
	/**
	 * Appends to whichever list is current, which after setProduct_list is the caller's own list;
	 * showType is not updated here.
	 */
	public boolean addProduct_list(List<ModelMallProduct> tooAdd_list){
		return product_list.addAll(tooAdd_list);
	}
	
	public List<ModelMallProduct> getProduct_list(){
		return product_list;
	}

	@Override
	public int getCount() {
		return product_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = new View(context);
		}
		View itemView = View.inflate(context, R.layout.item_mall_products,
				null);
		// Each listener keeps the position it was made for and reads product_list again when
		// tapped.
		itemView.setOnClickListener(new OnDetailClick(position));
		ViewHodle viewHodle = new ViewHodle();
		viewHodle.productImageView = (ImageView) itemView
				.findViewById(R.id.mallfragment_product_img);
		viewHodle.exchangeButton = (Button) itemView
				.findViewById(R.id.mallfragment_product_exchangebt);
		viewHodle.productDescTextView = (TextView) itemView
				.findViewById(R.id.mallfragment_product_desc);
		viewHodle.productNameTextView = (TextView) itemView
				.findViewById(R.id.mallfragment_product_name);
		viewHodle.productPayTextView = (TextView) itemView
				.findViewById(R.id.mallfragment_product_pay);
		viewHodle.productPayTypeTextView = (TextView) itemView
				.findViewById(R.id.mallfragment_product_paytype);
		viewHodle.productCount = (TextView) itemView
				.findViewById(R.id.mallfragment_product_count);
		
		if (product_list.size() > 0) {
			viewHodle.exchangeButton.setOnClickListener(new OnExchangeClick(
					position));
			viewHodle.productDescTextView.setText(product_list.get(position)
					.getItem_des());
			viewHodle.productNameTextView.setText(product_list.get(position)
					.getProductname());
			viewHodle.productPayTextView.setText(product_list.get(position)
					.getPrice());
			viewHodle.productPayTypeTextView.setText(product_list.get(position)
					.getItem_type() == 1 ? "元" : "积分");
			viewHodle.productCount.setText("库存：" + product_list.get(position).getTotal_count()+
					"件，已销售：" + product_list.get(position).getSale_count()+"件");
			// The category image is set before displayImage, so the view has a picture while the
			// load runs.
			if (showType.equals("10")) {
				viewHodle.productImageView.setImageResource(R.drawable.product_huafei);
			}else if (showType.equals("11")) {
				viewHodle.productImageView.setImageResource(R.drawable.product_liuliang);
			}else {
				viewHodle.productImageView.setImageResource(R.drawable.product_lipin);
			}
			
			// The product's image path is added to a fixed base address.
			imageLoader.displayImage("http://res.images.example"
					+ product_list.get(position).getImgurl(),
					viewHodle.productImageView, displayImageOptions);
		}

		return itemView;
	}

	class OnExchangeClick implements View.OnClickListener {
		int position;

		OnExchangeClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The user's mobile number is checked at tap time, so binding a phone takes effect
			// without rebuilding the list.
			if (StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getMobile())) {
				String linkUrl = product_list.get(position).getExchangeUrl();
				Intent i = new Intent();
				i.setClass(context, BrowserActivity.class);
				i.putExtra("type", "exchange");
				i.putExtra("linkurl", linkUrl);
				context.startActivity(i);
			}else {
				Toast.makeText(context, "要先绑定手机才能兑换商品哦！", Toast.LENGTH_LONG).show();
				Intent i = new Intent();
				i.setClass(context, BindMoblieActivity.class);
				context.startActivity(i);				
			}
			
		}

	}

	class OnDetailClick implements View.OnClickListener {
		int position;

		OnDetailClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(context, ProductDetailActivity.class);
			// The whole product model is passed as the "MODEL" extra, so ModelMallProduct must be
			// Serializable or Parcelable.
			i.putExtra("MODEL", product_list.get(position));
			context.startActivity(i);
		}
		
	}

	/**
	 * 产品展示单元格Holder
	 */
	static class ViewHodle {
		ImageView productImageView;
		Button exchangeButton;
		TextView productDescTextView;
		TextView productNameTextView;
		TextView productPayTextView;
		TextView productPayTypeTextView;
		TextView productCount;
	}
}
