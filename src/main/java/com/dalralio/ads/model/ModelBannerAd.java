/*
 * Keeps one banner ad as a row in the local database and its image on external storage.
 * handleThisAd inserts or updates the row, then checks whether the image file exists with the
 * length recorded in the database. If not, it creates the banner's folder and runs
 * DownLoadAdImage. That task records the expected length, copies the image and marks the row
 * downloaded; onPostExecute then keeps the file and re-saves the row, or deletes a file of the
 * wrong size. Every path built from bannerid is checked with isInsideBase before use, and
 * pushAction separately reports show and click events to the server.
 */
package com.dalralio.ads.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.FileUtils;
import com.dalralio.ads.utils.ImageUtils;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;
import com.dalralio.ads.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class ModelBannerAd implements Serializable{
	String id;
	
	String bannerid;
	String imgurl;
	int is_out;	
	String outurl;
	int sortid;
	String subsortid;
	String inurl;
	int bannertype;
	/**
	 * Expected image size in bytes; onPostExecute sets it from the download's Content-Length.
	 */
	int banner_leng;
	boolean is_down = false;	
	Bitmap bitmap = null;

	public ModelBannerAd() {
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public Bitmap getBitmap() {
		return bitmap;
	}


	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}


	public boolean isIs_down() {
		return is_down;
	}


	public void setIs_down(boolean is_down) {
		this.is_down = is_down;
	}


	public String getBannerid() {
		return bannerid;
	}


	public void setBannerid(String bannerid) {
		this.bannerid = bannerid;
	}


	public String getImgurl() {
		return imgurl;
	}


	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}


	public int getIs_out() {
		return is_out;
	}


	public void setIs_out(int is_out) {
		this.is_out = is_out;
	}


	public String getOuturl() {
		return outurl;
	}


	public void setOuturl(String outurl) {
		this.outurl = outurl;
	}


	public int getSortid() {
		return sortid;
	}


	public void setSortid(int sortid) {
		this.sortid = sortid;
	}


	public String getSubsortid() {
		return subsortid;
	}


	public void setSubsortid(String subsortid) {
		this.subsortid = subsortid;
	}


	public String getInurl() {
		return inurl;
	}


	public void setInurl(String inurl) {
		this.inurl = inurl;
	}


	public int getBannertype() {
		return bannertype;
	}


	public void setBannertype(int bannertype) {
		this.bannertype = bannertype;
	}


	public int getBanner_leng() {
		return banner_leng;
	}


	public void setBanner_leng(int banner_leng) {
		this.banner_leng = banner_leng;
	}


	@Override
	public String toString() {
		return "ModelBannerAd [bannerid=" + bannerid + ", imgurl=" + imgurl
				+ ", is_out=" + is_out + ", outurl=" + outurl + ", sortid="
				+ sortid + ", subsortid=" + subsortid + ", inurl=" + inurl
				+ ", bannertype=" + bannertype + ", banner_leng=" + banner_leng
				+ "]";
	}


	/**
	 * Reports a show (type 0) or click (type 1) of this banner; any other value sends no
	 * banneraction. Here an AppException is only printed.
	 */
	public void pushAction(Context context,HttpEventListener requestEventList,int type){
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "pushBannerAction");
			params.put("bannerid", bannerid);
			if (type==0) {
				params.put("banneraction", "show");
			}else if (type==1) {
				params.put("banneraction", "click");
			}			
			try {
				ShuaqianAPIClient.packRequirement(params, requestEventList, AppConst.SQPushBannerAdAction, "banner");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
	public boolean parsePushResutl(String jsonString){
		if (ParseJsonUtil.parserPre(jsonString)==0) {
			return true;
		}else {
			return false;
		}
		
	}
	/**
	 * Entry point for a banner received from the server. It first upserts the row, then starts a
	 * download only when the image is missing or its size differs from the stored length. The
	 * bannerid folder is created before the task starts, because the task creates only the file,
	 * and createNewFile throws when the parent folder is absent.
	 */
	public void handleThisAd(DbOperate dbOperate){
		Log.d(bannerid+"->handleThisAd", "----------------start");
		if (isSaveInLocal(dbOperate)) {//本地存在
			updateBannerAdInfo(dbOperate);
		}else { //本地不存在
			insertBannerAdInfo(dbOperate);
		}
		if (isAlreadyDownloadImage()) {//本机器上面已经存在于SD卡中
			Log.d(bannerid+" ->handleThisAd", "该首页广告图片存在于SD卡中,不进行下载");
		}else {//不存在于SD卡中，就插入数据库，并且开始下载
			Log.d(bannerid+" ->handleThisAd", "不存在于SD卡中，插入首页广告数据到数据库并开始下载图片");
			String filePathString = Environment.getExternalStorageDirectory().toString()
					+ "/" + AppConst.BANNERADS_DIR
					+ "/"+bannerid;
			File file = new File(filePathString);
			// Stops when bannerid would resolve outside the banner folder, for example a value
			// containing .. segments.
			if (!isInsideBase(Environment.getExternalStorageDirectory().toString()
					+ "/" + AppConst.BANNERADS_DIR, file)) {
				return;
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			// Passes this same object, so the task's modelBannerAd and the outer fields it reads
			// describe the same banner.
			new DownLoadAdImage().execute(this);
		}
	}
	/**
	 * A row counts as saved only when both bannerid and imgurl match. A banner whose image URL
	 * changed is therefore treated as not saved.
	 */
	public boolean isSaveInLocal(DbOperate dbOperate){
		boolean isSave = false;
		ArrayList<ModelBannerAd> orginList = dbOperate.findAllBannerAdID();
		if (orginList.size()==0||orginList==null) {
			Log.d(bannerid+" ->isSaveInLocal()", "该首页广告查询没有存在于数据库中，且数据库没有存在首页广告");
			return false;
		}
		for (ModelBannerAd modelBannerAd : orginList) {
			if (bannerid.equals(modelBannerAd.getBannerid())&&imgurl.equals(modelBannerAd.getImgurl())) {
				Log.d(bannerid+" ->isSaveInLocal()", "该首页广告查询存在于数据库中");
				isSave = true;
				return isSave;
			}
		}
		Log.d(bannerid+" ->isSaveInLocal()", "该首页广告查询没有存在于数据库中");
		return false;
	}
	/**
	 * Overwrites the row keyed by bannerid. Does nothing and returns false when isSaveInLocal
	 * finds no match.
	 */
	public boolean updateBannerAdInfo(DbOperate dbOperate){
		boolean blo = false;
		if (isSaveInLocal(dbOperate)) {//如果存在就更新
			blo = dbOperate.upDateBannerAd(this, this.bannerid);
		}   
		return blo;
	}
	
	/**
	 * Upsert used both by handleThisAd and after a finished download. The second call for the same
	 * banner therefore updates rather than inserts.
	 */
	public boolean insertBannerAdInfo(DbOperate dbOperate){
		boolean blo = false;
		if (!isSaveInLocal(dbOperate)) {//如果不存在就插入
			blo = dbOperate.insertBannerAd(this);
		} else {//存在将本地数据更新为最近的
			blo = dbOperate.upDateBannerAd(this, this.getBannerid());
		}
		
		return blo;
	}
	
	/**
	 * The stored length is written by the download task before copying starts, so a file cut short
	 * by a failed copy reads as not downloaded. A missing file, or one resolving outside the
	 * banner folder, also gives false.
	 */
	public boolean isAlreadyDownloadImage(){
		boolean isExist = false;
		String imageName = StringUtil.getBannerNameByUrl(imgurl);
		String filePathString = Environment.getExternalStorageDirectory().toString()
				+ "/" + AppConst.BANNERADS_DIR;
		Log.d("图片路径", filePathString+"/"+bannerid+"/"+imageName);
		File file = new File(filePathString+"/"+bannerid+"/"+imageName);
		if (file.exists() && isInsideBase(filePathString, file)) {
			long imageLeng = file.length();
			if (imageLeng==SqAdApplication.getInstance().dbOperate.getBannerLeng(bannerid)) {
				isExist = true;
				Log.d(bannerid+"->isAlreadyDownloadImage", "图片已经存在于本地SD卡，文件长度为 "+imageLeng);
			}else { //文件夹存在，但是图片还没有下载完成
				isExist = false;
				Log.d(bannerid+"->isAlreadyDownloadImage", "图片已经存在于本地SD卡，但文件长度不一致，需要重新下载,本地文件长度为 "+imageLeng);
			}
		}
		
		return isExist;
	}
	
	/**
	 * Returns an empty string unless the image is complete on external storage, so callers must
	 * check for that before loading the path.
	 */
	public String getImagePath(){
		String filePathString = "";
		if (isAlreadyDownloadImage()) {			
			String imageName = StringUtil.getBannerNameByUrl(imgurl);	
			filePathString = Environment.getExternalStorageDirectory().toString()
					+ "/" + AppConst.BANNERADS_DIR;
			filePathString+="/"+bannerid+"/"+imageName;
		}										
		return filePathString;
	}
	
	/**
	 * Removes the database row first, then the banner's whole folder. The folder is skipped when
	 * its path leaves the banner folder or does not exist.
	 */
	public void deleteBannerAd(DbOperate dbOperate){
		if (isSaveInLocal(dbOperate)) {//数据库
			dbOperate.doDeleteById(AppConst.TypeBannerAdTable, bannerid);
		}
		//本地SD卡
		String filePathString = Environment.getExternalStorageDirectory().toString()
				+ "/" + AppConst.BANNERADS_DIR;
		String filePath = filePathString+"/"+bannerid;
		if (isInsideBase(filePathString, new File(filePath)) && FileUtils.checkFilePathExists(filePath)) {
			FileUtils.deleteDirectory(filePathString+"/"+bannerid);
		}
	}

	/**
	 * Canonical paths resolve .. and symbolic links before comparing. Appending the separator
	 * means the base itself does not count, and a sibling such as base plus "x" does not match.
	 * For example, base /data/ads with file /data/ads/../other gives /data/other, which fails.
	 */
	private static boolean isInsideBase(String base, File file) {
		try {
			String basePath = new File(base).getCanonicalPath();
			return file.getCanonicalPath().startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	 /**
	  * Inner rather than static, so it reads bannerid and imgurl from the enclosing banner.
	  * doInBackground runs on a worker thread and onPostExecute on the main thread, where the
	  * result decides whether the file is kept.
	  */
	 class DownLoadAdImage extends AsyncTask<ModelBannerAd, Integer, Integer>{		
		private ImageUtils imageUtils;
		private ModelBannerAd modelBannerAd;
		/**
		 * Content-Length handed from doInBackground to onPostExecute; it is -1 when the server
		 * sends none, which can never match a file size.
		 */
		private int leng;
		public DownLoadAdImage() {
			imageUtils = new ImageUtils();
		}
		@Override
		protected Integer doInBackground(ModelBannerAd... params) {
			modelBannerAd = params[0];
			String urlString = ""+imgurl;
			Log.i("->downloadBannerAdImage->doInBackground", "urlString-->"+urlString);
			String fileName = StringUtil.getBannerNameByUrl(imgurl);
			// A URL yielding no file name means there is nothing to write; -1 leads onPostExecute
			// to delete any such file.
			if (StringUtil.stringIsNull(fileName)) {
				return -1;
			}else{
				String filePathString = Environment.getExternalStorageDirectory().toString()
						+ "/" + AppConst.BANNERADS_DIR;
				File file = new File(filePathString+"/"+bannerid,fileName);
				if (!isInsideBase(filePathString, file)) {
					return -1;
				}
				Log.i("->downloadImage->DownLoadAdImage", "BannerAd "+bannerid+" " + file.getAbsolutePath()+" "+fileName);
				HttpURLConnection conn = null;
				try {
					// Creates the empty file first; its parent folder was made by handleThisAd.
					file.createNewFile();
					// imgurl is treated as a path appended to a fixed host.
					URL url = new URL("http://res.adserver.example"+urlString);
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					leng = conn.getContentLength();
					// Stored before the body is read, so isAlreadyDownloadImage can later detect
					// an incomplete file.
					SqAdApplication.getInstance().dbOperate.updateBannerLeng(bannerid,leng);  //记录图片的总长度
					System.out.println("DownLoadPic->conn.getContentLength()->"+conn.getContentLength());
					// A non-OK status skips the copy but still returns 1. The length check in
					// onPostExecute then decides whether the file is kept.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// both streams close however the copy ends
						try (InputStream is = conn.getInputStream();
								FileOutputStream fos = new FileOutputStream(file)) {
							byte[] bt = new byte[1024];
							int len;
							while ((len = is.read(bt)) > 0) {
								fos.write(bt, 0, len);
							}
							fos.flush();
						}
						// The row is marked downloaded only after the copy finished without an
						// exception.
						SqAdApplication.getInstance().dbOperate.updateBannerIsDown(bannerid, true);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return -1;
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			String fileName = StringUtil.getBannerNameByUrl(imgurl);
			String filePathString = Environment.getExternalStorageDirectory().toString()
					+ "/" + AppConst.BANNERADS_DIR;
			if (!isInsideBase(filePathString, new File(filePathString+"/"+bannerid+"/"+fileName))) {
				return;
			}
			// Keeps the file only when its size equals the Content-Length. For example, 20480
			// expected but 8192 on disk deletes the file, and a later handleThisAd starts a new
			// download.
			if (result==1) {
				banner_leng = leng;
				if (leng==FileUtils.getFileLeng(filePathString+"/"+bannerid+
						"/"+fileName)) { //图片下载完整
					Log.d(bannerid+" ->DownLoadAdImage->onPostExecute", "下载完首页广告图片");
					// Opens and closes its own DbOperate, since none is passed to the task.
					DbOperate dbOperate = new DbOperate(SqAdApplication.getInstance());
					boolean inserted = modelBannerAd.insertBannerAdInfo(dbOperate);
					dbOperate.closeDb();
					if (inserted) {
						Log.d(bannerid+" ->DownLoadAdImage->onPostExecute", "下载完图片并插入首页广告数据到数据库");
					} 
				}else { //图片未下载完整
					FileUtils.deleteFile(filePathString+"/"+bannerid+
							"/"+fileName); //删除未下载完整的文件
				}
			}else if (result == -1) {
				FileUtils.deleteFile(filePathString+"/"+bannerid+
						"/"+fileName); //删除未下载完整的文件
			}
		}
		
	}
}
