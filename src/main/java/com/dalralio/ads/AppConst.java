/*
 * Holds the app's shared constants: server endpoints and web-page URL pieces, storage paths
 * relative to external storage, integer request codes, MQTT connection settings, local table type
 * ids and action name strings. Almost every field is a compile-time constant, which Java copies
 * into each caller. SDCARD, empty and defaultLastWill are not compile-time constants, so reading
 * one of them loads this class and calls Environment.getExternalStorageDirectory() once.
 */
package com.dalralio.ads;

import android.os.Environment;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class AppConst {
	// for base url 
	public static final boolean cleanSession = false;
	/**
	 * Ends with "key=", so callers append the key value directly to form the request URL.
	 */
	public static final String BASE_URL = "http://api.vendor.example/interface.php?key=";
	public static final String BASE_IP = "http://res.vendor.example";
	/**
	 * Storage paths are relative; prefix them with SDCARD, which ends in "/", e.g. SDCARD +
	 * LOCKADS_DIR. The lock and banner directories sit under BASE_DIR, and BASE_DOWNLOAD keeps a
	 * trailing slash so a file name can follow it directly.
	 */
	public static final String LOCKADS_DIR = "_shuaqianAD/lockads";
	public static final String BASE_DIR = "_shuaqianAD";
	public static final String BASE_DOWNLOAD = "_shuaqianAD/";
	public static final String BANNERADS_DIR = "_shuaqianAD/bannerads";
	/**
	 * AppException joins this with the external storage root and "/errorlog.txt" to get its error
	 * log file.
	 */
	public static final String LOGTEXT_DIR = "_shuaqianAD/Log";
	public static final String SecurityKey = "PLACEHOLDER_SECURITY_KEY";
	public static final String Base64Key = "PLACEHOLDER_KEY!";
	public static final String KEYGUARD = "SqKeyGuard";
	// for android
	public static final int SQUserLogin = 0x00;// user login
	public static final int SQUserGetInfo = 0x01;// user get info
	public static final int SQUserRegister = 0x02;//  user register
	public static final int SQUserUpdateinfo = 0x03;// user modifyinfo
	public static final int SQRebateHistory = 0x04;// get summary history
	public static final int SQForgetPassword = 0x05;// forgetPassword
	public static final int SQModifyUserInfo = 0x06;// Maindify user info
	public static final int SQVerifyCode = 0x07;// VerifyCode
	public static final int SQUploadRecord = 0x09;// upload record info
	public static final int SQTYAdPic = 0x0A;
	public static final int SQUSERWITHDRAW = 0x0B;//withdraw
	public static final int SQEXCHANGETYPE = 0x0C;// get exchange type
	public static final int SQExchangeItemHistory = 0x0D;//  Get exchange items history
	public static final int SQRebateSummary = 0x0E;//  Get summary information
	public static final int SQUSERGETINFO = 0x0F;//  get user info
	public static final int SQUserFeedback = 0x10;//  user feedback
	public static final int SQSystemGetversion = 0x11;
	public static final int SQUserRebateShareGetlist = 0x12;//  get rebate share list
	public static final int SQRebateMonth = 0x14;//  get month rebate summary information
	public static final int SQRebateWeek = 0x13;//  get  this week rebate summary doing
	public static final int SQRebateLastMonth = 0x15;//  get last month rebate summary information
	
	public static final int SQVerify = 0x08;// verify the code
	public static final int SQAdsDeviceRegister = 0x17;// push device info
	public static final int SQAdsReceiveAck = 0x16;// ack
	
	/**
	 * Codes from 0x31 up cover user registration and login, ads list and actions, device, version,
	 * income, error log, game result, Wi-Fi data, tags, sign-in and unlock settings.
	 */
	public static final int SQPushUserRegister = 0x31;
	public static final int SQGetAdsList = 0x32;
	public static final int SQPushAdsAction = 0x33;
	public static final int SQPushUserInfo = 0x34;
	public static final int SQPushDeviceAction = 0x35;
	public static final int SQGetVersion = 0x36;
	public static final int SQPushVersionAction = 0x37;
	public static final int SQPushUserAction = 0x38;
	public static final int SQPushUserLogin = 0x39;
	public static final int SQGetMoneyIncome = 0x3a;
	public static final int SQGetPointIncome = 0x3b;
	public static final int SQPushErrorLog = 0x3c;
	public static final int SQGetGameResult = 0x3d;
	
	public static final int SQPushWifiData = 0x3e;
	public static final int SQGetTagInfo = 0x40;
	public static final int SQPushTagInfo = 0x3f;
	
	

	/**
	 * Content codes 0x18 to 0x2E come in per-feature sets of sort, list and detail requests, some
	 * followed by a matching push action.
	 */
	public static final int SQGetNearBySort = 0x18;
	public static final int SQGetNearBy = 0x19;
	public static final int SQGetNearByDetail = 0x1A;
	
	public static final int SQGetProductSort = 0x1B;
	public static final int SQGetProduct = 0x1C;
	public static final int SQGetProductDetail = 0x1D;
	
	public static final int SQGetBuyRecord = 0x1E;
	public static final int SQGetBannerAd = 0x1F;
	public static final int SQPushBannerAdAction = 0x20;
	
	public static final int SQGetNotcie = 0x21;
	public static final int SQPushNotcieAction = 0x22;
	public static final int SQGetNewsSort = 0x26;
	public static final int SQGetNews = 0x27;
	public static final int SQGetNewsDetail = 0x28;
	public static final int SQPushNewsAction = 0x29;
	public static final int SQGetbindUserSendCode = 0x24;
	public static final int SQGetUserInfo = 0x23;
	public static final int SQPushBindMoblie = 0x25;
	
	public static final int SQGetAPKSort = 0x2A;
	public static final int SQGetAPK = 0x2B;
	public static final int SQGetAPKDetail = 0x2C;
	public static final int SQPushAPKAction = 0x2D;
	public static final int SQPushUserFeedback = 0x2E;
	public static final int SQpushSign = 0x41;
	public static final int SQpushUnlockSetting = 0x42;
	public static final int SQgetSignData = 0x43;
	
	
	

	// web page urls
	public static final String EXCHANGE_URL = "http://wx.vendor.example/index.php?/user/mobileLogin/?UT=";
	public static final String EXCHANGEend_URL = "&refererUrl=wxmall/exchange/";
	public static final String GAME_URL = "http://wx.vendor.example/index.php/user/mobileLogin/?UT=";
	public static final String GAMEend_URL = "&refererUrl=game/roulette";
	public static final String GAME_RESULT_URL = "http://wx.vendor.example/index.php?/user/uuidLogin/?UT=";
	public static final String GAME_RESULTend_URL = "&refererUrl=cardgame/prize";
	public static final String AD_LIST_URL = "http://wx.vendor.example/index.php?/user/uuidLogin/?UT=";
	public static final String AD_LISTend_URL = "&refererUrl=ads/monthList";
	public static final String INCOME_URL = "http://wx.vendor.example/index.php?/user/uuidLogin/?UT=";
	public static final String INCOMEpoint_URL = "&refererUrl=income/getPoints";
	public static final String INCOMEmoney_URL = "&refererUrl=income/getMoney";
	public static final String FAQ_URL = "http://wx.vendor.example/index.php/faq/";
	public static final String HOME_URL = "http://www.vendor.example";
	/**
	 * Ends with "?" so query parameters are appended directly.
	 */
	public static final String FEEDBACK_URL = "http://admin.vendor.example/tianadsapi/wap/feedback.php?";
	/**
	 * Share text that ends just before its link, so SHAREAPK_URL plus a user id is appended after
	 * it.
	 */
	public static final String SHAREAPK_TXT = "刷钱升级版-首屏资讯平台，每天只看你关注的内容。有积分，有返现。百万礼品抽奖，使用马上送积分。分享更有现金奖。下载链接：";
	/**
	 * Ends with "uid=", so the sharing user's id completes the download link.
	 */
	public static final String SHAREAPK_URL = "http://www.vendor.example/dl/?uid=";
	public static final String space = " ";
	public static final String AD_IMG = "http://admin.vendor.example";
	public static final String IMAGE_HOST = "";
	//ssl
	public static final boolean ssl = true;
	public static final String ssl_key = "ssl_key";
	
	//MQTT parameter
	public static final int defaultKeepAlive = 10;
	public static final int defaultTimeOut = 1000;
	/**
	 * QoS 0 delivers at most once; qos below uses 2, which delivers exactly once.
	 */
	public static final int defaultQos = 0;
	public static final int defaultPort = 8883;
	public static final boolean defaultSsl = false;
	public static final boolean defaultRetained = false;
	/**
	 * A null last-will means no message is registered for the broker to publish on an unexpected
	 * disconnect.
	 */
	public static final MqttMessage defaultLastWill = null;
	
	  public static final String topic = "topic";
	  public static final String message = "message";
	  public static final String server = "203.0.113.21";
	  public static final String port = "8883";

	  public static final String username = "username";
	  public static final String password = "password";
	  public static final String clientId = "";
	  public static final int qos =2;
	  public static final int keepalive=10;
	  public static final int timeout =3000;
	  public static final int connect = 0;
	  public static final int advancedConnect = 1;
	  public static final int lastWill = 2;
	  public static final int showHistory = 3;
	  public static final String connections = "connections";
	  public static final String historyProperty = "history";
	  public static final String ConnectionStatusProperty="connectionStatus";
	  /**
	   * Same value as historyProperty, so either name reads or writes the same key.
	   */
	  public static final String history = "history";
	  public static final String action = "action";
	  public static final String empty = new String();
	  public static final boolean retained = false;
	  /**
	   * Not a compile-time constant: evaluated once when the class loads, and the trailing "/"
	   * lets the relative directory constants be appended directly.
	   */
	  public static final String SDCARD=Environment.getExternalStorageDirectory().toString()+"/";
	  /**
	   * Table type ids run 0 to 7 without gaps, one per local table kind.
	   */
	  public static final int TypeLockAdTable=0;//  lockad
	  public static final int TypeOpRecordTable=1;//  operation record
	  public static final int TypeBannerAdTable=2;//  bannerad
	  public static final int TypeHomeNoticeTable=3;//  notice
	  public static final int TypeAccountTable=4;//  account
	  public static final int TypeUserTable=5;//  user 
	  public static final int TypeActionTable=6;//  action 
	  public static final int TypeAppTable=7;//  app 
	  
	  /**
	   * The Push*Action names are separate from the shorter PostAction* values below; the notice
	   * and banner versions are declared at the end with the same pattern.
	   */
	  public static final String PushADAction="pushAdsAction";//push ads action 
	  public static final String PushUserAction="pushUserAction";//push user action
	  public static final String PushVersionAction="pushVersionAction";//push version action
	  public static final String PushDeviceAction="pushDeviceAction";//push  device action
	  public static final String PostActionAD="ads";//push ad 
	  public static final String PostActionUSER="user";//push user 
	  public static final String PostActionVER="version";//push version
	  public static final String PostActionOPT="optlog";//push optlog
	  public static final String PostActionPRODUCT="product";//  product action
	  public static final String PostActionNEARBY="nearby"; //  nearby action
	  public static final String PostActionNEWS="news"; //  news action
	  public static final String PostActionNOTICE="notice";//notice action
	  public static final String PostActionBANNER="banner";//bannerad action
	  public static final String PostActionAPK="application"; //  application action
	  
	  
	  public static final String PushNoticeAction="pushNoticeAction";//notice action
	  public static final String PushBannerAction="pushBannerAction";//bannerad action
	  
	  
	}
