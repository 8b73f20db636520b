/*
 * Shows a web page inside the app with back, forward, refresh and open-outside buttons, and a
 * title bar that follows the page's own title. onCreate reads the start address and the ad fields
 * from the launching intent into fields, loads the page, and for lock-screen ads reports a browse
 * and reveals a share button. onClick later uses those same fields to report a share and build its
 * text. The start address is kept so that the open-outside button and the share text still have an
 * address before the page reports one.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;

/**
 * In-app browser. Extras: type, url ("linkurl" for type "exchange"); for type "adlock" also adsid,
 * imgpath, text and an optional rebate label for the share button.
 */
public class BrowserActivity extends Activity implements OnClickListener {

	private WebView webView;
	private TextView titleText;
	/**
	 * Set once in onCreate from the intent extras and read again in onClick; adsid, imgpath and
	 * text stay null unless the caller supplied them.
	 */
	private String url, adsid, imgpath, text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// The mall's exchange button passes its link as "linkurl".
		url = "exchange".equals(type) ? intent.getStringExtra("linkurl") : intent.getStringExtra("url");
		adsid = intent.getStringExtra("adsid");
		imgpath = intent.getStringExtra("imgpath");
		text = intent.getStringExtra("text");

		titleText = (TextView) findViewById(R.id.browser_title);
		webView = (WebView) findViewById(R.id.browser_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this view instead of handing them to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The bar shows whatever title the loaded page reports, so it changes as the user
				// navigates.
				titleText.setText(title);
			}
		});
		webView.loadUrl(url);

		findViewById(R.id.ibtn_browser_back).setOnClickListener(this);
		findViewById(R.id.ibtn_browser_forward).setOnClickListener(this);
		findViewById(R.id.ibtn_browser_refresh).setOnClickListener(this);
		findViewById(R.id.ibtn_browser_outlink).setOnClickListener(this);

		// A lock-screen ad: the browse earns its rebate, and the ad can be shared from here.
		if ("adlock".equals(type)) {
			SqAdApplication.getInstance().dobusiness(this, AppConst.SQPushAdsAction, adsid, "BROWSE");
			TextView shareText = (TextView) findViewById(R.id.browser_share_tv);
			// The rebate text is added after the label the layout already holds rather than
			// replacing it.
			if (intent.getStringExtra("rebate") != null) {
				shareText.append(intent.getStringExtra("rebate"));
			}
			shareText.setVisibility(View.VISIBLE);
			shareText.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_browser_back:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.ibtn_browser_forward:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.ibtn_browser_refresh:
			webView.reload();
			break;
		case R.id.ibtn_browser_outlink:
			// Prefers the page now shown, which differs from the start address after navigation,
			// and falls back to the start address while the WebView has none.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl() != null ? webView.getUrl() : url)));
			break;
		case R.id.browser_share_tv:
			SqAdApplication.getInstance().dobusiness(this, AppConst.SQPushAdsAction, adsid, "SHARE");
			// The share text always uses the start address, not the page now shown; shareMsg sends
			// plain text when imgpath names no file.
			TestHomeTwoActivity.shareMsg(this, "选择分享方式", "分享", text + "\n详情请看：" + url, imgpath);
			break;
		default:
			break;
		}
	}
}
