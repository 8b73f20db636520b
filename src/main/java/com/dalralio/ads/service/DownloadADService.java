/*
 * Downloads a lock-screen ad's image into a per-ad folder on external storage and then reports it
 * through the application. onHandleIntent takes the ad model from the intent and passes it to
 * downloadAD. downloadAD builds the target path and checks it with isInsideDir. It skips the fetch
 * when a file of the expected size already exists, otherwise it streams the response to disk and
 * calls dobusiness twice.
 */
package com.dalralio.ads.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.utils.FileUtils;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadADService extends IntentService{

	public DownloadADService() {
		super("DownloadADService");
		
	}
	
	public DownloadADService(String name)  { 
		super(name);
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
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents without a serializable "MODEL" extra are ignored. IntentService handles intents
		// one at a time on a single worker thread, so two downloads never run at once.
		ModelLockAd model = (ModelLockAd)intent.getSerializableExtra("MODEL");
		if(model != null)
			downloadAD(model);
	}
	
	/**
	 * Returns -1 when no file name can be derived, when the path leaves the ad directory, or when
	 * any exception is thrown. Every other path returns 1, including an already complete file, a
	 * failed delete and a non-OK response code.
	 */
	protected Integer downloadAD(ModelLockAd model) {

		String urlString = model.getImagepath();
		final String adsid = model.getAdsid();
		int nRet;
		Log.i("downloadLockAdImage->doInBackground", "urlString-->"	+ urlString);

		LogUtil.recordLog("TRY downloading adsid: " + adsid + " at " + urlString);

		String fileNameString = StringUtil.getImageNameByUrl(urlString);
		String filePathString;
		if (StringUtil.stringIsNull(fileNameString)) {
			nRet = -1;
		} else {

			filePathString = Environment.getExternalStorageDirectory().toString()
					+ "/"
					+ AppConst.LOCKADS_DIR;

			String strFileName;
			// For example, adsid "7" and derived name "x" give <external
			// storage>/<LOCKADS_DIR>/7/x.ad.
			strFileName = filePathString + "/" + model.getAdsid() + "/"
					+ fileNameString + ".ad";
			HttpURLConnection conn = null;
			try {
				File adDir = new File(filePathString + "/" + adsid);
				// This rejects an adsid or file name that resolves outside its parent, such as one
				// containing "../", before any network or disk work is done.
				if (!isInsideDir(new File(filePathString), adDir)
						|| !isInsideDir(adDir, new File(strFileName))) {
					LogUtil.recordLog(">>> >>>INVALID AD path for adsid: " + adsid);
					return -1;
				}
				URL url = new URL("http://ads.example" + urlString);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				int leng = conn.getContentLength();
				FileUtils.createPath(filePathString + "/" + adsid);
				// A local file whose size equals the reported Content-Length counts as complete. A
				// file of any other size is deleted and fetched again.
				if (FileUtils.checkFilePathExists(strFileName)) {
					if (leng == FileUtils.getFileLeng(strFileName)) {
						conn.disconnect();
						LogUtil.recordLog(">>> >>>FOUND already downloaded AD.");
						return 1;
					} else
						if( !FileUtils.deleteFile(strFileName)) {
							LogUtil.recordLog(">>> >>>FAILED to delete downloading AD.");
							return 1;
						}
				}

				LogUtil.recordLog("START downloading adsid: " + adsid + " at " + urlString);

				File file = FileUtils.createFile(filePathString + "/" + adsid,
						fileNameString + ".ad");
				System.out.println("DownLoadPic->conn.getContentLength()->"
						+ conn.getContentLength());
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					LogUtil.recordLog(">>>------------->Downloading   "
							+ strFileName);
					// both streams close however the copy ends
					try (InputStream is = conn.getInputStream();
							FileOutputStream fos = new FileOutputStream(file)) {
						byte bt[] = new byte[1024];
						int c;
						while ((c = is.read(bt)) > 0) {
							fos.write(bt, 0, c);
						}
						fos.flush();
					}
					LogUtil.recordLog("IS_DOWN flag being set to 1:  " + adsid + " , "
							+ urlString);
					// The ad is reported as received, then marked downloaded (99).
					((SqAdApplication)getApplication()).dobusiness(this, AppConst.SQPushAdsAction, model.getAdsid(), "SEND");
					((SqAdApplication)getApplication()).dobusiness(this, 99, adsid, null);
					conn.disconnect();
				}
				nRet =  1;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				nRet =  -1;
			} catch (Exception e) {
				e.printStackTrace();
				nRet = -1;
			} finally {
				// This also runs on the early returns inside the try, so the connection is always
				// released.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return nRet;
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		// Appending the separator stops a sibling such as ".../7x" from passing as inside ".../7",
		// and it makes the base directory itself not count as inside.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
}
