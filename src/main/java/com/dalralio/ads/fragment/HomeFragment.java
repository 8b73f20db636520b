/*
 * Builds the home screen: it starts user-info and lock-ad requests, stores the screen size in the
 * "lock" preferences, then sets up an auto-flowing image banner, a scrolling text line, a
 * two-column grid, two animated number views and a share button, and sizes the ad and income areas
 * from the screen. Replies come back through onComplete, keyed by request index. A user-info reply
 * may update the stored user and always re-runs startChangeNum. An ad-list reply is parsed and
 * saved locally. Each time the fragment is shown again after being hidden, it asks for the user
 * info again.
 */
package com.dalralio.ads.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.ImageAdapter;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.HomePageController;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelBannerAd;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.widget.AutoScrollTextView;
import com.dalralio.ads.widget.CircleFlowIndicator;
import com.dalralio.ads.widget.InScrollGridView;
import com.dalralio.ads.widget.MagicTextView;
import com.dalralio.ads.widget.ViewFlow;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements HttpEventListener {

	private ViewFlow viewFlow ;

	UserController userController;
	HomePageController homePageController;
	LockAdController lockAdController;
	SharedPreferencesUtil sharedPreferencesUtil;
	DisplayMetrics displayMetrics;
	DbOperate dbOperate;

	MagicTextView money_textview,points_textview;
	LinearLayout homefragment_titleshare_layout;

	FrameLayout HomeAdLayout ;
	LinearLayout incomeLayout ;

	private AutoScrollTextView autoScrollTextView;
	InScrollGridView recommendGridView ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home, container, false);

		initData();
		initView(view);

		return view;
	}


	public void initData() {

		userController = new UserController(getActivity());
		homePageController = new HomePageController(getActivity());
		lockAdController = new LockAdController(getActivity());

		dbOperate = SqAdApplication.getInstance().dbOperate;

		// These two requests answer in onComplete as SQGetUserInfo and SQGetAdsList.
		userController.getUserInfoJson(this);
		lockAdController.getLockAdsJson(this);

		// Same preference file name and mode that LSImgUnLockFragment reads its saved pattern
		// from.
		sharedPreferencesUtil = new SharedPreferencesUtil(getActivity(), "lock", Context.MODE_PRIVATE);

		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);			
		// Stores the pixel size as plain number strings, e.g. "1080" and "1920" on a 1080×1920
		// display.
		Map<String, String> map = new HashMap<String, String>();
		map.put("width", String.valueOf(displayMetrics.widthPixels).trim());
		map.put("height", String.valueOf(displayMetrics.heightPixels).trim());
		sharedPreferencesUtil.add(map);

	}

	public void initView(View view) {

		viewFlow = (ViewFlow)view.findViewById(R.id.viewflow);
		viewFlow.setAdapter(new ImageAdapter(getActivity()));
		viewFlow.setmSideBuffer(4); 

		CircleFlowIndicator indic = (CircleFlowIndicator)view.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(4000);
		viewFlow.startAutoFlowTimer();

        autoScrollTextView = (AutoScrollTextView) view.findViewById(R.id.scroll_text);
        // 将WindowManager传入
        autoScrollTextView.init(getActivity().getWindowManager());
        // 让文字滚动起来
        autoScrollTextView.startScroll();   

		recommendGridView = (InScrollGridView)view.findViewById(R.id.homefragment_recommend_gridview);
		recommendGridView.setNumColumns(2);

		money_textview = (MagicTextView)view.findViewById(R.id.homefragment_money_text);
		money_textview.setOnClickListener(textClick);

		points_textview = (MagicTextView)view.findViewById(R.id.homefragment_points_text);
		points_textview.setOnClickListener(textClick);

		// Shows the values already held in the application's user model at once; onComplete calls
		// this again when fresh user info arrives.
		startChangeNum();

		homefragment_titleshare_layout = (LinearLayout)view.findViewById(R.id.homefragment_titleshare_layout);
		homefragment_titleshare_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent=new Intent(Intent.ACTION_SEND); //启动分享发送的属性
				intent.setType("text/plain"); //分享发送的数据类型
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); //分享的主题
				intent.putExtra(Intent.EXTRA_TEXT, "刷钱APP，手机APP中的ATM机!小伙伴快来试试吧！"); //分享的内容

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "选择分享方式"));//目标应用选择对话框的标题  

			}	
		});

		// Runs last, after every view above is bound.
		measureParmas(view);
	}

	/**
	 * Picks the MIME type from imgPath: null or "" gives text/plain, and an existing regular file
	 * gives image/png with the file attached as EXTRA_STREAM. A non-empty path that is not an
	 * existing file sets no type and no stream, and the subject and text are still sent.
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/png");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}	

	/**
	 * The ad frame gets a height of half the screen width, e.g. 540 px on a 1080 px wide screen.
	 * The income area fills what is left on screens at least 800 px tall and is a fixed 110 dp
	 * otherwise.
	 */
	public void measureParmas(View v){

		HomeAdLayout = (FrameLayout)v.findViewById(R.id.homefragment_adlayout);

		WindowManager wm = getActivity().getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				screenWidth/2);

		HomeAdLayout.setLayoutParams(params);

		incomeLayout = (LinearLayout)v.findViewById(R.id.homefragment_main_incomelayout);
		
		if(screenHeight >= 800){
			// Space taken by the ad frame plus 254 dp of other content. At 1080×1920 with density
			// 3 this is 540 + 762 = 1302; with a 72 px status bar the income area gets 1920 − 72 −
			// 1302 = 546 px.
			int cutHeight = screenWidth/2 + formatDipToPx(254);
			Log.d("cutHeight--------height", cutHeight+"------------");
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight-getStatusBarHeight()-cutHeight);
			incomeLayout.setLayoutParams(params3);
		} else {
			int totalHight = formatDipToPx(110);
			LinearLayout.LayoutParams params4 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, totalHight);
			incomeLayout.setLayoutParams(params4);
		}		
	}

	/**
	 * Rounds up, so 254 dp at density 1.5 gives 381 px and 110 dp gives 165 px.
	 */
	public int formatDipToPx(int dip) {  
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (int) Math.ceil(dip * dm.density);  
	}	

	/**
	 * Reads the platform's internal status_bar_height dimen id by reflection and resolves it to
	 * pixels. Any failure along the way leaves 0, so measureParmas then subtracts nothing for the
	 * status bar.
	 */
	public int getStatusBarHeight() {  
		int statusBarHeight = 0;  
		try {  
			Class<?> c = Class.forName("com.android.internal.R$dimen");  
			Object obj = c.newInstance();  
			Field field = c.getField("status_bar_height");  
			int x = StringUtil.getInt(field.get(obj).toString());  
			statusBarHeight = getActivity().getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {  
			e1.printStackTrace();  
		}  
		return statusBarHeight;  
	}  

	@Override
	public void onComplete(String reponse, int reqindex) {

		// Dispatches on the request index passed with each reply; indexes not listed here are
		// ignored.
		switch (reqindex) {
		case AppConst.SQGetbindUserSendCode :
			Log.d("HomeFragment-->onComplete-->SQGetbindUserSendCode", reponse);
			break;
		case AppConst.SQGetAdsList :
			Log.d("HomeFragment-->onComplete-->SQGetAdsList", reponse);

			lockAdController.parseLockAdList(reponse);
			lockAdController.saveLockAdToLocal();

			break;
		case AppConst.SQGetUserInfo :
			Log.d("HomeFragment-->onComplete-->SQGetUserInfo", reponse);

			// A parsed user is written to the local database only when it has a valid UUID. The
			// number views are refreshed either way.
			ModelUser updataUser = userController.parseModelUser(reponse);
			if(StringUtil.stringIsValid(updataUser.getUUID())){
				userController.updateUserInfoInLocak(dbOperate, updataUser);
			}

			startChangeNum();

			break;
		case AppConst.SQGetBannerAd:
			Log.d("HomeFragment-->onComplete-->SQGetBannerAd", reponse);
			List<ModelBannerAd> list = homePageController.parseBannerAdList(reponse);
			// Old banner rows are deleted only when the reply holds at least one ad, so an empty
			// reply keeps the stored banners. Each new ad then writes itself through dbOperate.
			if(list.size()!=0){
				homePageController.deleteBannerAdDBinfo();
			}
			for(ModelBannerAd bad:list){
				bad.handleThisAd(dbOperate);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Fires when the fragment becomes visible after being hidden, so the balance shown is
		// refreshed from the server.
		if(!hidden){
			userController.getUserInfoJson(this);
		}
	}	

	@Override
	public void onResume() {
		super.onResume();
	}

	OnClickListener textClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			default:
				break;
			}
		}
	};


	@Override
	public void onError(Exception e) {
		// Uses the application context rather than the activity. The same timeout text is shown
		// for any exception reported here.
		Toast.makeText(SqAdApplication.getInstance(), "连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
		e.printStackTrace();
	}

	@Override
	public void onCancel() {

	}

	public void startChangeNum(){

		// Money is animated only when the string is valid and not exactly "0", so the view
		// otherwise keeps its current value. It is converted with changeF2Y before parsing, and a
		// parse failure is only logged.
		String strMoney = SqAdApplication.getInstance().modelUser.getMoney();
		if(StringUtil.stringIsValid(strMoney)&&!strMoney.equals("0")){
			try {
				double money = StringUtil.getDouble(StringUtil.changeF2Y(strMoney));
				money_textview.setValue(money);
				money_textview.startChange();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Points are parsed as an int and shown with format "0", so no decimals appear.
		points_textview.setValue ( StringUtil.getInt( SqAdApplication.getInstance().modelUser.getPoints() ) );
		points_textview.setDecimalFormat("0");
		points_textview.startChange();		
	}	


}
