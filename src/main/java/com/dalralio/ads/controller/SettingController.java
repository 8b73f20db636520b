/*
 * Keeps lock, password, download-network and home-launcher settings as strings in the private
 * preferences file "lock", where an empty string from get means the key is unset. The constructor
 * runs init, which writes defaults only for keys that are still empty. Setting a pattern or number
 * password also switches the password mode and turns the password lock on. Launcher choice goes
 * through a single-choice dialog whose listener shares the index field with selectDefaultLauncher.
 * doClean removes old ad rows from the database and their directories on external storage.
 */
package com.dalralio.ads.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.FileUtils;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingController {
	private SharedPreferencesUtil sharedPreferencesUtil;
	private Context context;
	private DbOperate dbOperate;
	public SettingController(Context context){
		this.context = context;
		sharedPreferencesUtil = new SharedPreferencesUtil(this.context, "lock", Context.MODE_PRIVATE);
		dbOperate = new DbOperate(context);
		init();
	}
	/**
	 * Each default is written only when its key reads as empty, so choices already saved survive.
	 * The defaults are lock on, password lock off, mode "none" and download over 3G or WiFi.
	 */
	public void init(){
		if(sharedPreferencesUtil.get("lockopt").equals("")){
			openLock();
		}
		if(sharedPreferencesUtil.get("ifopenpsw").equals("")){
			closePswLock();
		}
		if(sharedPreferencesUtil.get("pswmode").equals("")){
			setPswMode("none");
		}
		if(sharedPreferencesUtil.get("downloadtype").equals("")){
			setDownLoadType(0);
		}
	}
	
	
	 public void openLock() {
		 Map<String,String> map=new HashMap<String, String>();
		 map.put("lockopt", "on");
		 sharedPreferencesUtil.add(map);
	}
	 /**
	  * Closing the lock also writes pswlockopt as "none", a key that no getter here reads.
	  */
	 public void closeLock() {
		 Map<String,String> map=new HashMap<String, String>();
		 map.put("lockopt", "off");
		 map.put("pswlockopt", "none");
		 sharedPreferencesUtil.add(map);
	}
	/**
	 * Any value other than "on", including an unset key, counts as off.
	 */
	public boolean getLockStatus(){
		 if(!sharedPreferencesUtil.get("lockopt").equals("on")){
			 return false;
		 } 
		 return true;
	}
	public void openPswLock() {
		Map<String,String> map=new HashMap<String, String>();
		map.put("ifopenpsw", "on");
		sharedPreferencesUtil.add(map);
	}
	 public void closePswLock() {
			Map<String,String> map=new HashMap<String, String>();
			map.put("ifopenpsw", "off");
			sharedPreferencesUtil.add(map);
	}
	public boolean getPswLockStatus(){
		 if(!sharedPreferencesUtil.get("ifopenpsw").equals("on")){//默认不打开
			 return false;
		 } 
		 return true;
	}
	public void setPswMode(String mode){
		Map<String,String> map=new HashMap<String, String>();
		map.put("pswmode", mode);
		sharedPreferencesUtil.add(map);
	}
	public String getPswMode(){
		return sharedPreferencesUtil.get("pswmode");
	}
	/**
	 * Saving a pattern password also sets the mode to "img" and turns the password lock on, so
	 * callers need not do either.
	 */
	public void setImgLockPsw(String imglockpsw){
		Map<String,String> map=new HashMap<String, String>();
		map.put("imglockpass", imglockpsw);
		sharedPreferencesUtil.add(map);
		setPswMode("img");
		openPswLock();
	}
	/**
	 * Only the stored password key is removed; pswmode and ifopenpsw keep their values.
	 */
	public void cleanImglockPsw(){
		sharedPreferencesUtil.delete("imglockpass");
	}
	public void cleanNumlockPsw(){
		sharedPreferencesUtil.delete("numlockpass");
	}
	public void setNumLockPsw(String numlockpsw){
		Map<String,String> map=new HashMap<String, String>();
		map.put("numlockpass", numlockpsw);
		sharedPreferencesUtil.add(map);
		setPswMode("num");
		openPswLock();
	}
	/**
	 * 0 stores "3gorwifi", and any other number stores "onlywifi".
	 */
	public void setDownLoadType(int i){
		if(i==0){
			Map<String,String> map=new HashMap<String, String>();
			map.put("downloadtype", "3gorwifi");
			sharedPreferencesUtil.add(map);
		}else{
			Map<String,String> map=new HashMap<String, String>();
			map.put("downloadtype", "onlywifi");
			sharedPreferencesUtil.add(map);
		}
	}
	/**
	 * An empty value is repaired by storing the default before returning it. Any stored value
	 * other than "3gorwifi" is reported as "onlywifi".
	 */
	public String getDownLoadTypeStatus(){
		String downloadtype=sharedPreferencesUtil.get("downloadtype");
		if(downloadtype.equals("")){
			setDownLoadType(0);
			return "3gorwifi";
		}else{
			 if(downloadtype.equals("3gorwifi")){
				 return "3gorwifi";
			 } else{
				 return "onlywifi";
			 }
		}
	}
	/**
	 * Download is refused only when the connection is 3G and the setting is "onlywifi"; in every
	 * other case it is allowed.
	 */
	public boolean canDownLoad(){
		 if(NetWorkUtils.is3G(context)){
			 if(getDownLoadTypeStatus().equals("onlywifi")){
				 return false;
			 }
		 }
		 return true;
	}
    /**
     * Holds the dialog row to save on OK. selectDefaultLauncher seeds it, and ButtonOnClick
     * updates it on each tap.
     */
    private int  index = 0;
    
    public void selectDefaultLauncher(){
    	PackageManager pm = context.getPackageManager();
        int which = 0; 
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
        mainIntent.addCategory(Intent.CATEGORY_HOME);     
        List<ResolveInfo> pacsList = pm.queryIntentActivities(mainIntent, 0);
        List<String> labellist = new ArrayList<String>();
        // Drops this app's own home entries while collecting labels, so row i of the dialog
        // matches pacsList.get(i). i-- rechecks the element that moved into the removed slot.
        for(int i = 0;i<pacsList.size();i++){
        	if(pacsList.get(i).activityInfo.packageName.equals("com.dalralio.ad")){
        		pacsList.remove(i);
        		i--;
        	}else{
                 String label = pacsList.get(i).loadLabel(pm).toString(); 
                 labellist.add(label);
        	}
        }
        int size = labellist.size();
        String []array =labellist.toArray(new String[size]);                  
        // which ends on the last entry whose activity class equals the saved launcherClass. If
        // none matches, it stays 0 and the first row is preselected.
        for(int i = 0; i<pacsList.size(); i++){
        if(pacsList.get(i).activityInfo.name.equals(sharedPreferencesUtil.get("launcherClass"))){            
	        	which = i; 
	        }
        }
        // OK without a tap saves the row the dialog shows as chosen.
        index = which;
    	// With no launcher saved yet, the first remaining entry is stored before the dialog opens.
    	// A dismissed dialog therefore still leaves a launcher recorded.
    	if(!getIfHaveSetLauncher()){
			Map<String,String> map=new HashMap<String,String>();
			map.put("launcherPackage", pacsList.get(0).activityInfo.packageName);
			map.put("launcherClass", pacsList.get(0).activityInfo.name);
			map.put("launcherlabel", pacsList.get(0).loadLabel(pm).toString());
			map.put("DefaultLauncher", "1");
			sharedPreferencesUtil.add(map);		        		
		}
        ButtonOnClick btnListener = new ButtonOnClick(pacsList,pm);      
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle("选择启动器")
        	.setSingleChoiceItems(array, which, btnListener)
        	.setPositiveButton("确定", btnListener);
        b.show();
    }
    
    private class ButtonOnClick implements DialogInterface.OnClickListener {
    	List<ResolveInfo> pacsList = null;
    	PackageManager pm = null;
        public ButtonOnClick(List<ResolveInfo> lists,PackageManager p) {
            pacsList = lists;
            pm = p;
        }
    	
        @Override
        public void onClick(DialogInterface arg0, int which) {
        	// Row taps arrive as a row number of 0 or more, while the OK button arrives as
        	// DialogInterface.BUTTON_POSITIVE, which is negative. For example, tapping row 2 sets
        	// index to 2; OK then passes -1 and saves pacsList.get(2).
        	if(which >= 0){
        		index = which;
        	}else{
        		Map<String,String> map=new HashMap<String,String>();
				map.put("launcherPackage", pacsList.get(index).activityInfo.packageName);
				map.put("launcherClass", pacsList.get(index).activityInfo.name);
				map.put("launcherlabel", pacsList.get(index).loadLabel(pm).toString());
				map.put("DefaultLauncher", "1");
				sharedPreferencesUtil.add(map);		
        	}
        }

    }
    /**
     * Unlike the dialog path, this leaves launcherlabel as it was.
     */
    public void setDefaultlauncher(String packagename,String classname){
		Map<String,String> map1=new HashMap<String,String>();
		map1.put("launcherPackage", packagename);
		map1.put("launcherClass", classname);	
		map1.put("DefaultLauncher", "1");
		sharedPreferencesUtil.add(map1);
    }
    public String getlauncherpackname(){
    	return sharedPreferencesUtil.get("launcherPackage");
    }
    public String getlauncherclassname(){
    	return sharedPreferencesUtil.get("launcherClass");
    }
    public boolean getIfHaveSetLauncher(){
    	return sharedPreferencesUtil.get("DefaultLauncher").equals("1");
    }
    /**
     * Returns null rather than a stored label while DefaultLauncher is not "1".
     */
    public String getLauncherLable(){
    	if(getIfHaveSetLauncher()){
    		return sharedPreferencesUtil.get("launcherlabel");
    	}else{
    		return null;
    	}
	}
    /**
     * The old ad names are read before the delete calls. Each name is then used as a subdirectory
     * under AppConst.SDCARD plus LOCKADS_DIR, and that subdirectory is removed.
     */
    public void doClean(){
    	ArrayList<String> oldlist = dbOperate.findOldAd();
    	dbOperate.deleteOldAd();
    	dbOperate.deleteOldShow();
    	for(String old : oldlist){
    		FileUtils.deleteDirectory(AppConst.SDCARD+AppConst.LOCKADS_DIR+"/"+old);
    	}
    }
}
