package com.dalralio.ads.receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DownLoadComleteRectiver extends BroadcastReceiver {
	static final String TAG = "DownLoadComleteRectiver";
	
	DownloadManager manager;
	public DownLoadComleteRectiver(DownloadManager dlmanager) {
		super();
		manager = dlmanager;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction() == null)
		{
			LogUtil.recordLog(">>> >>>DownLoadComleteRectiver->onReceive  action is null");
			return;
		}
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {   
			long downId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Uri path = manager.getUriForDownloadedFile(downId);
			if(path == null)
			{
				Toast.makeText(context, "请检查网络状况！", Toast.LENGTH_SHORT).show();
				return;
			}
			Log.v(TAG, " download complete! id : "+downId);
			String truepath = getRealPath(path);
			int netVer = 0;
			int nLocalVer = Utils.getVersionCode(context);
			String strVerFile = Environment.getExternalStorageDirectory().toString()
					+ "/"+AppConst.BASE_DOWNLOAD
					+ "/"+"ver.txt";
			if( truepath.equals(strVerFile))
			{
				try
				{
					truepath = ReadTxtFile(truepath);
					netVer = Integer.valueOf(truepath.trim());
					File file = new File(strVerFile);
					file.delete();
				}catch(Exception ex)
				{
				}
			}
			else
			{
				// any other download is an APK: open the installer
				Intent myintent = new Intent(Intent.ACTION_VIEW);   
				myintent.setDataAndType(path, "application/vnd.android.package-archive");   
				myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myintent);			
			}
			if(netVer>nLocalVer)
			{
				SqAdApplication.getInstance().dobusiness(98, null, null);
			}else if(netVer != 0)
			{
				Toast.makeText(context, "已经是最新版本！", Toast.LENGTH_SHORT).show();
			}
		}   
	}
	/**
	 * 通过URI获取绝对路径
	 * @param filePathUri
	 * @return
	 */
	private String getRealPath(Uri filePathUri)
	{
		String path;
		path = filePathUri.toString().replace("file://", "");
		return path;
	}
	public static String ReadTxtFile(String strFilePath)
	{
		String path = strFilePath;
		String content = ""; //文件内容字符串
		//打开文件
		File file = new File(path);
		//如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory())
		{
			Log.d("TestFile", "The File doesn't not exist.");
		}
		else
		{
			try {
				InputStream instream = new FileInputStream(file); 
				if (instream != null) 
				{
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					//分行读取
					while (( line = buffreader.readLine()) != null) {
						content += line +"\n";
					}						
					instream.close();//关闭输入流
				}
			} catch (FileNotFoundException e) 
			{
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) 
			{
				Log.d("TestFile", e.getMessage());
			}
		}
		return content;
	}
}
