/*
 * Sets up the app-wide state when the process starts and hands server work to BussinessService.
 * onCreate registers the singleton, builds analytics, the image loader, three preference stores,
 * the database and the controllers, then resets or migrates stored data depending on install or
 * update state. It then loads or creates the local user, queues server requests and starts the
 * lock-screen and keep-alive services. Requests go out as intents carrying an integer "DOWHAT"
 * code plus optional extras. The onCreate order matters: initData must run before cleanOldData,
 * which needs the preferences, database and settings controller, and cleanOldData must run before
 * initModelUser so the user is read after any reset.
 */
package com.dalralio.ads;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ibm.msg.android.service.MqttClientAndroidService;
import com.dalralio.ads.controller.ActionController;
import com.dalralio.ads.controller.AppController;
import com.dalralio.ads.controller.HomePageController;
import com.dalralio.ads.controller.IncomeController;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.controller.MallController;
import com.dalralio.ads.controller.NotificationController;
import com.dalralio.ads.controller.OptController;
import com.dalralio.ads.controller.SettingController;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelHomeNotice;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.service.BussinessService;
import com.dalralio.ads.service.KeepAliveService;
import com.dalralio.ads.service.MyLockScreenService;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.FileUtils;
import com.dalralio.ads.utils.ImageCache;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SqAdApplication extends Application {

	public static final String TAG = "SqAdApplication";

	public static MqttClientAndroidService client;

	/**
	 * Shared library singleton; it is configured once in initData before any image can load.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Null until onCreate calls setInstance; other classes reach the application and its public
	 * fields through getInstance.
	 */
	private static SqAdApplication instance = null;
	private ImageCache imageCache;
	private DisplayImageOptions options;

	public SharedPreferencesUtil lockSPUtil;
	public SharedPreferencesUtil gSPUtil;
	public SharedPreferencesUtil oldSPUtil;
	public DbOperate dbOperate;

	public OptController optController;
	public IncomeController incomeController;
	public HomePageController homePageController;
	public SettingController settingController;
	public LockAdController lockAdController;
	public UserController userController;
	public ActionController actionController;
	public NotificationController notificationController;
	public AppController appController;
	public MallController mallController;
	/**
	 * Static, so it outlives any single screen; initData sets it to a visitor user and
	 * initModelUser then replaces it with the stored or newly saved user.
	 */
	public static ModelUser modelUser = new ModelUser();

	// 定义全局标识
	public String gStr = "";
	public String gStrVerName = "";
	public String gStrVerCode = "";
	public boolean lockStatus = false;
	public boolean need_exit = false;
	public boolean doingRegister = false;
	public int keepalive = 5 * 60;
	public boolean registerLock = false;
	public boolean apiLock = false;
	public ArrayList<ModelHomeNotice> noticeList;

	private ModelLockAd modelAd = null;

	public ModelLockAd getModelAd() {
		return modelAd;
	}

	public void setModelAd(ModelLockAd modelAd) {
		this.modelAd = modelAd;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: initData passes instance to the ImageLoaderConfiguration builder, and
		// the request below goes through getInstance().
		setInstance(this);
		// 注册到异常处理
		AppException handler = AppException.getAppExceptionHandler();
		handler.init(getApplicationContext());

		initData();
		cleanOldData();

		initModelUser();

		getInstance().dobusiness(this, AppConst.SQGetProduct, null, null);
		try {
			// A missing package only prints the stack trace and skips the version log line;
			// startup still continues to startServices.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			LogUtil.recordLog("\r\n\r\n\r\n###### ###### APP ONCREATE! \r\n" + "Version: " + pi.versionName + "("
					+ pi.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 启动服务
		startServices();
	}

	public void initData() {
		TCAgent.LOG_ON = true;
		TCAgent.init(this);
		noticeList = new ArrayList<ModelHomeNotice>();
		imageCache = new ImageCache();
		// One loader thread and at most 30 files in the disk cache keep background image work
		// small.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance).threadPoolSize(1).diskCacheFileCount(30).threadPriority(3).build();
		imageLoader.init(config);
		// The launcher icon is shown while an image loads, for an empty URI and on failure;
		// corners are rounded with radius 12, and RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(12)).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		settingController = new SettingController(this);
		lockAdController = new LockAdController(this);
		// "dalralio_ad" is the legacy store that isFirstSet checks for a uid; the default store
		// holds "VER" and "lockcolor", and "lock" is a separate store.
		oldSPUtil = new SharedPreferencesUtil(this, "dalralio_ad", Context.MODE_PRIVATE);
		gSPUtil = new SharedPreferencesUtil(this);
		lockSPUtil = new SharedPreferencesUtil(this, "lock", Context.MODE_PRIVATE);
		dbOperate = new DbOperate(this);
		userController = new UserController(this);
		actionController = new ActionController(this, dbOperate);
		homePageController = new HomePageController(this);
		notificationController = new NotificationController(this);
		optController = new OptController(this);
		incomeController = new IncomeController(this);
		appController = new AppController(this);
		mallController = new MallController(this);
		modelAd = new ModelLockAd();
		// Temporary visitor user so modelUser is never null before initModelUser runs.
		modelUser = userController.createVisitorUser();
	}

	public void postERRlog() {
		Intent i = new Intent();
		i.setClass(this, BussinessService.class);
		// Sends a fixed code with no extras, directly instead of through a dobusiness overload.
		i.putExtra("DOWHAT", "46".trim());
		startService(i);
	}

	/**
	 * Returns 3 when the legacy "dalralio_ad" preferences hold a uid, 0 when no "VER" is stored, 1
	 * when the installed version code is higher than the stored "VER", else 2. The checks run in
	 * that order, so a legacy uid wins even if "VER" exists. Cases 0 and 1 also send code 53 with
	 * "install" or "update".
	 */
	public int isFirstSet() {
		int i = 0;

		if (StringUtil.stringIsValid(oldSPUtil.get("uid"))) {
			i = 3;
		} else if (gSPUtil.get("VER").equals("")) {
			dobusiness(AppConst.SQPushDeviceAction, "install", null);
			i = 0;
		} else if (Utils.getVersionCode(this) > StringUtil.getInt(gSPUtil.get("VER"))) {
			dobusiness(AppConst.SQPushDeviceAction, "update", null);
			i = 1;
		} else {
			i = 2;
		}
		return i;
	}

	public void cleanOldData() {
		int dowhat = isFirstSet();
		switch (dowhat) {
		case 0:
			// Fresh install: wipes the app directory on external storage, reinitializes the
			// database and clears both the default and the "lock" preferences before settings are
			// rebuilt.
			FileUtils.deleteAllFileAtDic(Environment.getExternalStorageDirectory().toString() + "/" + AppConst.BASE_DIR);
			dbOperate.initDB();
			try {
				gSPUtil.deleteAll();
				lockSPUtil.deleteAll();
				settingController.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			FileUtils.deleteAllFileAtDic(Environment.getExternalStorageDirectory().toString() + "/" + AppConst.BASE_DIR);
			// Read before initDB and written back after it, so the stored user carries across an
			// update; unlike case 0, the "lock" preferences are kept.
			ModelUser saveUser = dbOperate.findUserInfo();
			dbOperate.initDB();
			dbOperate.insertUserInfo(saveUser);
			// Failures here are only printed, so startup goes on and "VER" below is still written.
			try {
				gSPUtil.deleteAll();
				settingController.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			break;
		case 3:
			// Moves the uid from the legacy preferences into the database as a registered user, once.
			ModelUser oldUser = new ModelUser();
			oldUser.setUUID(oldSPUtil.get("uid"));
			oldUser.setIs_register(true);
			dbOperate.insertUserInfo(oldUser);
			oldSPUtil.delete("uid");
			break;
		case 4:
			break;
		default:
			break;
		}
		// Runs after every case, so the next launch sees the current version and returns 2 unless
		// the version code rises or a legacy uid appears.
		gSPUtil.addPair("VER", Utils.getVersionCode(this) + "".trim());
	}

	public void initModelUser() {
		String uuid = userController.getLocalUserInfo(dbOperate).getUUID();
		// 第一次运行，本地无用户数据
		if (StringUtil.stringIsNull(userController.getLocalUserInfo(dbOperate).getUUID())) {
			ModelUser newUser = userController.createVisitorUser();
			userController.saveUserInfoToLocal(dbOperate, newUser);
			modelUser = newUser;
			dobusiness(this, AppConst.SQUserRegister, null, null);
		} else {
			modelUser = userController.getLocalUserInfo(dbOperate);
			// A stored but unregistered user retries registration; a registered user instead
			// triggers three separate fetches: user info, money income and point income.
			if (!modelUser.isIs_register()) {
				dobusiness(this, AppConst.SQUserRegister, null, null);
			} else {
				dobusiness(this, AppConst.SQGetUserInfo, null, null);
				dobusiness(this, AppConst.SQGetMoneyIncome, null, null);
				dobusiness(this, AppConst.SQGetPointIncome, null, null);
			}
		}
	}

	public void startServices() {
		Intent intent = new Intent(this, MyLockScreenService.class);
		ComponentName componentName = startService(intent);

		if (componentName == null) {
			LogUtil.recordLog(">>> >>>CREATED NEW SERVICE MyLockScreenService  in APP OnCreate ");
		} else {
			LogUtil.recordLog(">>> >>>FOUND SERVICE MyLockScreenService in APP OnCreate " + " - " + componentName);
		}

		// Started unconditionally after the lock-screen service, whatever that call returned.
		Intent alive = new Intent(this, KeepAliveService.class);
		startService(alive);
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static SqAdApplication getInstance() {
		return instance;
	}

	public static void setInstance(SqAdApplication instance) {
		SqAdApplication.instance = instance;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public boolean getLockStatus() {
		// Reads from the settings controller on every call, so the lockStatus field only caches
		// the last value read.
		lockStatus = settingController.getLockStatus();
		return lockStatus;
	}

	public void changeColor() {
		// Cycles the stored color through "1" to "4" and back, with "1" as the default when unset:
		// "3" becomes getInt 3 + 1 = "4", and "4" wraps to "1".
		String nowcolor = gSPUtil.get("lockcolor", "1");
		Map<String, String> nextcolorMap = new HashMap<String, String>();
		if (nowcolor.equals("4") || nowcolor == null) {
			nextcolorMap.put("lockcolor", "1");
		} else {
			nextcolorMap.put("lockcolor", (StringUtil.getInt(nowcolor) + 1) + "");
		}
		gSPUtil.add(nextcolorMap);
	}

	/**
	 * The caller's context starts the service; null content or type leaves that extra out entirely
	 * rather than storing null, and the code travels as a string.
	 */
	public void dobusiness(Context context, int dowhat, String content, String type) {
		Intent i = new Intent();
		i.setClass(context, BussinessService.class);
		i.putExtra("DOWHAT", (dowhat + "").trim());
		if (content != null)
			i.putExtra("CONTENT", content);
		if (type != null)
			i.putExtra("TYPE", type);
		context.startService(i);
	}

	/**
	 * Same as the context overload, but the application itself starts the service.
	 */
	public void dobusiness(int dowhat, String content, String type) {
		Intent i = new Intent();
		i.setClass(this, BussinessService.class);
		i.putExtra("DOWHAT", (dowhat + "").trim());
		if (content != null)
			i.putExtra("CONTENT", content);
		if (type != null)
			i.putExtra("TYPE", type);
		startService(i);
	}

	/**
	 * Carries two type values under "TYPE1" and "TYPE2" instead of "TYPE", so the service must
	 * read those keys for this form.
	 */
	public void dobusiness(int dowhat, String content, String type1, String type2) {
		Intent i = new Intent();
		i.setClass(this, BussinessService.class);
		i.putExtra("DOWHAT", (dowhat + "").trim());
		if (content != null)
			i.putExtra("CONTENT", content);
		if (type1 != null)
			i.putExtra("TYPE1", type1);
		if (type2 != null)
			i.putExtra("TYPE2", type2);
		startService(i);
	}

	/**
	 * Sends a Serializable object under "MODEL" in place of the string content; null model or type
	 * is left out.
	 */
	public void dobusinessWithModel(Context context, int dowhat, Serializable model, String type) {
		Intent i = new Intent();
		i.setClass(context, BussinessService.class);
		i.putExtra("DOWHAT", (dowhat + "").trim());
		if (model != null)
			i.putExtra("MODEL", model);
		if (type != null)
			i.putExtra("TYPE", type);
		context.startService(i);
	}

}
