/*
 * Runs the home dashboard: an auto-scrolling banner strip, a scrolling notice line, animated money
 * and points counters, and tiles that open the other screens or share an invite. onCreate builds
 * the views and shows the counters from the cached user model. Every onResume asks for fresh user
 * info, which onComplete saves before replaying the counters, and also carries out any share left
 * pending in preferences. shareMsg is static, so BrowserActivity uses it as well.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.ImageAdapter;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.widget.AutoScrollTextView;
import com.dalralio.ads.widget.CircleFlowIndicator;
import com.dalralio.ads.widget.MagicTextView;
import com.dalralio.ads.widget.ViewFlow;

import java.io.File;

/**
 * Main dashboard: banners, notice ticker, money and points, and tiles to the other screens. It
 * also carries out the share the lock screen leaves in the default preferences.
 */
public class TestHomeTwoActivity extends Activity implements HttpEventListener {

	private static final int[] tiles = { R.id.test_layout_money, R.id.test_layout_point, R.id.test_layout_share,
			R.id.test_layout_shop, R.id.test_layout_game, R.id.test_layout_find, R.id.test_layout_lockset,
			R.id.test_layout_ad };
	private UserController userController;
	private MagicTextView money_textview, points_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_newhome_two);
		userController = SqAdApplication.getInstance().userController;
		// The banners the strip shows next time; nothing else asks for them.
		SqAdApplication.getInstance().dobusiness(this, AppConst.SQGetBannerAd, null, null);

		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.test_viewflow);
		viewFlow.setAdapter(new ImageAdapter(this));
		viewFlow.setmSideBuffer(4);
		viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.test_viewflowindic));
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(4000);
		viewFlow.startAutoFlowTimer();

		AutoScrollTextView autoScrollTextView = (AutoScrollTextView) findViewById(R.id.test_home_scroll_text);
		autoScrollTextView.init(getWindowManager());
		autoScrollTextView.startScroll();

		money_textview = (MagicTextView) findViewById(R.id.test_money_text);
		points_textview = (MagicTextView) findViewById(R.id.test_points_text);
		// Every id in tiles goes to tileClick; an id the switch there does not handle does
		// nothing.
		for (int id : tiles) {
			findViewById(id).setOnClickListener(tileClick);
		}
		startChangeNum();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reply arrives in onComplete; asking on every resume refreshes the figures after
		// returning from another screen.
		userController.getUserInfoJson(this);
		doShare();
	}

	/**
	 * "ifdoshare" is "shareIMG" (sharepath is the ad image) or "shareURL" (sharepath is the text);
	 * both keys are cleared once the chooser is up.
	 */
	private void doShare() {
		SharedPreferencesUtil spUtil = SqAdApplication.getInstance().gSPUtil;
		String ifdoshare = spUtil.get("ifdoshare");
		if (StringUtil.stringIsValid(ifdoshare)) {
			String sharepath = spUtil.get("sharepath");
			// Any value other than "shareIMG" is shared as text, with sharepath as the message.
			if (ifdoshare.equals("shareIMG")) {
				shareMsg(this, "选择分享方式", "分享", null, sharepath);
			} else {
				shareMsg(this, "选择分享方式", "分享", sharepath, null);
			}
			spUtil.delete("ifdoshare");
			spUtil.delete("sharepath");
		}
	}

	/**
	 * Shares the image at imgPath when it is a file, otherwise plain text.
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// A null path, or one that names no regular file, keeps the plain-text type with no
		// attached stream.
		if (imgPath != null && new File(imgPath).isFile()) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		// The text is attached in both cases and may be null, as when doShare shares an image.
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// The new-task flag lets a caller pass a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	OnClickListener tileClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.test_layout_money:
				open(IncomeActivity.class, "type", "money");
				break;
			case R.id.test_layout_point:
				open(IncomeActivity.class, "type", "point");
				break;
			case R.id.test_layout_shop:
				open(HomeActivity.class, "PAGE", "1");
				break;
			case R.id.test_layout_game:
				open(GameActivity.class, null, null);
				break;
			case R.id.test_layout_find:
				open(FindActivity.class, null, null);
				break;
			case R.id.test_layout_lockset:
				open(LockSettingActivity.class, null, null);
				break;
			case R.id.test_layout_ad:
				open(AdListActivity.class, null, null);
				break;
			case R.id.test_layout_share:
				// The invite text ends with the user's uuid added after the share address.
				shareMsg(TestHomeTwoActivity.this, "选择分享方式", "分享", AppConst.SHAREAPK_TXT + AppConst.SHAREAPK_URL
						+ SqAdApplication.modelUser.getUUID(), null);
				break;
			default:
				break;
			}
		}
	};

	private void open(Class<?> activity, String key, String value) {
		Intent i = new Intent(this, activity);
		// A null key starts the screen with no extras.
		if (key != null) {
			i.putExtra(key, value);
		}
		startActivity(i);
	}

	/**
	 * As HomeFragment: money is stored in fen and shown in yuan, and skipped while "0".
	 */
	public void startChangeNum() {
		String strMoney = SqAdApplication.modelUser.getMoney();
		// A missing value or "0" skips the money animation and leaves that counter as it is.
		if (StringUtil.stringIsValid(strMoney) && !strMoney.equals("0")) {
			try {
				// changeF2Y gives the yuan text and getDouble parses it; for example "1250" fen
				// shows as 12.5.
				money_textview.setValue(StringUtil.getDouble(StringUtil.changeF2Y(strMoney)));
				money_textview.startChange();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		points_textview.setValue(StringUtil.getInt(SqAdApplication.modelUser.getPoints()));
		// The "0" format shows points as whole numbers.
		points_textview.setDecimalFormat("0");
		points_textview.startChange();
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		if (reqindex == AppConst.SQGetUserInfo) {
			Log.d("TestHomeTwoActivity-->onComplete-->SQGetUserInfo", reponse);
			ModelUser updataUser = userController.parseModelUser(reponse);
			// Only a reply carrying a uuid is written to the database, but the counters are
			// replayed either way.
			if (StringUtil.stringIsValid(updataUser.getUUID())) {
				userController.updateUserInfoInLocak(SqAdApplication.getInstance().dbOperate, updataUser);
			}
			startChangeNum();
		}
	}

	@Override
	public void onError(Exception e) {
		// The application context lets the toast show even if the activity is going away.
		Toast.makeText(SqAdApplication.getInstance(), "连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
		e.printStackTrace();
	}

	@Override
	public void onCancel() {
	}
}
