/*
 * Runs an ad lock screen that shows over the system keyguard. It decodes the current ad's large
 * image into a bitmap, places lock and unlock fragments in one container, and maps each code a
 * fragment finishes with to an action: open the ad in a browser, share it, report an unlock, start
 * the scanner, or launch a shortcut app. A launch without the "CALLER" extra sends the user to the
 * chosen launcher instead. The application-wide need_exit flag controls leaving: deliberate exits
 * set it true first, and onPause relaunches this activity when it is left while the flag is false
 * and no call is active.
 */
package com.dalralio.ads.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.controller.SettingController;
import com.dalralio.ads.fragment.LSImgUnLockFragment;
import com.dalralio.ads.fragment.LSLockFragment;
import com.dalralio.ads.fragment.LSNumUnlockFragment;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.ManageKeyguard;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.zxing.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class LockScreenActivity extends FragmentActivity {

	private SettingController settingController;
	private SharedPreferencesUtil sharedPreferencesUtil;
	public static final String PACKAGE_NAME = "com.shuqianapp.ad";
	/**
	 * Decoded large ad image. It stays null when no ad has a valid ads id or when decoding ran out
	 * of memory, so readers must check for null.
	 */
	public Bitmap bmpScreen;
	/**
	 * Assigned in onCreate after the content view is set.
	 */
	public static LockScreenActivity instance;
	/**
	 * Path the current bitmap came from; checkBitmap compares it with the ad's path to decide
	 * whether to decode again.
	 */
	public String strBmpPath = "";
	
	/**
	 * Decodes only when the current ad has a valid ads id and otherwise leaves bmpScreen null.
	 * After the decode attempt, successful or not, it records the ad's id as the last one shown.
	 */
	public void initBitmap(){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// These options let the system reclaim the decoded pixels on older Android versions; newer
		// versions ignore them.
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		ModelLockAd ad = SqAdApplication.getInstance().getModelAd();
		bmpScreen = null;
		if (StringUtil.stringIsValid(ad.getAdsid())) {
			strBmpPath = ad.getBigImagePath();
			try {
				bmpScreen = BitmapFactory.decodeFile(strBmpPath, opts);
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
				System.gc();
				bmpScreen = null;
			}
			// The id is joined with an empty string to make it text, then trimmed before it is
			// stored.
			SqAdApplication.getInstance().gSPUtil.addLastADID((SqAdApplication.
					getInstance().getModelAd().getId()+"").trim());
		}
	}
	
	/**
	 * Decodes again in three cases: the ad's image path changed (the old bitmap is recycled
	 * first), the bitmap was recycled, or the bitmap is missing. Nothing happens when no ad has a
	 * valid ads id.
	 */
	public void checkBitmap(){
		ModelLockAd ad = SqAdApplication.getInstance().getModelAd();
		if (StringUtil.stringIsValid(ad.getAdsid())) {
			if (!strBmpPath.equals(ad.getBigImagePath())){
				strBmpPath = ad.getBigImagePath();
				// Recycling before decoding frees the old pixels, so two full images never need to
				// be held at once.
				recycleBMP();
				initBitmap();
			}else{
				if (bmpScreen != null && bmpScreen.isRecycled()){
					initBitmap();
				}
				// If the decode just above failed and left null, this check tries once more.
				if (bmpScreen == null){
					initBitmap();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Decoding before initView means the bitmap is ready by the time LSLockFragment is
		// created.
		initBitmap();
		// Cleared so that leaving this new lock screen brings it back until a deliberate exit sets
		// the flag again.
		SqAdApplication.getInstance().need_exit = false;
		settingController = new SettingController(this);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		initData();
		// requestWindowFeature must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Shows this window above the keyguard and dismisses a keyguard that has no security.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		this.setContentView(R.layout.activity_screenlock);
		instance = this;
		// ifSysCall may start the launcher and finish here; initView still runs afterwards.
		ifSysCall();
		initView();
	}
	
	public SettingController getSettingController() {
		return settingController;
	}

	public void setSettingController(SettingController settingController) {
		this.settingController = settingController;
	}

	public SharedPreferencesUtil getSharedPreferencesUtil() {
		return sharedPreferencesUtil;
	}

	public void setSharedPreferencesUtil(SharedPreferencesUtil sharedPreferencesUtil) {
		this.sharedPreferencesUtil = sharedPreferencesUtil;
	}
	
	/**
	 * Relaunches from onPause always carry "CALLER", so a missing extra means some other start. In
	 * that case the user goes to the stored launcher, and need_exit is set before finish so that
	 * leaving does not relaunch the lock screen.
	 */
	public void ifSysCall(){
		String strCaller = getIntent().getStringExtra("CALLER");
		if (strCaller == null){
			// When no launcher has been recorded, selectDefaultLauncher is called before the
			// package and class names are read.
			if (!settingController.getIfHaveSetLauncher()){
				settingController.selectDefaultLauncher();
			}
			Intent intent = new Intent();
	        //设置包名和跳转的activity
	        intent.setClassName(settingController.getlauncherpackname(), settingController.getlauncherclassname());
	        //跳转
	        startActivity(intent);
	        SqAdApplication.getInstance().need_exit = true;
	        finish();
		}
	}

	public void initData(){
		
		
	}
	
	/**
	 * Assigns manager, which gotoSecondLock also uses, so this must run before any second-stage
	 * unlock.
	 */
	public void initView(){
		manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		LSLockFragment fragment = new LSLockFragment();
		transaction.replace(R.id.screen_lock_layout, fragment, null);
		// commitAllowingStateLoss lets the swap go through even after state has been saved; the
		// cost is that the change is lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * onlySlide 0 picks the number unlock fragment, and any other value picks the image unlock
	 * fragment. toWhere is passed to either one under the "TOWHERE" argument key.
	 */
	public void gotoSecondLock(int onlySlide, int toWhere){
		FragmentTransaction transaction = manager.beginTransaction();
		if (onlySlide == 0){
			LSNumUnlockFragment fragment = new LSNumUnlockFragment();
			Bundle bundle=new Bundle();
			bundle.putInt("TOWHERE",toWhere);
			fragment.setArguments(bundle);
			transaction.replace(R.id.screen_lock_layout, fragment, null);
		}else{
			LSImgUnLockFragment fragment = new LSImgUnLockFragment();
			Bundle bundle=new Bundle();
			bundle.putInt("TOWHERE",toWhere);
			fragment.setArguments(bundle);
			transaction.replace(R.id.screen_lock_layout, fragment, null);
		}
		transaction.commitAllowingStateLoss();
	}

	private FragmentManager manager;

	/**
	 * Codes: 0 opens the ad in BrowserActivity, 1 shows a toast, 2 shares, 3 reports an unlock, 4
	 * starts the scanner, 5 starts the scanner with the flashlight, 6 and 7 launch shortcut slots.
	 * Every code, including unknown ones, ends by setting need_exit and finishing.
	 */
	public void onFragmentfinish( int which) {
		Intent i = new Intent();
		ModelLockAd ad = SqAdApplication.getInstance().getModelAd();
		if (which == 0){
			// Codes 0, 2 and 3 do nothing when the ad has no valid ads id, but the activity still
			// closes.
			if (StringUtil.stringIsValid(ad.getAdsid())) {
				i.setClass(this, BrowserActivity.class);
				i.putExtra("type", "adlock");
				i.putExtra("url", ad.getLink());
				i.putExtra("adsid", ad.getAdsid());
				i.putExtra("imgpath", ad.getBigImagePath());
				i.putExtra("text", ad.getDescription());
				try {
					// The "rebate" extra is added only when getShowStatus(adsid, 2) is true. Any
					// exception in this block is swallowed, so the browser still opens, just
					// without the extra.
					if (SqAdApplication.getInstance().lockAdController.getShowStatus(SqAdApplication.getInstance()
							.getModelAd().getAdsid(),2) && SqAdApplication.getInstance().getModelAd() != null) {
						// checkUserPerfect chooses the rebate field. For example, share_rebate
						// "50" gives "+" + changeF2Y("50") + "元". An invalid value or "0" adds no
						// extra.
						if (SqAdApplication.getInstance().userController.checkUserPerfect()){
							if (StringUtil.stringIsValid(SqAdApplication.getInstance().getModelAd().
									getShare_rebate()) && !SqAdApplication.getInstance().getModelAd().
									getShare_rebate().equals("0")) {
								String rebate = "+" + StringUtil.changeF2Y(SqAdApplication.getInstance().
										getModelAd().getShare_rebate())+"元";
								i.putExtra("rebate", rebate);
							}
						}else{
							if (StringUtil.stringIsValid(SqAdApplication.getInstance().getModelAd().
									getShare_rebate_nobind()) && !SqAdApplication.getInstance().getModelAd().
									getShare_rebate_nobind().equals("0")) {
								String rebate = "+" + StringUtil.changeF2Y(SqAdApplication.getInstance().
										getModelAd().getShare_rebate_nobind())+"元";
								i.putExtra("rebate", rebate);
							}
						}

					}
				} catch (Exception e) {
				}
				startActivity(i);
			}
		}else if (which == 1){
			Toast.makeText(this, "成功点赞", Toast.LENGTH_SHORT).show();
		}else if (which == 2){	
			if (StringUtil.stringIsValid(ad.getAdsid())) {
				// The SHARE action is reported before the share screen opens.
				SqAdApplication.getInstance().dobusiness(this,AppConst.SQPushAdsAction, ad.getAdsid(), "SHARE");
		        i.setClass(this, TestHomeTwoActivity.class);
		        Map<String,String> map = new HashMap<String, String>();
		        // Share type 1 shares the image file path; any other type shares the description
		        // followed by the link. The map is saved through sharedPreferencesUtil before
		        // TestHomeTwoActivity starts.
		        if (ad.getSharetype() == 1){
		        	map.put("ifdoshare", "shareIMG");
		        	map.put("sharepath", ad.getBigImagePath());
		        }else{
		        	map.put("ifdoshare", "shareURL");
		        	map.put("sharepath", ad.getDescription()+"\n详情请看："+ad.getLink());
		        }
		        sharedPreferencesUtil.add(map);
		        startActivity(i);
			}
		}else if (which == 3){	
			if (StringUtil.stringIsValid(ad.getAdsid())) {
				SqAdApplication.getInstance().dobusiness(this,AppConst.SQPushAdsAction, ad.getAdsid(), "UNLOCK");
			}
		}else if (which == 4){
			Intent it = new Intent();
			it.setClass(this, CaptureActivity.class);
			// NEW_TASK with CLEAR_TASK starts the scanner in a fresh task, and NO_HISTORY drops it
			// from the stack once it is left.
			it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
		}else if (which == 5){	
			Intent it = new Intent();
			it.setClass(this, CaptureActivity.class);
			it.putExtra("flashlight", true);
			it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
		}else if (which == 6){
			// Slot 1 holds a package name. The phone and camera packages map to the system dial
			// and still-camera intents; any other package uses its launch intent, and nothing
			// starts if it has none. An empty slot opens ShortCutChooseActivity to pick slot 1.
			if (StringUtil.stringIsValid(SqAdApplication.getInstance().
					lockSPUtil.get("shortcut1"))){
				if (SqAdApplication.getInstance().
						lockSPUtil.get("shortcut1").equals("com.android.phone")){
				    // "tel:" with no number opens the dialer with nothing filled in.
				    Intent i1 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"));  
		    	    i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	    startActivity(i1);  
				}else if (SqAdApplication.getInstance().
						lockSPUtil.get("shortcut1").equals("com.android.camera")){
					Intent it = new Intent();
					it.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}else{
					PackageManager packageManager = getPackageManager();
				    Intent i1 = packageManager.getLaunchIntentForPackage(SqAdApplication.getInstance()
							.lockSPUtil.get("shortcut1"));  
				    if (i1 != null) {
				    	startActivity(i1); 
				    }
				}
			}else{
				Intent choose = new Intent(this, ShortCutChooseActivity.class);
				choose.putExtra("shortcutnum", 1);
				startActivity(choose);
			}   
		}else if (which == 7){	
			// Same rules as slot 1, using "shortcut2" and shortcut number 2.
			if (StringUtil.stringIsValid(SqAdApplication.getInstance().
					lockSPUtil.get("shortcut2"))){
				if (SqAdApplication.getInstance().
						lockSPUtil.get("shortcut2").equals("com.android.phone")){
				    Intent i2 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"));  
		    	    i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	    startActivity(i2);  
				}else if (SqAdApplication.getInstance().
						lockSPUtil.get("shortcut2").equals("com.android.camera")){
					Intent it = new Intent();
					it.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}else{
					PackageManager packageManager = getPackageManager();
				    Intent i2 = packageManager.getLaunchIntentForPackage(SqAdApplication.getInstance().
				    		lockSPUtil.get("shortcut2"));  
				    if (i2 != null) {
				    	startActivity(i2);  
				    }
				}
			}else{
				Intent choose = new Intent(this, ShortCutChooseActivity.class);
				choose.putExtra("shortcutnum", 2);
				startActivity(choose);
			}
		}
		// Set before finish so that onPause and onDestroy do not start the lock screen again.
		SqAdApplication.getInstance().need_exit = true;
		this.finish();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.recordLog(">>> >>>LockFragmentActivity->onKeyDown ,  KeyEvent is: " + event.toString() + " keyCode is:" + keyCode);
		// These keys are swallowed while the lock screen is shown
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SYM:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Entry 0 of getRunningTasks is the task in front; its top activity shows where the user
		// went.
		ComponentName topActivity = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(2).get(0).topActivity;
		TelephonyManager telephonyManager = (TelephonyManager) (this.getSystemService(Context.TELEPHONY_SERVICE));
		// Relaunches only when the phone is not ringing, the front activity's class name lacks
		// "LockScreen", need_exit is false, and the call state is idle. Leaving for another app
		// therefore brings the lock screen back, while leaving during a call does not.
		if ((telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING) && (!topActivity.getClassName().contains("LockScreen"))){
			if (!SqAdApplication.getInstance().need_exit){
				if (((TelephonyManager) (this.getSystemService(Context.TELEPHONY_SERVICE))).getCallState() == TelephonyManager.CALL_STATE_IDLE){
					Intent it = new Intent();
					it.setClass(this, LockScreenActivity.class);
					// ifSysCall only checks that this extra is not null, so any value prevents the
					// redirect to the launcher.
					it.putExtra("CALLER", "US");
					it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(it);
				}
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		// Runs before super.onResume so a changed ad or a recycled image is reloaded before the
		// fragments draw.
		checkBitmap();
		if (ManageKeyguard.inKeyguardRestrictedInputMode()) {
			ManageKeyguard.disableKeyguard(SqAdApplication.getInstance());
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ComponentName topActivity = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(2).get(0).topActivity;
		if (!topActivity.getClassName().contains("LockScreen") && !SqAdApplication.getInstance().need_exit){
			if (((TelephonyManager) (this.getSystemService(Context.TELEPHONY_SERVICE))).getCallState() == TelephonyManager.CALL_STATE_IDLE){
				Intent it = new Intent();
				it.setClass(this, LockScreenActivity.class);
				it.putExtra("CALLER", "US");
				it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
		}
		
		// Frees the image pixels when the activity is destroyed; a new instance decodes its own
		// copy in onCreate.
		recycleBMP();
		
		Log.d("--------onDestroy---------", "onDestroy");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {   
	   // Adds a fixed key-value pair so outState always holds at least one entry before super
	   // saves the fragment state.
	   outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");   
	   super.onSaveInstanceState(outState);   
	}
	
	/**
	 * Recycles only a live bitmap and then nulls the field, so checkBitmap and initBitmap treat it
	 * as missing and decode again.
	 */
	public void recycleBMP(){
		if (bmpScreen != null && !bmpScreen.isRecycled()) {
			bmpScreen.recycle();
			bmpScreen = null;
			System.gc();
		}
	}
}
