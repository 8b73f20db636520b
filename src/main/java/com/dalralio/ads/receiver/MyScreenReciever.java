package com.dalralio.ads.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.LockScreenActivity;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.service.MyLockScreenService;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyScreenReciever extends BroadcastReceiver{

	private static final String TAG = "PhoneStatReceiver";
    private static boolean incomingFlag = false;
    private static String incoming_number = null;
    private boolean isRegistered = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.recordLog(">>> >>>MyScreenReciever->onReceive ,  action is: " + action);
		checkService(context);
		if (action.equals(Intent.ACTION_SCREEN_ON) ) {  
			gotoService(context, 99, 0);	
            abortBroadcast();
        } else if(action.equals(Intent.ACTION_SCREEN_OFF))
        {
        	getShowAd();
        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        	if(tm.getCallState() == TelephonyManager.CALL_STATE_IDLE)//空闲
        	{ 
        		if(SqAdApplication.getInstance().getLockStatus())
        		{
        			SqAdApplication.getInstance().changeColor();
        			start(context);	
        		}
        		
        		abortBroadcast();
        	}
        }else if(action.equals("android.intent.action.PACKAGE_RESTARTED"))
        {
        	System.out.println("======设置强制关闭启动启动");
        }
        else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
        	System.out.println("======网络改变启动");
        	System.out.println("======网络改变为有效时启动service下载广告");
        	gotoService(context, 50, 0);
        }
        else if(action.equals("android.intent.action.PHONE_STATE"))
        {
        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        	if(tm.getCallState() == TelephonyManager.CALL_STATE_IDLE)
        	{           		
        		if(SqAdApplication.getInstance().getLockStatus() 
        				&& !SqAdApplication.getInstance().need_exit)
        		{
        			start(context);	
        		}        	
        	}
        	SqAdApplication.getInstance().need_exit = false;
        }
	}

	private void checkService(Context context)
	{
        ActivityManager manager = (ActivityManager) SqAdApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyLockScreenService.class.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
                LogUtil.recordLog(">>> >>>FOUND MyLockScreenService running , in broadcast checkService");
            }
        }
        if (!isServiceRunning) 
        {
            LogUtil.recordLog(">>> >>>NOT FOUND MyLockScreenService running , in broadcast checkService");
            Intent i = new Intent(context, MyLockScreenService.class);
            ComponentName componentName = context.startService(i);
            if(componentName == null)
            {
            	LogUtil.recordLog(">>> >>>CREATE NEW MyLockScreenService in broadcast checkService");
            }
            else
            {
            	LogUtil.recordLog(">>> >>>FOUND service MyLockScreenService in broadcast checkService - " + componentName);
            }
        }
	}
	private void gotoService(Context context, int dowhat, int towhere)
	{
		Intent it = new Intent();
		if(towhere == 0)
		{
			it.setClass(context, MyLockScreenService.class);
		}
		ComponentName componentName = context.startService(it);
		if( componentName == null)
		{
        	LogUtil.recordLog(">>> >>>CREATE NEW service for ReRegister in broadcast checkService next to do register");
		}
		else
		{
        	LogUtil.recordLog(">>> >>>FOUND service for ReRegister running in broadcast checkService next to do register- " + componentName);
		}
	}
	private void start(Context context)
	{		
		Intent it = new Intent();
		it.setClass(context, LockScreenActivity.class);
		it.putExtra("CALLER", "US");
		
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_NO_HISTORY + Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS + Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(it);
	}
	private void exit(Context context)
	{
		if( LockScreenActivity.instance != null)
		{
			LockScreenActivity.instance.finish();
		}
	}
	public void registerScreenActionReceiver(Context mContext) 
	{
		if(!isRegistered)
		{
			isRegistered = true;
	        Log.i("test", "register");
	        IntentFilter filter = new IntentFilter();
	        filter.setPriority(1000);
	        filter.addAction(Intent.ACTION_SCREEN_OFF);
	        filter.addAction(Intent.ACTION_SCREEN_ON);
	        filter.addAction("android.intent.action.PHONE_STATE");
	        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	        filter.addAction("android.intent.action.PACKAGE_RESTARTED"); 
	 
	        mContext.registerReceiver(this, filter);
			
		}
	}
	public void unRegisterScreenActionReceiver(Context mContext)
	{ 
		if(isRegistered)
		{
			isRegistered = false;
			mContext.unregisterReceiver(this);			
		}
	}
	public ModelLockAd getShowAd(){
		SharedPreferencesUtil sharedPreferencesUtil = SqAdApplication.getInstance().gSPUtil;
		LockAdController lockAdController = SqAdApplication.getInstance().lockAdController;
		String lastshowid = sharedPreferencesUtil.get("lastshowadid");
		if(lastshowid.equals(""))
		{
			lastshowid = "0";
		}
		List<ModelLockAd> showlist = lockAdController.getLocalLockAdisDown();
		Map<String,String> map = new HashMap<String,String>();
		if(showlist.size() > 0)
		{
			
			int nFound = 0;
			for( int i=0; i<showlist.size(); i++)	
			{
				if(showlist.get(i).getId() > StringUtil.getInt(lastshowid))
				{
					map.put("showid", (showlist.get(i).getAdsid() + "").trim());
					sharedPreferencesUtil.add(map);
					ModelLockAd ad = lockAdController.getLockAdById(showlist.get(i).getAdsid());
					SqAdApplication.getInstance().setModelAd(ad);
					return showlist.get(i);
				}				
			}
			if(nFound == 0)
			{
				map.put("showid", (showlist.get(0).getAdsid() + "").trim());
				sharedPreferencesUtil.add(map);
				ModelLockAd ad = lockAdController.getLockAdById(showlist.get(0).getAdsid());
				SqAdApplication.getInstance().setModelAd(ad);
				return showlist.get(0);
			}			
		}
		return null;
	}
}
