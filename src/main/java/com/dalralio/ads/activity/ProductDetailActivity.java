/*
 * Shows one mall product passed in by the launching intent and fetches its longer detail text.
 * onCreate fills the name, price, unit, stock, sold count and description from the passed model,
 * loads its image and wires the exchange button, and only then asks the model to fetch its details
 * with this activity as listener. onComplete lets the model parse the reply into its own detail
 * list and shows the first entry's text.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.model.ModelMallProduct;
import com.dalralio.ads.utils.StringUtil;

/**
 * One mall product, from the extra "MODEL". Its detail text is fetched from the server (29).
 */
public class ProductDetailActivity extends Activity implements HttpEventListener {

	private ModelMallProduct product;
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		// The caller must supply this extra; every field below reads from it.
		product = (ModelMallProduct) getIntent().getSerializableExtra("MODEL");

		((TextView) findViewById(R.id.product_detail_itemname)).setText(product.getProductname());
		((TextView) findViewById(R.id.product_detail_itemprice)).setText(product.getPrice());
		((TextView) findViewById(R.id.product_detail_itemunit)).setText(product.getItem_type() == 1 ? "元" : "积分");
		((TextView) findViewById(R.id.product_detail_itemremainnum)).setText(product.getTotal_count());
		((TextView) findViewById(R.id.product_detail_itemsellednum)).setText(product.getSale_count());
		((TextView) findViewById(R.id.product_detail_description)).setText(product.getItem_des());
		contentText = (TextView) findViewById(R.id.product_detail_content);
		// The product's image path is appended to a fixed base address before loading.
		SqAdApplication.getInstance().getImageLoader().displayImage("http://res.images.example" + product.getImgurl(),
				(ImageView) findViewById(R.id.product_detail_itemicon), SqAdApplication.getInstance().getOptions());

		findViewById(R.id.product_detail_exchangebt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as MallProductAdapter: exchanging needs a bound mobile number.
				Intent i = new Intent();
				// Without a bound number the user is sent to bind one; both branches share one
				// intent and differ only in its target and extras.
				if (StringUtil.stringIsValid(SqAdApplication.modelUser.getMobile())) {
					i.setClass(ProductDetailActivity.this, BrowserActivity.class);
					i.putExtra("type", "exchange");
					i.putExtra("linkurl", product.getExchangeUrl());
				} else {
					Toast.makeText(ProductDetailActivity.this, "要先绑定手机才能兑换商品哦！", Toast.LENGTH_LONG).show();
					i.setClass(ProductDetailActivity.this, BindMoblieActivity.class);
				}
				startActivity(i);
			}
		});
		// Called last, after contentText is found, so the reply always has a view to fill.
		product.getDetailJson(this, this);
	}

	@Override
	public void onComplete(String response, int reqIndex) {
		// Each test guards the next: the parse must succeed before the list is read, and an empty
		// list leaves the layout's text in place.
		if (reqIndex == AppConst.SQGetProductDetail && product.parseMallProductDetail(response) && product.getDetail_list().size() > 0) {
			contentText.setText(product.getDetail_list().get(0).getDesc());
		}
	}

	@Override
	public void onError(Exception e) {
		Toast.makeText(this, "连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
	}
}
