/*
 * Shows and edits lock-screen settings: the lock on/off switch, a password lock layered on it,
 * notifications, a download-type switch, the default launcher and two shortcut slots. Checkbox
 * changes go through one shared listener to SettingController or NotificationController and are
 * also logged through SqAdApplication.dobusiness. Refreshing the screen from stored state goes
 * through showUnlockMode, which clears the usercheck flag so the listener ignores the checkbox
 * changes it makes itself. SetupLockActivity is started for a result when a password mode is
 * needed, and onResume redraws the shortcut slots from lockSPUtil.
 */
package com.dalralio.ads.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.controller.NotificationController;
import com.dalralio.ads.controller.SettingController;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;

@SuppressLint("NewApi")
public class LockSettingActivity extends Activity{
SharedPreferencesUtil shaPreferencesUtil;
/**
 * Gate for the checkbox listener: 1 means a change came from the user, and any other value makes
 * the listener ignore it.
 */
int usercheck=1;
/**
 * Used as the request code when enabling the password lock, and onActivityResult also compares the
 * result code against it.
 */
final int INIT_SETUP=1;
SettingController settingController;
NotificationController notificationController;
CheckBox downtypeCB;
CheckBox notificationCB;
CheckBox proCB;
CheckBox lockCB;
TextView locktype;
RelativeLayout setupLO;
RelativeLayout launchertypeLO;
RelativeLayout whyLO;
RelativeLayout shortcut1LO;
RelativeLayout shortcut2LO;
TextView shortcut1type;
ImageView shortcut1img;
TextView shortcut2type;
ImageView shortcut2img;
TextView launchertype;
private OnCheckedChangeListener listener=new OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 // Programmatic setChecked calls in showUnlockMode run with usercheck at 0, so they do not
		 // reopen or close locks or log actions.
		 if (usercheck==1) {
			  switch(buttonView.getId()){
			  case R.id.setting_pro_checkbox:
				  if (!isChecked) {
					settingController.closePswLock();
					SqAdApplication.getInstance().dobusiness(LockSettingActivity.this, AppConst.SQPushUserAction, "closeEncrypt", null);
				} else {
					// A mode other than "num" or "img" means no password has been set up yet, so
					// the setup screen is opened; otherwise the stored mode is reused.
					if (!("num".equals(settingController.getPswMode())
							||"img".equals(settingController.getPswMode()))) {
						Intent intent=new Intent();
				        intent.setClass(LockSettingActivity.this, SetupLockActivity.class);
				        startActivityForResult(intent, INIT_SETUP);
					} else {
						settingController.openPswLock();
						showUnlockMode(0);
					}
					// The mode is read before SetupLockActivity returns, so on a first setup the
					// logged suffix is the mode from before setup.
					SqAdApplication.getInstance().dobusiness(LockSettingActivity.this, AppConst.SQPushUserAction, "openEncrypt_"+settingController.getPswMode(), null);
				}
				  break;
			  case R.id.setting_lock_checkbox:
				  if (isChecked) {
					settingController.openLock();
					// The password box can only be changed while the main lock is on.
					proCB.setEnabled(true);
					SqAdApplication.getInstance().dobusiness(LockSettingActivity.this, AppConst.SQPushUserAction, "openLock", null);
				} else {
					settingController.closeLock();
					proCB.setEnabled(false);
					SqAdApplication.getInstance().dobusiness(LockSettingActivity.this, AppConst.SQPushUserAction, "closeLock", null);
				}
				  break;
				  
			  case R.id.setting_downtype_checkbox:
				  if (isChecked) {
					// Checked maps to type 1 and unchecked to 0; initCheckBox shows the box
					// unchecked only when the stored status is "3gorwifi".
					settingController.setDownLoadType(1);
				} else {
					settingController.setDownLoadType(0);
				}
				  break;
			  case R.id.setting_notification_checkbox:
				  if (isChecked) {
					notificationController.openNotification();
					SqAdApplication.getInstance().dobusiness(LockSettingActivity.this, AppConst.SQPushUserAction, "openNotification", null);
				} else {
					notificationController.closeNotification();
					SqAdApplication.getInstance().dobusiness(LockSettingActivity.this, AppConst.SQPushUserAction, "closeNotification", null);
				}
			  default:break;
			  }
		}
	}
};
/**
 * Every caller passes 0, so the redraw below runs with the listener muted; the flag is set back to
 * 1 at the end.
 */
private void showUnlockMode(int ifusercheck) {
	usercheck=ifusercheck;
	if (settingController.getPswMode().equals("num")) {
		locktype.setText("数字加密(点击可修改)");
	} else {
		if (settingController.getPswMode().equals("img")) {
			locktype.setText("图形加密(点击可修改)");
		} else {
			locktype.setText("未设置");
		}
	}
	// When the lock is off, only the password box is disabled; neither box's checked state is
	// changed here.
	if (settingController.getLockStatus()) {
		lockCB.setChecked(true);
		proCB.setEnabled(true);
		if (settingController.getPswLockStatus()) {
			proCB.setChecked(true);
		} else {
			proCB.setChecked(false);
		}
	} else {
		proCB.setEnabled(false);
	}
	//初始化通知
	initCheckBox();
	usercheck=1;
}
private void initCheckBox() {
	if (notificationController.getNotificationStatus()) {
		notificationCB.setChecked(true);
	} else {
		notificationCB.setChecked(false);
	}
	if (settingController.getDownLoadTypeStatus().equals("3gorwifi")) {
		downtypeCB.setChecked(false);
	} else {
		downtypeCB.setChecked(true);
	}
}
OnClickListener onclick=new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_locksetuptype_layout:
			// The password mode can only be changed while both locks are on; request code 0 keeps
			// a cancelled setup from unchecking the password box in onActivityResult.
			if (lockCB.isChecked()&&proCB.isChecked()) {
			Intent intent=new Intent();
	        intent.setClass(LockSettingActivity.this, SetupLockActivity.class);
	        startActivityForResult(intent, 0);
			}
			break;
		case R.id.setting_launchertype_layout:
			// The label is read again after selection so the row shows the launcher just chosen,
			// or "未设置" when the label is null.
			settingController.selectDefaultLauncher();
			if (settingController.getLauncherLable()==null) {
				launchertype.setText("未设置");
			} else {
				launchertype.setText(settingController.getLauncherLable());
			}
			break;
		case R.id.setting_shortcutone_layout:
			Intent shortcutone=new Intent(LockSettingActivity.this,ShortCutChooseActivity.class);
			// The extra tells ShortCutChooseActivity which of the two slots to fill; the result is
			// picked up in onResume through refreshShortCut.
			shortcutone.putExtra("shortcutnum", 1);
			startActivity(shortcutone);
			break;
		case R.id.setting_shortcuttwo_layout:
			Intent shortcuttwo=new Intent(LockSettingActivity.this,ShortCutChooseActivity.class);
			shortcuttwo.putExtra("shortcutnum", 2);
			startActivity(shortcuttwo);
			break;
		case R.id.setting_why_layout:
			Intent intent1=new Intent();
	        intent1.setClass(LockSettingActivity.this, TwiceLockHelpActivity.class);
	        startActivity(intent1);
		default:break;
		}
	}
};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lock_setting);
	// Must run before initView, which reads settingController and notificationController while
	// drawing the initial state.
	initData();
	initView();
}
public void initData() {
	shaPreferencesUtil=new SharedPreferencesUtil(this);
	settingController=new SettingController(this);
	// Taken from the application rather than created here, so it is the instance the rest of the
	// app uses.
	notificationController=SqAdApplication.getInstance().notificationController;
}
public void initView() {
	locktype=(TextView)findViewById(R.id.setting_locksetup_type);
	proCB=(CheckBox)findViewById(R.id.setting_pro_checkbox);
	proCB.setOnCheckedChangeListener(listener);
	lockCB=(CheckBox)findViewById(R.id.setting_lock_checkbox);
	lockCB.setOnCheckedChangeListener(listener);
	downtypeCB=(CheckBox)findViewById(R.id.setting_downtype_checkbox);
	downtypeCB.setOnCheckedChangeListener(listener);
	notificationCB=(CheckBox)findViewById(R.id.setting_notification_checkbox);
	notificationCB.setOnCheckedChangeListener(listener);
	launchertype=(TextView)findViewById(R.id.setting_launcher_type);
	// An empty or invalid label shows "未设置"; after a click the check is only for null.
	if (!StringUtil.stringIsValid(settingController.getLauncherLable())) {
		launchertype.setText("未设置");
	} else {
		launchertype.setText(settingController.getLauncherLable());
	}
	// Called after the checkboxes have listeners attached, so the muted usercheck flag is what
	// keeps these initial setChecked calls from acting.
	showUnlockMode(0);
	setupLO=(RelativeLayout)findViewById(R.id.setting_locksetuptype_layout);
	setupLO.setOnClickListener(onclick);
	launchertypeLO=(RelativeLayout)findViewById(R.id.setting_launchertype_layout);
	launchertypeLO.setOnClickListener(onclick);
	whyLO=(RelativeLayout)findViewById(R.id.setting_why_layout);
	whyLO.setOnClickListener(onclick);
	shortcut1LO=(RelativeLayout)findViewById(R.id.setting_shortcutone_layout);
	shortcut1LO.setOnClickListener(onclick);
	shortcut1type=(TextView)findViewById(R.id.setting_shortcutone_type);
	shortcut1img=(ImageView)findViewById(R.id.setting_shortcutone_img);
	shortcut2LO=(RelativeLayout)findViewById(R.id.setting_shortcuttwo_layout);
	shortcut2LO.setOnClickListener(onclick);
	shortcut2type=(TextView)findViewById(R.id.setting_shortcuttwo_type);
	shortcut2img=(ImageView)findViewById(R.id.setting_shortcuttwo_img);
}
//获得解锁类型进行设置，选择取消则不设置返回上一层
@Override
public void onActivityResult(final int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// The switch is on the result code; only result code 1 is handled, and every other code is
	// ignored.
	switch(resultCode) {
	case INIT_SETUP:
		Bundle bundle = data.getExtras();
        String resultString = bundle.getString("locksetup");
        // "none" means setup was left without choosing a mode; it only rolls back the password
        // lock when the request came from enabling it (request 1). Since usercheck is 1 here,
        // unchecking the box also runs the listener's close-and-log path.
        if ("none".equals(resultString)) {
        	if (requestCode==INIT_SETUP) {
        		proCB.setChecked(false);
				settingController.closePswLock();
			}
        } else {
			// Any other result redraws the lock-type text and checkbox states from the new
			// settings.
			showUnlockMode(0);
		}
        default:break;
	}
}

public void onTitleBack(View v) {
	finish();
}

@Override
protected void onResume() {
	// Runs on every return to the screen, including after ShortCutChooseActivity, so a newly
	// chosen shortcut shows.
	refreshShortCut();
	super.onResume();
}
private void refreshShortCut() {
	String shortcut1Name = SqAdApplication.getInstance().lockSPUtil.get("shortcut1");
	String shortcut2Name = SqAdApplication.getInstance().lockSPUtil.get("shortcut2");
	PackageManager pm = getPackageManager();
	if (StringUtil.stringIsValid(shortcut1Name)) {
		// The camera entry uses a bundled icon and a fixed label instead of a package lookup.
		if (shortcut1Name.equals("com.android.camera")) {
			if (shortcut1img!=null) {
				shortcut1img.setBackgroundResource(R.drawable.shortcut_camera);
			}
			if (shortcut1type!=null) {
				shortcut1type.setText("照相机");
			}
		} else {
			try {
				// Flag 0 asks for the basic ApplicationInfo, which is enough for the icon and
				// label.
				ApplicationInfo info = pm.getApplicationInfo(shortcut1Name, 0);
				if (shortcut1img!=null) {
					shortcut1img.setBackgroundDrawable(info.loadIcon(pm));
				}
				if (shortcut1type!=null) {
					// The phone package gets a fixed label in place of its own label.
					if (shortcut1Name.equals("com.android.phone")) {
						shortcut1type.setText("拨号");
					} else {
						shortcut1type.setText(info.loadLabel(pm));
					}
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				// A stored package that is no longer installed is removed from the preferences, so
				// later visits skip it; the row keeps whatever it showed before.
				SqAdApplication.getInstance().lockSPUtil.delete("shortcut1");
			}
		}
	}
	// The second slot follows the same steps as the first, with its own preference key and views.
	if (StringUtil.stringIsValid(shortcut2Name)) {
		if (shortcut2Name.equals("com.android.camera")) {
			if (shortcut2img!=null) {
				shortcut2img.setBackgroundResource(R.drawable.shortcut_camera);
			}
			if (shortcut2type!=null) {
				shortcut2type.setText("照相机");
			}
		} else {
			try {
				ApplicationInfo info = pm.getApplicationInfo(shortcut2Name, 0);
				if (shortcut2img!=null) {
					shortcut2img.setBackgroundDrawable(info.loadIcon(pm));
				}
				if (shortcut2type!=null) {
					if (shortcut2Name.equals("com.android.phone")) {
						shortcut2type.setText("拨号");
					} else {
						shortcut2type.setText(info.loadLabel(pm));
					}
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				SqAdApplication.getInstance().lockSPUtil.delete("shortcut2");
			}
		}
	}
}
}
