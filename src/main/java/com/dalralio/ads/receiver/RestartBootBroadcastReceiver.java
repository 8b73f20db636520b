package com.dalralio.ads.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.LockScreenActivity;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.controller.SettingController;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.service.KeepAliveService;
import com.dalralio.ads.service.MyLockScreenService;
import com.dalralio.ads.utils.FileUtils;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles boot, alarm and connectivity broadcasts: keeps the lock screen
 * services running, schedules the alarms and triggers ad downloads.
 */
public class RestartBootBroadcastReceiver extends BroadcastReceiver {
		   
	public static final String ACTION_CHECK_AD="android.alarm.shuaqiancheckad";//定时监测无广告时提醒用户绑定
    private Context mContext;
    
	@Override   
	public void onReceive(Context context, Intent intent) { 
		mContext = context;
		LogUtil.recordLog(">>> >>>KeepAlive onReceive: Action is: " + intent.getAction());
		startLockService();
		if(intent.getAction() == null)
		{
			LogUtil.recordLog(">>> >>>RestartBootBroadcastReceiver->onReceive  action is null");
			return;
		}
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {  
			System.out.println("开机启动");
			
			SettingController settingController = new SettingController(context);
			settingController.doClean(); 
			
			
			setLockAlarmTime();
			setDownLoadAlarmTime();
			setCheckAdAlarmTime(mContext);
			getAd2Show();
			
			Intent it = new Intent();
			it.setClass(context, LockScreenActivity.class);
			it.putExtra("CALLER", "US");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_NO_HISTORY + Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS + Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(it);
		}else if(intent.getAction().equals("android.alarm.shuaqiandownload")){
			SettingController settingController = new SettingController(context);
			
			if(NetWorkUtils.isWifi(context))
			{
				SqAdApplication.getInstance().dobusiness(context, AppConst.SQGetAdsList, null, null);	
			}
			else if(settingController.getDownLoadTypeStatus().equals("3gorwifi"))
			{
				SqAdApplication.getInstance().dobusiness(context, AppConst.SQGetAdsList, null, null);
			}
		}else if(intent.getAction().equals("android.alarm.shuaqianlock")){
			SqAdApplication.getInstance().dobusiness(AppConst.SQGetNotcie, null, null);
			
			SqAdApplication.getInstance().dobusiness(AppConst.SQPushErrorLog, null, null);	
			if(TimeUtil.inTimetoDown())
			{
				SqAdApplication.getInstance().dobusiness(context, AppConst.SQGetAdsList, null, null);
			}
			if(FileUtils.checkFilePathExists(AppConst.SDCARD + "switchLogOn"))
			{
				SqAdApplication.getInstance().dobusiness(AppConst.SQGetUserInfo, null, null);
			}	
		}else if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){//监听网络改变
			if(NetWorkUtils.isWifi(context)) //如果连接有效的wifi
			{
				SqAdApplication.getInstance().dobusiness(context, AppConst.SQGetAdsList, null, null);
				SqAdApplication.getInstance().dobusiness(context, AppConst.SQGetProduct, null, null);
				if(SqAdApplication.getInstance().gSPUtil.get("getWifi").equals("1"))
				{
					String wifiInfo = NetWorkUtils.getWifiInfo();
					SqAdApplication.getInstance().dobusiness(context, AppConst.SQPushWifiData, wifiInfo, null);	
					
				}
			}	
		}else if(intent.getAction().equals( ACTION_CHECK_AD )){//定时监测
			int count = SqAdApplication.getInstance().lockAdController.getIsDownAdCount();//获取有效广告数量
			if(count == 0){
				if("0".equals(SqAdApplication.getInstance().gSPUtil.get("isBind"))){	
					Toast.makeText(mContext, "绑定手机后才能获取广告图片！", Toast.LENGTH_SHORT).show();
					PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 10,
							 new Intent(ACTION_CHECK_AD), 
							 PendingIntent.FLAG_UPDATE_CURRENT);
					 AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					 alarmMgr.cancel(pendingIntent);
				}else{
					if(NetWorkUtils.isNetworkConnected(mContext)){	
						SqAdApplication.getInstance().dobusiness(context, AppConst.SQGetAdsList, null, null);	
					}
				}
				
			}
		}
		
	}   
	private void startLockService() {
		//启动后台服务
		ComponentName componentName = mContext.startService(new Intent(mContext, MyLockScreenService.class));
		if(componentName == null)
		{
	        LogUtil.recordLog(">>> >>>FAILED to recreate service in Reboot receiver");
		}
		else
		{

	        LogUtil.recordLog(">>> >>>SUCCESS to create service in Reboot receiver - " + componentName);
		}
		Intent intent = new Intent(mContext, KeepAliveService.class);
		mContext.startService(intent);
		
	}
	/**
	 * 下载时段提醒
	 */
	private void setDownLoadAlarmTime(){
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("android.alarm.shuaqiandownload");
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String downTime = SqAdApplication.getInstance().gSPUtil.get("adDownTiming");
		if(StringUtil.stringIsValid(downTime) && !downTime.equals("0")){
			int time = StringUtil.toInt(downTime);
			if(time != 0){
				am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+time*60*1000, AlarmManager.INTERVAL_HOUR, sender);
			}else{
				am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, sender);
			}
		}else{
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, sender);
		}
	}
	
	/**
	 * 广告展示消耗时段提醒
	 */
	private void setLockAlarmTime(){
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("android.alarm.shuaqianlock");
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String time = SqAdApplication.getInstance().gSPUtil.get("adDownInTime");
		if(StringUtil.stringIsValid(time)){
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+10*1000, StringUtil.toInt(time)*1000*10, sender);
		}else{
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+10*1000, 10*60*1000, sender);
		}
	}
	
	/**
	 * 广告检查提醒
	 */
	public static void setCheckAdAlarmTime(Context context){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_CHECK_AD);
		PendingIntent sender = PendingIntent.getBroadcast(context, 10, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+10*1000, 60*1000, sender);
	}
	
	//显示广告
	public void getAd2Show(){
		SharedPreferencesUtil sharedPreferencesUtil = SqAdApplication.getInstance().gSPUtil;
		LockAdController lockAdController = SqAdApplication.getInstance().lockAdController;
		String lastshowid = sharedPreferencesUtil.get("lastshowadid");
		if(lastshowid.equals(""))
		{
			lastshowid = "0";
		}
		ModelLockAd modelLockAd = null;
		ArrayList<String> inTimelist = lockAdController.getShowTimeAdsid();
		int i = 0;
		Map<String,String> map = new HashMap<String,String>();
		if(inTimelist.size() > 0){			
			for(i=0;i<inTimelist.size();i++){	
	        	if(!lockAdController.CheckAdIfShow(inTimelist.get(i))){
	        		modelLockAd = lockAdController.getLockAdById(inTimelist.get(i));
	        		SqAdApplication.getInstance().setModelAd(modelLockAd);
	        		map.put("showid", (modelLockAd.getAdsid() + "").trim());
	   				sharedPreferencesUtil.add(map);		        		
	        		return;
	        	}
	        }		
			int nFound = 0;
			for(i=0;i<inTimelist.size();i++){	
				modelLockAd = lockAdController.getLockAdById(inTimelist.get(i));
				if(modelLockAd.getId() > StringUtil.getInt(lastshowid))
				{
					map.put("showid", (modelLockAd.getAdsid() + "").trim());
					sharedPreferencesUtil.add(map);
					SqAdApplication.getInstance().setModelAd(modelLockAd);
					return;
				}				
			}
			if(nFound == 0)
			{
				modelLockAd = lockAdController.getLockAdById(inTimelist.get(0));
				map.put("showid", (modelLockAd.getAdsid() + "").trim());
				sharedPreferencesUtil.add(map);
        		SqAdApplication.getInstance().setModelAd(modelLockAd);
			}			
		}
	}
}
