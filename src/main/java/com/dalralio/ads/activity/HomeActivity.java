/*
 * Hosts a bottom tab bar of four buttons that switch one container between the home, mall,
 * recommend and more fragments. Tapping a button calls menu_click, which maps the view id to an
 * index and passes it to setTabSelection. An index can also arrive through the "PAGE" intent extra
 * when the activity starts. setTabSelection opens one transaction, hides every fragment created so
 * far and resets all four buttons to their unselected look. It then adds the chosen fragment on
 * first use or shows the existing one, highlights its button and commits. Fragments stay in fields
 * once created, so switching tabs keeps each one alive instead of recreating it.
 */
package com.dalralio.ads.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.fragment.HomeFragment;
import com.dalralio.ads.fragment.MallFragment;
import com.dalralio.ads.fragment.MoreFragment;
import com.dalralio.ads.fragment.RecommendFragment;
import com.dalralio.ads.utils.Loading;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;

public class HomeActivity extends FragmentActivity {

	public static int mWinheight; // 屏幕高度

	private final String TAG = "AdActivityFragment ";
	private LinearLayout home_bt;
	private LinearLayout mall_bt;
	private LinearLayout more_bt;
	private LinearLayout join_bt;
	private TextView homebt_text;
	private TextView mallbt_text;
	private TextView joinbt_text;
	private TextView morebt_text;
	private ImageView homebt_img;
	private ImageView mallbt_img;
	private ImageView joinbt_img;
	private ImageView morebt_img;

	private FragmentManager fragmentManager;
	private HomeFragment homeFragment;
	private MoreFragment moreFragment;
	private MallFragment mallFragment;
	private RecommendFragment joinFragment;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private Loading loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Logs the version name and code at startup; if the lookup fails, the error is printed
			// and creation continues.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),
					0);
			LogUtil.recordLog(">>> >>>ONCREATE OF MAINPAGE \r\n"
					+ "Version: " + pi.versionName + "(" + pi.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// initView looks up the tab views, so it needs the layout set first, and it may already
		// select a tab from the intent.
		setContentView(R.layout.activity_main_fragment);
		initData();
		initView();
		sharedPreferencesUtil = SqAdApplication.getInstance().gSPUtil;
	}

	public void initView() {
		home_bt = (LinearLayout) findViewById(R.id.home_layout_btn);
		mall_bt = (LinearLayout) findViewById(R.id.mall_layout_btn);
		more_bt = (LinearLayout) findViewById(R.id.more_layout_btn);
		join_bt = (LinearLayout) findViewById(R.id.join_layout_btn);

		homebt_text = (TextView) findViewById(R.id.home_bt_text);
		mallbt_text = (TextView) findViewById(R.id.mall_btn_text);
		joinbt_text = (TextView) findViewById(R.id.join_btn_text);
		morebt_text = (TextView) findViewById(R.id.more_btn_text);

		homebt_img = (ImageView) findViewById(R.id.home_btn_image);
		mallbt_img = (ImageView) findViewById(R.id.mall_btn_image);
		joinbt_img = (ImageView) findViewById(R.id.join_btn_image);
		morebt_img = (ImageView) findViewById(R.id.more_btn_image);

		fragmentManager = getSupportFragmentManager();
		// Without a valid "PAGE" extra no tab is selected, and the container stays empty until a
		// button is tapped.
		String page = this.getIntent().getStringExtra("PAGE");
		if(StringUtil.stringIsValid(page))
		{
			setTabSelection(StringUtil.getInt(page));
		}
	}

	private void initData() {
	}

	public void menu_click(View v) {
		clearSelection();
		// An id not listed here leaves all buttons cleared and the current fragment still shown.
		switch (v.getId()) {
		case R.id.home_layout_btn:
			setTabSelection(0);
			break;
		case R.id.mall_layout_btn:
			setTabSelection(1);
			break;
		case R.id.join_layout_btn:
			setTabSelection(2);
			break;
		case R.id.more_layout_btn:
			setTabSelection(3);
			break;
		}
	}

	/**
	 * @param index
	 *            每个Tab页对应下标。0表示首页，1表示商城，2表示推荐，3表示更多。
	 */
	public void setTabSelection(int index) {
		// Hiding every fragment and adding or showing one in a single transaction makes the switch
		// apply together on commit; an index outside 0 to 3 only hides everything and clears the
		// buttons.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			// The first visit creates and adds the fragment; later visits show the instance kept
			// in the field, so it is not recreated.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.main_fragment_view, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			// The selected button gets the highlight colour and its pressed icon; clearSelection
			// undoes both.
			homebt_text.setTextColor(Color.rgb(253, 175, 67));
			homebt_img.setImageResource(R.drawable.fragment_home_icon_down);
			break;

		case 1:
			if (mallFragment == null) {
				mallFragment = new MallFragment();
				transaction.add(R.id.main_fragment_view, mallFragment);
			} else {
				mallFragment.onAttach(HomeActivity.this);
				transaction.show(mallFragment);
			}
			mallbt_text.setTextColor(Color.rgb(253, 175, 67));
			mallbt_img.setImageResource(R.drawable.fragment_mall_icon_down);
			break;
		case 2:
			if (joinFragment == null) {
				joinFragment = new RecommendFragment();
				transaction.add(R.id.main_fragment_view, joinFragment);
			} else {
				transaction.show(joinFragment);
			}
			joinbt_text.setTextColor(Color.rgb(253, 175, 67));
			joinbt_img.setImageResource(R.drawable.fragment_join_icon_down);
			break;
		case 3:
			if (moreFragment == null) {
				moreFragment = new MoreFragment();
				transaction.add(R.id.main_fragment_view, moreFragment);
			} else {
				transaction.show(moreFragment);
			}
			morebt_text.setTextColor(Color.rgb(253, 175, 67));
			morebt_img.setImageResource(R.drawable.fragment_more_icon_down);
			break;
		}
		transaction.commit();
	}

	/**
	 * Resets all four buttons to the unselected colour and icon; hideFragments calls this, so
	 * every setTabSelection starts from this state.
	 */
	public void clearSelection() {
		homebt_text.setTextColor(Color.parseColor("#92918D"));
		joinbt_text.setTextColor(Color.parseColor("#92918D"));
		mallbt_text.setTextColor(Color.parseColor("#92918D"));
		morebt_text.setTextColor(Color.parseColor("#92918D"));
		homebt_img.setImageResource(R.drawable.fragment_home_icon_up);
		joinbt_img.setImageResource(R.drawable.fragment_join_icon_up);
		mallbt_img.setImageResource(R.drawable.fragment_mall_icon_up);
		morebt_img.setImageResource(R.drawable.fragment_more_icon_up);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs never opened, which have no fragment in the container to hide.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (mallFragment != null) {
			transaction.hide(mallFragment);
		}
		if (joinFragment != null) {
			transaction.hide(joinFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
		clearSelection();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onTitleBack(View v) {
		finish();
	}

	private void setAllAlarm(){
		setLockAlarmTime();
        setDownLoadAlarmTime();
	}
	private void setLockAlarmTime(){
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.alarm.shuaqianlock");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // A trigger of 10000 ms on the RTC clock is already in the past, so the first broadcast
        // goes out at once and then repeats every 1000*60*5 = 300000 ms; FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent for this action.
        am.setRepeating(AlarmManager.RTC_WAKEUP, 10000, 1000*60*5, sender);
  }
	private void setDownLoadAlarmTime(){
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.alarm.shuaqiandownload");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Same pattern with an hourly interval, 1000*60*60 = 3600000 ms; the distinct action keeps
        // this pending intent apart from the lock one, although both use request code 0.
        am.setRepeating(AlarmManager.RTC_WAKEUP, 10000, 1000*60*60, sender);
  }
}
