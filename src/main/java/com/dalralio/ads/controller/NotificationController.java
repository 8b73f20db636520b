/*
 * Posts system notifications that open TestHomeTwoActivity or BrowserActivity, and keeps an on/off
 * switch for them in shared preferences. Every show method except showFreeBack first asks
 * getNotificationStatus, which treats a missing setting as on and stores it. Fixed notification
 * ids make each kind replace its own earlier notice: 0 for plain, 10 for time-out, 3 for feedback,
 * 11 for push and 1 for showNotification. PendingIntent request codes decide whether an earlier
 * notice's extras survive. doShowNoticeList drains the application's shared notice queue, one
 * entry per call.
 */
package com.dalralio.ads.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.BrowserActivity;
import com.dalralio.ads.activity.TestHomeTwoActivity;
import com.dalralio.ads.model.ModelHomeNotice;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NotificationController {
	private NotificationManager manager;
	private Context context;
	private int indexID=0;
	private SharedPreferencesUtil sharedPreferencesUtil;
	public NotificationController(Context context) {
		super();
		this.context = context;
		manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    sharedPreferencesUtil = new SharedPreferencesUtil(context);
	    // A missing setting is written as on, so notifications start out enabled.
	    if(sharedPreferencesUtil.get("notificationopt").equals("")){
	    	openNotification();
	    }
	}
	public void showNormal(String content) {
		if(getNotificationStatus()){
	         Intent notificationIntent = new Intent(context, TestHomeTwoActivity.class); // 点击跳转到主Activity  
	         PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);  
	         // Points at the notice sound bundled as a raw resource in this app's package.
	         String temp="android.resource://" + SqAdApplication.getInstance().getPackageName() + "/"
                     + R.raw.notice;
	         Uri soundUri = Uri.parse(temp);
	         // Vibrate and lights come from the defaults while the sound is the custom URI;
	         // DEFAULT_ALL would also set the default sound.
	         Notification  notification = new NotificationCompat.Builder(context)  
	                .setSmallIcon(R.drawable.ic_launcher)  
	                .setContentTitle("刷钱")  
	                .setContentText(content)  
	                .setContentIntent(pendingIntent)  
	                .setAutoCancel(true)  
	                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)  
	                .setSound(soundUri)
	                  
	                .build();  
	           notification.sound=soundUri;
	           // With id 0, a new plain notice replaces the previous one instead of stacking up.
	           manager.notify(0, notification);  
		}
	  }
	
	public void showTimeOut(String content) {
		if(getNotificationStatus()){
	         Intent notificationIntent = new Intent(context, TestHomeTwoActivity.class); // 点击跳转到主Activity  
	         PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);  
	         
	         Notification  notification = new NotificationCompat.Builder(context)  
	                .setSmallIcon(R.drawable.ic_launcher)  
	                .setContentTitle("刷钱")  
	                .setContentText(content)  
	                .setContentIntent(pendingIntent)  
	                .setAutoCancel(true)  
	                .setDefaults(Notification.DEFAULT_ALL)  
	                
	                  
	                .build();  
	          
	           // Id 10 keeps time-out notices separate from the plain ones at id 0.
	           manager.notify(10, notification);  
		}
	  }
	
	/**
	 * This is shown even when notifications are switched off, because getNotificationStatus is not
	 * checked. The browser opens a feedback page for fid and the current user's UUID.
	 */
	public void showFreeBack(String fid){
			
		         Intent notificationIntent = new Intent(context, BrowserActivity.class); // 点击跳转到Activity  
		         notificationIntent.putExtra("type", "notice");
		         notificationIntent.putExtra("url","http://admin.sample-ads.example/tianadsapi/wap/feedback.php?id="+fid+"&uid="
		        		 +SqAdApplication.getInstance().modelUser.getUUID());
		         // A matching existing PendingIntent is reused with this notice's extras.
		         PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
		         Notification  notification = new NotificationCompat.Builder(context)  
		                .setSmallIcon(R.drawable.ic_launcher)  
		                .setContentTitle("刷钱")  
		                .setContentText(SqAdApplication.getInstance().getResources().getString(R.string.feedback_notice))  
		                .setContentIntent(pendingIntent)  
		                .setAutoCancel(true)  
		                .setDefaults(Notification.DEFAULT_ALL)  
		                
		                  
		                .build();  
		           
		           // With id 3, a newer feedback notice replaces the older one, and because of
		           // FLAG_UPDATE_CURRENT the older PendingIntent also now carries the newer URL.
		           manager.notify(3, notification);  
	  }
	
	
	
	public void showPushNotice(ModelHomeNotice notice) {
		if(getNotificationStatus()){
	         Intent notificationIntent = new Intent(context, BrowserActivity.class); // 点击跳转到Activity  
	         notificationIntent.putExtra("type", "noticeAd");
	         String mTitle="刷钱";
	         String mContent="刷钱推送消息";
	         String mUrl="http://www.sample-ads.example";
	         // Each missing or invalid field of the notice falls back to the fixed title, text or
	         // site link set above.
	         if(StringUtil.stringIsValid(notice.getUrl())){
	        	 mUrl=notice.getUrl(); 
	         }
	         if(StringUtil.stringIsValid(notice.getNoticetitle())){
	        	 mTitle=notice.getNoticetitle(); 
	         }
	         if(StringUtil.stringIsValid(notice.getNoticcontents())){
	        	 mContent=notice.getNoticcontents(); 
	         }
	         // A random request code from 0 to 999998 makes it unlikely that Android hands back an
	         // older matching PendingIntent, which with flags 0 would keep that older URL extra.
	         int id=new Random().nextInt(999999);
	         notificationIntent.putExtra("url", mUrl);
	         PendingIntent pendingIntent = PendingIntent.getActivity(context, id,notificationIntent, 0);  
	         Notification  notification = new NotificationCompat.Builder(context)  
	                .setSmallIcon(R.drawable.ic_launcher)  
	                .setContentTitle(mTitle) 
	                .setContentText(mContent)  
	                .setContentIntent(pendingIntent)  
	                .setAutoCancel(true)  
	                .setDefaults(Notification.DEFAULT_ALL)  
	                
	                  
	                .build();  
	           
	           // Id 11, so each push notice replaces the previous one in the shade.
	           manager.notify(11, notification);  
		}
	  }
	
	public void showNotification(String title,String content,String url,int requestCode) {
		if(getNotificationStatus()){
	         Intent notificationIntent = new Intent(context, BrowserActivity.class); // 点击跳转到Activity  
	         notificationIntent.putExtra("type", "noticeAd");
	         // Only the URL has a real fallback, because mTitle and mContent already start as the
	         // arguments themselves.
	         String mTitle=title;
	         String mContent=content;
	         String mUrl="http://www.sample-ads.example";
	         if(StringUtil.stringIsValid(url)){
	        	 mUrl=url; 
	         }
	         if(StringUtil.stringIsValid(title)){
	        	 mTitle=title; 
	         }
	         if(StringUtil.stringIsValid(content)){
	        	 mContent=content; 
	         }
	         notificationIntent.putExtra("url", mUrl);
	         // The visible notification always uses id 1; requestCode only keeps the
	         // PendingIntents apart.
	         PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,notificationIntent, 0);  
	         Notification  notification = new NotificationCompat.Builder(context)  
	                .setSmallIcon(R.drawable.ic_launcher)  
	                .setContentTitle(mTitle) 
	                .setContentText(mContent)  
	                .setContentIntent(pendingIntent)  
	                .setAutoCancel(true)  
	                .setDefaults(Notification.DEFAULT_ALL)  
	                
	                  
	                .build();  
	          
	           manager.notify(1, notification);  
		}
	  }
	private Bitmap getBitmapFromUrl(String urlpath) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlpath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inStream);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Stores the switch under the same key that getNotificationStatus reads.
	 */
	public void openNotification(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("notificationopt", "on");
		sharedPreferencesUtil.add(map);
	}
	public void closeNotification(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("notificationopt", "off");
		sharedPreferencesUtil.add(map);
	}
	/**
	 * Only the exact value on enables notifications; off or any other stored value disables them.
	 * An empty value is first written as on and reported as enabled.
	 */
	public boolean getNotificationStatus(){
		String notifiopt = sharedPreferencesUtil.get("notificationopt");
		if(notifiopt.equals("")){
			openNotification();
			notifiopt="on";
		}
		return notifiopt.equals("on");
	}

	public void doShowNoticeList() {
		// An empty queue shows nothing. Otherwise the head is passed to showNotification and then
		// removed, even when notifications are off and nothing appeared, so each call handles at
		// most one notice.
		if (SqAdApplication.getInstance().noticeList.size() > 0) {
			ModelHomeNotice tempNotice = SqAdApplication.getInstance().noticeList.get(0);
			// Each notice gets a fresh random request code, as in showPushNotice.
			int id=new Random().nextInt(999999);
			showNotification(tempNotice.getNoticetitle(),tempNotice.getNoticcontents(),tempNotice.getUrl(),id);
			SqAdApplication.getInstance().noticeList.remove(0);
		}
	}

}
