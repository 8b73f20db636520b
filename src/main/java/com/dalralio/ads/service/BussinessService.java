/*
 * Runs as an Android started service that turns intents carrying a "DOWHAT" code into requests on
 * the application's shared controllers, and handles each reply in onComplete under the same code.
 * onStartCommand reads extras such as CONTENT and TYPE, builds ModelAction records or reads log
 * files, and passes this service as the HttpEventListener. The matching onComplete branch parses
 * the reply, stores it locally, and may chain further requests through SqAdApplication.dobusiness.
 * Ad actions are pushed one at a time: needToPushList and pushIndex are shared by both methods, so
 * each completion triggers the next push. The application's doingRegister flag is set before
 * registration and cleared in onComplete or onError.
 */
package com.dalralio.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.ActionController;
import com.dalralio.ads.controller.HomePageController;
import com.dalralio.ads.controller.IncomeController;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.controller.MallController;
import com.dalralio.ads.controller.NotificationController;
import com.dalralio.ads.controller.OptController;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelAction;
import com.dalralio.ads.model.ModelBannerAd;
import com.dalralio.ads.model.ModelHomeNotice;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.model.ModelVersion;
import com.dalralio.ads.receiver.RestartBootBroadcastReceiver;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.FileUtils;
import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.utils.TimeUtil;
import com.dalralio.ads.utils.Utils;
import com.dalralio.ads.widget.DefaultDialog;

import java.util.ArrayList;
import java.util.List;

public class BussinessService extends Service implements HttpEventListener {
	/**
	 * The controllers are the application's own instances, copied in onCreate, so anything they
	 * parse or store here is what the rest of the app reads.
	 */
	private ActionController actionController;
	private UserController userController;
	private HomePageController homePageController;
	private LockAdController lockAdController;
	private IncomeController incomeController;
	private OptController optController;
	private NotificationController notificationController;
	private MallController mallController;

	/**
	 * Created in onCreate; used for user records and for the ad image downloaded flag.
	 */
	private DbOperate dbOperate = null;
	/**
	 * Snapshot from actionController.findAllAction taken when an ad action is stored; null until
	 * the first SQPushAdsAction intent with a known TYPE.
	 */
	private ArrayList<ModelAction> needToPushList;
	/**
	 * Index of the entry in needToPushList whose push is in flight; reset to 0 for each new batch
	 * and advanced on each SQPushAdsAction completion.
	 */
	private int pushIndex = 0;
	/**
	 * Set from CONTENT of an SQGetVersion intent; only the exact value "yes" lets the up-to-date
	 * toast show, and a null CONTENT suppresses it.
	 */
	private String ifshowToast = "yes";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service is driven only through startService intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startForeground(0, null);
		userController = SqAdApplication.getInstance().userController;
		lockAdController = SqAdApplication.getInstance().lockAdController;
		actionController = SqAdApplication.getInstance().actionController;
		homePageController = SqAdApplication.getInstance().homePageController;
		notificationController = SqAdApplication.getInstance().notificationController;
		optController = SqAdApplication.getInstance().optController;
		incomeController = SqAdApplication.getInstance().incomeController;
		mallController = SqAdApplication.getInstance().mallController;
		dbOperate = new DbOperate(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String strWhat;
		String strType;
		int inttype;

		// Intents without DOWHAT, including a null intent, do nothing. StringUtil.getInt turns the
		// code string into the int matched below; an unmatched code falls to default.
		if (intent != null && intent.getStringExtra("DOWHAT") != null) {
			switch (StringUtil.getInt(intent.getStringExtra("DOWHAT"))) {
			case AppConst.SQUserRegister:
				// Guards against a second registration request while one is outstanding. The flag
				// is cleared again at once when there is no network, so a later SQUserRegister
				// intent can try again.
				if (!SqAdApplication.getInstance().doingRegister) {
					userController.pushUserRegisterRequest(this);
					SqAdApplication.getInstance().doingRegister = true;
					if (!NetWorkUtils.isNetworkConnected(this)) {
						SqAdApplication.getInstance().doingRegister = false;
					}
				}
				break;
			case AppConst.SQGetProduct:
				mallController.getAllProductJson(this);
				break;
			case AppConst.SQGetBannerAd:
				homePageController.getBannerAdsJson(this);
				break;
			case AppConst.SQPushBannerAdAction:
				strWhat = intent.getStringExtra("CONTENT");
				if (StringUtil.stringIsValid(strWhat)) {
					ModelAction modAction = new ModelAction("pushBannerAction", strWhat, "click");
					actionController.pushOneAction(this, modAction);
				}
				break;
			case AppConst.SQGetNotcie:
				homePageController.getHomeNoticeJson(this);
				break;
			case AppConst.SQPushNotcieAction:
				strWhat = intent.getStringExtra("CONTENT");
				if (StringUtil.stringIsValid(strWhat)) {
					ModelAction modAction = new ModelAction("pushNoticeAction", strWhat, "click");
					actionController.pushOneAction(this, modAction);
				}
				break;
			case AppConst.SQGetUserInfo:
				userController.getUserInfoJson(this);
				break;
			case AppConst.SQPushUserFeedback:
				// Feedback is sent only when errorlog.txt exists; the payload is the unCaught.log
				// text, a CRLF, then errorlog.txt read with the argument 2000.
				if (FileUtils.checkFilePathExists(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/errorlog.txt")) {
					String DataString = FileUtils.ReadTxtFile(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/unCaught.log");
					DataString += "\r\n" + FileUtils.ReadTxtFile(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/errorlog.txt", 2000);

					userController.pushFeedBackRequest(this, DataString);
				}
				break;
			case AppConst.SQGetAdsList:
				lockAdController.getLockAdsJson(this);
				break;
			case AppConst.SQPushAdsAction:
				strWhat = intent.getStringExtra("CONTENT");
				strType = intent.getStringExtra("TYPE");
				if (StringUtil.stringIsValid(strWhat) && StringUtil.stringIsValid(strType)) {
					// -1 marks an unknown TYPE, in which case nothing is stored or pushed. BROWSE
					// gives "click" and show status 1, SHARE "share" and status 2, UNLOCK "unlock"
					// and status 0, SEND "send" with no status change.
					inttype = -1;
					ModelAction modAction = new ModelAction();
					if (strType.equals("BROWSE")) {
						inttype = 4;
						modAction = new ModelAction("pushAdsAction", strWhat, "click");
						lockAdController.changeShowStatus(strWhat, 1);
					} else if (strType.equals("SHARE")) {
						inttype = 1;
						modAction = new ModelAction("pushAdsAction", strWhat, "share");
						lockAdController.changeShowStatus(strWhat, 2);
					} else if (strType.equals("UNLOCK")) {
						inttype = 0;
						modAction = new ModelAction("pushAdsAction", strWhat, "unlock");
						lockAdController.changeShowStatus(strWhat, 0);
					} else if (strType.equals("SEND")) {
						inttype = 5;
						modAction = new ModelAction("pushAdsAction", strWhat, "send");
					}
					if (inttype != -1) {
						// store the action, then push the pending ones one after another (continued in onComplete)
						actionController.insertAction(modAction);
						// Starts a new batch. For example, if findAllAction returns three actions,
						// index 0 is pushed here and onComplete pushes indexes 1 and 2 as each
						// reply arrives; a new intent resets the index and replaces the list of a
						// batch still in flight.
						pushIndex = 0;
						needToPushList = actionController.findAllAction();
						if (needToPushList.size() > 0) {
							actionController.pushOneAction(this, needToPushList.get(pushIndex));
						}
					}
				} else {
					LogUtil.recordLog(">>>>>>>>>>>find null on BussinessService onStartCommand PushAdsAction<<<<<<<<<<<<<");
				}
				break;
			case AppConst.SQPushDeviceAction:
				strWhat = intent.getStringExtra("CONTENT");
				if (StringUtil.stringIsValid(strWhat)) {
					// Device and user actions carry no ad id; the CONTENT value goes into the
					// third field instead.
					ModelAction modAction = new ModelAction("pushDeviceAction", null, strWhat);
					actionController.pushOneAction(this, modAction);
				}
				break;
			case AppConst.SQGetVersion:
				// Kept for the SQGetVersion branch of onComplete, which decides from it whether to
				// toast when no update exists.
				ifshowToast = intent.getStringExtra("CONTENT");
				optController.checkUpdateVerJson(this);

				break;
			case AppConst.SQPushUserAction:
				strWhat = intent.getStringExtra("CONTENT");
				if (StringUtil.stringIsValid(strWhat)) {
					ModelAction modAction = new ModelAction("pushUserAction", null, strWhat);
					actionController.pushOneAction(this, modAction);
				}
				break;
			case AppConst.SQGetMoneyIncome:
				incomeController.getMoneyJson(this);
				break;
			case AppConst.SQGetPointIncome:
				incomeController.getPointJson(this);
				break;
			case AppConst.SQPushErrorLog:
				if (FileUtils.checkFilePathExists(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/errorlog.txt")) {
					String DataString = "";
					if (FileUtils.checkFilePathExists(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/unCaught.log")) {
						DataString = FileUtils.ReadTxtFile(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/unCaught.log");
					}
					DataString += "\r\n" + FileUtils.ReadTxtFile(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/errorlog.txt", 2000);

					userController.pushErrorLogRequest(this, DataString);
				}
				break;
			case AppConst.SQPushWifiData:
				strWhat = intent.getStringExtra("CONTENT");

				userController.pushWifiInfo(this, strWhat);
				break;
			case AppConst.SQpushSign:
				userController.pushSign(this);
				break;
			case AppConst.SQpushUnlockSetting:
				userController.pushUnlockSetting(this);
				break;
			// Sends the CONTENT text itself as feedback, unlike SQPushUserFeedback, which sends
			// the log files.
			case 95:
				strWhat = intent.getStringExtra("CONTENT");
				if (StringUtil.stringIsValid(strWhat)) {
					userController.pushFeedBackRequest(this, strWhat);
				}
				break;
			case 96:
				// Posted from the SQGetVersion branch of onComplete when the server's mustUpdate
				// is non-zero. CONTENT is the intro text, TYPE1 the download path and TYPE2 the
				// version name; the values are final so the listener can capture them.
				final String verInfo2 = intent.getStringExtra("CONTENT");
				final String verPath2 = intent.getStringExtra("TYPE1");
				final String verName2 = intent.getStringExtra("TYPE2");
				final DefaultDialog dialog2 = new DefaultDialog(this, R.style.MyDialog, 15, verInfo2, verName2);
				dialog2.setDefaultDialoglistener(new DefaultDialog.DefaultDialogListener() {

					@Override
					public void onClick(View view) {
						// Submit hands the path to ApkDownService as "PATH", shows a toast and
						// closes the dialog; cancel only closes it.
						if (view.getId() == R.id.dialog_default_submit) {
							Intent i = new Intent(BussinessService.this, ApkDownService.class);
							i.putExtra("PATH", verPath2);
							startService(i);
							Toast.makeText(BussinessService.this, "开始下载", Toast.LENGTH_SHORT).show();
							dialog2.dismiss();
						}
						if (view.getId() == R.id.dialog_default_cancel) {
							dialog2.dismiss();
						}
					}
				});
				dialog2.show();
				break;
			case 97:
				// Codes 97 and 99 set the ad image downloaded flag to false and true for the id in
				// CONTENT.
				strWhat = intent.getStringExtra("CONTENT");
				if (strWhat != null) {
					dbOperate.updateAdImgIsDown(strWhat, false);
				}
				break;
			case 98:
				final String verInfo = intent.getStringExtra("CONTENT");
				final String verPath = intent.getStringExtra("TYPE1");
				final String verName = intent.getStringExtra("TYPE2");
				// Posted when mustUpdate is 0; this listener handles only the submit button.
				final DefaultDialog dialog = new DefaultDialog(this, R.style.MyDialog, 14, verInfo, verName);
				dialog.setDefaultDialoglistener(new DefaultDialog.DefaultDialogListener() {
					@Override
					public void onClick(View view) {
						if (view.getId() == R.id.dialog_default_submit) {
							Intent i = new Intent(BussinessService.this, ApkDownService.class);
							i.putExtra("PATH", verPath);
							startService(i);
							Toast.makeText(BussinessService.this, "开始下载", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}
				});
				dialog.show();
				break;
			case 99:
				strWhat = intent.getStringExtra("CONTENT");
				if (strWhat != null) {
					dbOperate.updateAdImgIsDown(strWhat, true);
				}
				break;
			default:
				break;
			}
		}
		// The service is not restarted after being killed, so needToPushList and pushIndex of an
		// unfinished batch are lost.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		Log.d("BussinessService-->onComplete-->reqindex is:", " -->" + reqindex);
		// reqindex is matched against the same AppConst codes that onStartCommand dispatches on.
		switch (reqindex) {
		case AppConst.SQGetProduct:
			Log.d("BussinessService-->onComplete-->SQGetProduct", reponse);
			mallController.parseMallProduct(reponse);
			mallController.saveProductsToLoacal();
			break;
		case AppConst.SQGetBannerAd:
			Log.d("BussinessService-->onComplete-->SQGetBannerAd", reponse);
			// An empty list clears the banner ads; otherwise the old DB rows are deleted before
			// the new list is set and saved.
			List<ModelBannerAd> list = homePageController.parseBannerAdList(reponse);
			if (list.size() == 0) {
				homePageController.clearBannerAd();
			} else {
				homePageController.deleteBannerAdDBinfo();
			}
			if (list != null && list.size() > 0) {
				homePageController.setBannerAd_NetList(list);
				homePageController.saveBannerAdToLocal();
			}
			break;
		case AppConst.SQGetNotcie:
			Log.d("BussinessService-->onComplete-->SQGetNotcie", reponse);
			List<ModelHomeNotice> noticeList = homePageController.parseHomeNoticeList(reponse);
			if (noticeList != null && noticeList.size() > 0) {
				homePageController.setNotice_list(noticeList);
				homePageController.saveHomeNoticeToLocal();

				// Each notice is checked against all three types; type 3 notices are appended to
				// the application's noticeList rather than replacing it. doShowNoticeList runs
				// even when parsing gave no notices.
				for (ModelHomeNotice notice : noticeList) {
					if (notice.getNoticetype() == 2) { // fankui
						notificationController.showFreeBack(notice.getFid());
					}
					if (notice.getNoticetype() == 3) { // home
						SqAdApplication.getInstance().noticeList.add(notice);
					}
					if (notice.getNoticetype() == 4) { // pushNotice
						notificationController.showPushNotice(notice);
					}
				}
			}
			notificationController.doShowNoticeList();
			break;
		case AppConst.SQGetUserInfo:
			Log.d("BussinessService-->onComplete-->SQGetUserInfo", reponse);
			ModelUser updataUser = userController.parseModelUser(reponse);
			// Local user info is updated only when the parsed UUID is valid, so a reply without
			// one leaves the stored record unchanged.
			if (StringUtil.stringIsValid(updataUser.getUUID())) {
				userController.updateUserInfoInLocak(dbOperate, updataUser);
			}
			break;
		case AppConst.SQPushUserFeedback:
			Log.d("BussinessService-->onComplete-->SQPushUserFeedback", reponse);
			if (userController.parseFeedBackResult(reponse)) {
				// After a successful upload both logs are renamed with a time prefix, so the next
				// feedback request finds no errorlog.txt until new errors are written.
				FileUtils.reNamePath(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/errorlog.txt", AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/" + TimeUtil.getNowTimeStr() + "errorlog.txt");
				FileUtils.reNamePath(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/unCaught.log", AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/" + TimeUtil.getNowTimeStr() + "unCaught.log");
			}
			break;
		case AppConst.SQPushUserRegister:
			Log.d("BussinessService-->onComplete-->SQPushUserRegister", reponse);
			// 0 marks the user registered, fetches user info and ads, sets isBind "1" and
			// schedules the ad check alarm. 10001 saves a new visitor user and asks for
			// registration again. 503 shows the number tail from the reply, sets registerLock and
			// isBind "0". 504 adopts the UUID from the reply as a registered user.
			int regResult = ParseJsonUtil.parserPre(reponse);
			if (regResult == 0) {
				userController.updateUserIsRegister(dbOperate, true);
				SqAdApplication.modelUser.setIs_register(true);
				userController.getUserInfoJson(this);
				lockAdController.getLockAdsJson(this);

				SqAdApplication.getInstance().gSPUtil.addPair("isBind", "1");
				RestartBootBroadcastReceiver.setCheckAdAlarmTime(this);
			} else if (regResult == 10001) {
				ModelUser newUser = userController.createVisitorUser();
				userController.saveUserInfoToLocal(dbOperate, newUser);
				SqAdApplication.modelUser = newUser;
				SqAdApplication.getInstance().dobusiness(this, AppConst.SQUserRegister, null, null);
			} else if (regResult == 503) {
				String[] regData = userController.parseRegisterResult(reponse);
				if (StringUtil.stringIsValid(regData[0]) && StringUtil.stringIsValid(regData[1])) {
					Toast.makeText(this, "亲，您这台手机设备已经绑定尾号为" + regData[1] + "的手机号码，登录就可以开始赚钱啦！如有其他问题请联系客服000-00000000-000", Toast.LENGTH_LONG).show();
					SqAdApplication.getInstance().registerLock = true;
					SqAdApplication.getInstance().gSPUtil.addPair("isBind", "0");
				}
			} else if (regResult == 504) {
				String[] regData = userController.parseRegisterResult(reponse);
				if (StringUtil.stringIsValid(regData[0])) {
					ModelUser newUser = new ModelUser();
					newUser.setUUID(regData[0]);
					newUser.setIs_register(true);
					userController.saveUserInfoToLocal(dbOperate, newUser);
					SqAdApplication.modelUser = newUser;
					userController.getUserInfoJson(this);
					lockAdController.getLockAdsJson(this);
				}
			}
			// Cleared for every result code, including ones not handled above, so a later
			// SQUserRegister intent passes the guard.
			SqAdApplication.getInstance().doingRegister = false;
			break;
		case AppConst.SQGetAdsList:
			Log.d("BussinessService-->onComplete-->SQGetAdsList", reponse);
			lockAdController.parseLockAdList(reponse);
			lockAdController.saveLockAdToLocal();
			break;
		case AppConst.SQPushAdsAction:
			Log.d("BussinessService-->onComplete-->SQPushAdsAction", reponse);
			// A result of 1 triggers refreshes of both money and point income.
			if (lockAdController.parsePushResutl(reponse) == 1) {
				SqAdApplication.getInstance().dobusiness(this, AppConst.SQGetMoneyIncome, null, null);
				SqAdApplication.getInstance().dobusiness(this, AppConst.SQGetPointIncome, null, null);
			}

			// The index advances whatever the result, so a rejected action is not retried in this
			// batch; the chain stops once the index reaches the list size.
			pushIndex++;
			if (pushIndex < needToPushList.size()) {
				actionController.pushOneAction(this, needToPushList.get(pushIndex));
			}
			break;
		case AppConst.SQGetVersion:
			ModelVersion netVer = optController.parseVersion(reponse);
			// Version codes are compared as ints, e.g. server "12" against installed 11 leads to a
			// dialog. Literal backslash-n sequences in the intro become real line breaks.
			if (StringUtil.getInt(netVer.getVersionCode()) > Utils.getVersionCode(this)) {
				if (netVer.getMustUpdate() == 0) {
					SqAdApplication.getInstance().dobusiness(98, netVer.getIntro().replace("\\n", "\n"), netVer.getPath(), netVer.getVersionName());
				} else {
					SqAdApplication.getInstance().dobusiness(96, netVer.getIntro().replace("\\n", "\n"), netVer.getPath(), netVer.getVersionName());
					// apiLock is set only in the branch where mustUpdate is non-zero.
					SqAdApplication.getInstance().apiLock = true;
				}
			} else {
				// Reached when the server's version is not newer; the toast shows only if the
				// request intent asked for it with "yes".
				if (StringUtil.stringIsValid(ifshowToast) && ifshowToast.equals("yes")) {
					Toast.makeText(this, "已经是最新版本！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case AppConst.SQGetMoneyIncome:
			Log.d("BussinessService-->onComplete-->SQGetMoneyIncome", reponse);
			incomeController.parseMoney(reponse);
			incomeController.saveMoneyToLocal();
			break;
		case AppConst.SQGetPointIncome:
			Log.d("BussinessService-->onComplete-->SQGetPointIncome", reponse);
			incomeController.parsePoint(reponse);
			incomeController.savePointToLocal();
			break;
		case AppConst.SQPushErrorLog:
			Log.d("BussinessService-->onComplete-->SQPushErrorLog", reponse);
			if (userController.parseFeedBackResult(reponse)) {

				if (FileUtils.checkFilePathExists(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/errorlog.txt")) {
					// If a switchLogOn file exists the uploaded logs are kept under time-prefixed
					// names; otherwise both are deleted.
					if (FileUtils.checkFilePathExists(AppConst.SDCARD + "switchLogOn")) {
						FileUtils.reNamePath(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/errorlog.txt", AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/" + TimeUtil.getNowTimeStr()
								+ "errorlog.txt");
						FileUtils.reNamePath(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/unCaught.log", AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/" + TimeUtil.getNowTimeStr()
								+ "unCaught.log");
					} else {
						FileUtils.deleteFile(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/errorlog.txt");
						FileUtils.deleteFile(AppConst.SDCARD + AppConst.LOGTEXT_DIR + "/unCaught.log");
					}
				}
			}
			break;
		case AppConst.SQPushWifiData:
			Log.d("BussinessService-->onComplete-->SQPushWifiData", reponse);
			break;
		case AppConst.SQpushSign:
			Log.d("BussinessService-->onComplete-->SQpushSign", reponse);
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(Exception e) {
		SqAdApplication.getInstance().doingRegister = false;
	}

	@Override
	public void onCancel() {
	}

}
