/*
 * Keeps a foreground service alive that listens for screen and call-state broadcasts and shows a
 * lock-screen ad activity. When the screen turns off, it disables the system keyguard and picks
 * the next ad with getAd2Show. Then, if no call is active and the lock setting is on, it starts
 * LockScreenActivity. When a call returns to idle, the activity is started again. The chosen ad
 * travels through the application singleton (setModelAd) and the last shown id through shared
 * preferences. onDestroy asks the system to start the service again.
 */
package com.dalralio.ads.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.LockScreenActivity;
import com.dalralio.ads.activity.TestHomeTwoActivity;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.ManageKeyguard;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyLockScreenService extends Service {
	
	private  static String TAG="MyLockScreenService"; 
		
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "***********onCreate registerReceiver");
		LogUtil.recordLog("ONCREATE - MyLockScreenService");
		// SCREEN_ON and SCREEN_OFF broadcasts reach only receivers registered at runtime, which is
		// why all three are registered here and unregistered in onDestroy.
		IntentFilter mScreenOnFilter=new IntentFilter( ACT_SCREEN_ON);
		mScreenOnFilter.setPriority(1000);
	    registerReceiver(mScreenOnReceiver , mScreenOnFilter);
		
		IntentFilter mScreenOffFilter=new IntentFilter( ACT_SCREEN_OFF );
		mScreenOffFilter.setPriority(900);
		registerReceiver(mScreenOffReceiver , mScreenOffFilter);
		
		IntentFilter mphoneStatusFilter=new IntentFilter( "android.intent.action.PHONE_STATE");
		mphoneStatusFilter.setPriority(1000);
		registerReceiver(mphoneStatusReceiver , mphoneStatusFilter);
		
		Intent notificationIntent = new Intent(this, TestHomeTwoActivity.class);
		//点击后是跳转到主界面等等   
		PendingIntent pendingIntent= PendingIntent.getActivity(this, 0, notificationIntent, 0);
		Notification notification  = new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.ic_launcher)    
		        .setContentTitle("刷钱")    
		        .setContentText("刷钱持续为你赚钱哦!")   
		        .setContentIntent(pendingIntent)    
		        .build();    

		// Running in the foreground with a persistent notification lowers the chance that the
		// system kills the service while it still needs screen events.
		startForeground(2, notification);
	
	}
	/**
	 * Instance field initializers run when the object is constructed, so these values are already
	 * set when onCreate reads them.
	 */
	private final String ACT_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	private final String ACT_SCREEN_ON = "android.intent.action.SCREEN_ON";
	

    private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

		    // This receiver only logs; it triggers no lock-screen behaviour.
		    if(intent.getAction()==null) {
		    	LogUtil.recordLog(">>> >>>MyLockScreenService->mScreenOffReceiver  action is null");
		    } else {
		    	LogUtil.recordLog(">>> >>>MyLockScreenService->mScreenOnReceiver ,  action is: "+intent.getAction());
		    	if(intent.getAction().equals(ACT_SCREEN_ON)) {
				    Log.i(TAG, "------"+ACT_SCREEN_ON+"------");
		    	}
		    }
		}
		
    };
	
	private BroadcastReceiver mScreenOffReceiver=new BroadcastReceiver() {
		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action==null) {
				LogUtil.recordLog(">>> >>>MyLockScreenService->mScreenOffReceiver  action is null");
			} else {
			  LogUtil.recordLog(">>> >>>MyLockScreenService->mScreenOffReceiver ,  action is: "+action);
			  Log.d(TAG, action);
			  if(action.equals(ACT_SCREEN_OFF))
			    {
				  // The order matters: the keyguard is disabled and the ad is stored on the
				  // application before the activity starts, so the ad is already in place when it
				  // launches.
				  ManageKeyguard.disableKeyguard(SqAdApplication.getInstance());
				  getAd2Show();
				  TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				  // The lock screen is shown only when no call is ringing or active and the lock
				  // setting is on.
				  if(telMgr != null && telMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					  if(SqAdApplication.getInstance().getLockStatus()) {
						  SqAdApplication.getInstance().changeColor();
						  start(context);
					  }
				  }
			    }
			}
		}
	};

	private BroadcastReceiver mphoneStatusReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction()==null) {
				LogUtil.recordLog(">>> >>>MyLockScreenService->mphoneStatusReceiver  action is null");
			} else {
			  LogUtil.recordLog(">>> >>>MyLockScreenService->mphoneStatusReceiver ,  action is: "+intent.getAction());
			  if(intent.getAction().equals("android.intent.action.PHONE_STATE")) {
				  TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				  if(tm.getCallState() == TelephonyManager.CALL_STATE_IDLE){
				   
					  // After a call ends, the lock screen comes back unless need_exit is set.
					  if( SqAdApplication.getInstance().getLockStatus() && !SqAdApplication.getInstance().need_exit) {
						  start(context);								
					  }
					  
				  }
			  }
			}
		}
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Log.d("onStartCommand", "***********onStartCommand MyLockScreenService");
        LogUtil.recordLog("ONSTARTCOMMAND - MyLockScreenService" + "-only log do nothing");		
		// If the process is killed, the system restarts the service and redelivers the last
		// intent. The intent's contents are never read here.
		return START_REDELIVER_INTENT;
	}
	
	

public void getAd2Show(){
	SharedPreferencesUtil mSP =SqAdApplication.getInstance().gSPUtil;
	LockAdController mAdsController = SqAdApplication.getInstance().lockAdController;
	String showad = mSP.get("lastshowadid");
 	 // An empty stored value becomes "0", so in the rotation below any ad with a positive id beats
 	 // it.
 	 if(showad.equals(""))
 		showad = "0";
 	ArrayList<String> inTimelist = mAdsController.getShowTimeAdsid();
 	int i;
 	boolean is_found = false;
 	if(inTimelist.size() >0){
     	// First preference is the first in-time ad for which CheckAdIfShow returns false; its
     	// adsid is saved under "showid".
     	for(i = 0;i< inTimelist.size();i++) {
			if(!mAdsController.CheckAdIfShow( inTimelist.get(i)))
				break;
    	}
     	if(i < inTimelist.size()) {
     		ModelLockAd ad = mAdsController.getLockAdById(inTimelist.get(i));
			SqAdApplication.getInstance().setModelAd(ad);
	 		Map<String,String> map = new HashMap<String,String>();
		 	map.put("showid", (ad.getAdsid()+"").trim());
		 	mSP.add(map);
		 	return ;
     	 }
     	// Otherwise the ads rotate: the first ad whose id is above the stored last-shown id is
     	// taken. For example, ids 3, 5, 8 with "5" stored pick 8.
     	for(i = 0;i< inTimelist.size();i++) {
				
				ModelLockAd ad = mAdsController.getLockAdById(inTimelist.get(i));
				if(ad.getId() > StringUtil.getInt(showad)) {
					Map<String,String> map = new HashMap<String,String>();
				 	map.put("showid", (ad.getAdsid()+"").trim());
				 	mSP.add(map);
					SqAdApplication.getInstance().setModelAd(ad);
					is_found = true;
					return ;
				}
     	}
     	// When no id is higher, the choice wraps to the first ad; for example, with "8" stored it
     	// picks 3. An empty list leaves the current model ad unchanged.
     	if(!is_found) {
     		ModelLockAd ad = mAdsController.getLockAdById(inTimelist.get(0));
     		Map<String,String> map = new HashMap<String,String>();
		 	map.put("showid", (ad.getAdsid()+"").trim());
		 	mSP.add(map);
			SqAdApplication.getInstance().setModelAd(ad);
		 	return ;
     	}
 	}// end if(inTimelist.size() >0)
 	
}
private void start(Context context){
	Intent it = new Intent();
	it.setClass(context, LockScreenActivity.class);
	it.putExtra("CALLER", "US");
	// NEW_TASK is required when a receiver or service context starts an activity. CLEAR_TASK,
	// which needs NEW_TASK, drops any existing task so only one lock-screen instance exists.
	// NO_HISTORY and EXCLUDE_FROM_RECENTS keep it off the back stack and out of recents.
	it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	context.startActivity(it);
}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LogUtil.recordLog(">>> >>>MyLockScreenService onDestroy()");   
		Intent localIntent = new Intent();
		localIntent.setClass(this, MyLockScreenService.class);
		// Asks the system to start this service again while it is being torn down; the returned
		// component is only logged.
		ComponentName componentName = startService(localIntent);
		if (componentName == null) {
			LogUtil.recordLog(">>> >>>RECREATE MyLockScreenService in service onDestroy");
		}		
		else {
			LogUtil.recordLog(">>> >>>FOUND MyLockScreenService in service onDestroy"+" - "+  componentName);
		}

		// All three receivers registered in onCreate must be unregistered here, or they would leak
		// past this instance.
		unregisterReceiver(mScreenOnReceiver);
		unregisterReceiver(mScreenOffReceiver);
		unregisterReceiver(mphoneStatusReceiver);
	}

}
