/*
 * Downloads an APK from a fixed host on the IntentService worker thread, reports progress through
 * a status-bar notification, and then opens the system installer. onHandleIntent builds
 * downloadUrl from the "PATH" extra, and downLoadFiles streams the file into AppConst.SDCARD +
 * BASE_DOWNLOAD. The worker thread posts percentage messages to a Handler that rebuilds the
 * notification on the thread that created the service. The fields builder, notificationManager and
 * file are shared between the two threads; the worker assigns them before it sends any message.
 */
package com.dalralio.ads.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkDownService extends IntentService {

	/**
	 * A constructor is required, and must call the super
	 * {@link android.app.IntentService#IntentService(String)} constructor with
	 * a name for the worker thread.
	 */
	public ApkDownService() {
		super("ApkDownService");
	}

	public ApkDownService(String name) {
		super(name);
	}

	String downloadUrl = "";
	NotificationManager notificationManager;
	NotificationCompat.Builder builder;
	Notification notification;
	File file;
	/**
	 * Bound to the looper of the thread that constructs the service, so handleMessage never runs
	 * on the download thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int sum = msg.getData().getInt("sum");
			// 更新进度
			builder.setProgress(100, sum, false);
			builder.setContentText(sum + "%");
			builder.setOngoing(true);
			// A value of 100 or more marks completion and makes tapping the notification launch
			// the installer for the downloaded file.
			if (sum >= 100) {
				builder.setContentText("下载完成");
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				builder.setAutoCancel(true);
				PendingIntent intent = PendingIntent.getActivity(
						ApkDownService.this, 1, installIntent,
						Notification.FLAG_AUTO_CANCEL);
				builder.setContentIntent(intent); // 该通知要启动的Intent
			}

			notification = builder.build();

			// Every update uses the same id, so it replaces the one notification instead of adding
			// new ones.
			notificationManager.notify(17, notification);
		};
	};
	@Override
	protected void onHandleIntent(Intent intent) {
		String downPath = intent.getStringExtra("PATH");
		// If the extra is missing or invalid, downloadUrl keeps its earlier value, which is empty
		// for the first intent, and new URL then throws MalformedURLException.
		if(StringUtil.stringIsValid(downPath)){
			downloadUrl = "https://res.apphost.example"+downPath;
		}
		downLoadFiles();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns the text after the last '/', so "/apk/app.apk" gives "app.apk".
	 */
	private String getDownloadName(String downPath) {
		String[] arr = downPath.split("/");
		return arr[arr.length - 1];
	}

	private void downLoadFiles() {

		String fileName = getDownloadName(downloadUrl);

		File path = new File(AppConst.SDCARD + AppConst.BASE_DOWNLOAD);
		if (!path.exists()) {
			path.mkdirs();
		}
		file = new File(AppConst.SDCARD + AppConst.BASE_DOWNLOAD + fileName);

		long totalFileLength = 0;
		// An existing file's length is compared with the server's Content-Length to decide whether
		// to skip the download.
		if (file.exists()) {
			totalFileLength = file.length();
		}
		HttpURLConnection conn = null;
		try {
			// 开始下载文件
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				 // On equal lengths the transfer is skipped and the installer opens at once;
				 // otherwise FileOutputStream truncates the old file.
				 if(totalFileLength != conn.getContentLength()){
						// both streams close however the download ends
						try (InputStream is = conn.getInputStream();
								FileOutputStream fos = new FileOutputStream(file)) {
							notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							builder = new NotificationCompat.Builder(
									SqAdApplication.getInstance());

							// 设置标题
							builder.setProgress(100, 0, false);
							builder.setContentText("开始下载");
							builder.setContentTitle("刷钱更新");
							builder.setSmallIcon(R.drawable.ic_launcher);

							byte buff[] = new byte[1024];
							int length;
							int fileSize = conn.getContentLength();
							int sum = 0;
							// 进度每增加4%通知一次
							int count = 1;
							Bundle bundle = new Bundle();
							while ((length = is.read(buff, 0, buff.length)) > 0) {

								fos.write(buff, 0, length);

								sum += length;

								Message msg = new Message();
								// 更新进度条; an unknown size (-1) sends none
								if (fileSize > 0 && sum > fileSize * count * 0.04) {
									// each message gets its own bundle, as the main thread reads it later
									bundle = new Bundle();
									msg.setData(bundle);
									bundle.putInt("sum", count * 4);
									handler.sendMessage(msg);
									count++;
								}

							}
							// 更新进度条
							bundle = new Bundle();
							bundle.putInt("sum", 100);
							Message msg = new Message();
							msg.setData(bundle);

							handler.sendMessage(msg);
						}

						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Runs after the streams are closed, so the installer sees the fully
						// written file.
						startActivity(installIntent);
				 }else{
					 Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(installIntent);					 
				 }

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
