/*
 * Logs an existing user in with account name and password. The button checks both fields, sends
 * the login through a UserController made for this activity and shows a progress dialog, which
 * onComplete, onError and onCancel close. A reply that yields a uuid updates the shared user
 * model, saves it to the local database, clears cached ads and asks for a fresh ad list and user
 * info before closing.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.Loading;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.utils.Utils;

/**
 * 老用户账号密码登录页面
 */
public class OldUserLoginActivity extends Activity implements HttpEventListener {

	EditText nameET;
	EditText pswET;
	Button loginBt;
	UserController userController;
	DbOperate dbOperate;
	private Loading load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		load = new Loading(this);
		userController = new UserController(this);
		dbOperate = new DbOperate(this);
		nameET = (EditText) findViewById(R.id.userlogin_name_edittext);
		pswET = (EditText) findViewById(R.id.userlogin_psw_edittext);
		loginBt = (Button) findViewById(R.id.userlogin_loginbt);
		loginBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is trimmed but the password is not, so spaces in the password are kept
				// as typed.
				String name = nameET.getText().toString().trim();
				String psw = pswET.getText().toString();
				if (!StringUtil.stringIsValid(name) || !StringUtil.stringIsValid(psw)) {
					Toast.makeText(OldUserLoginActivity.this, "请填写账号和密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				userController.pushUserLoginRequest(OldUserLoginActivity.this, name, psw);
				load.start("登录中...", "请稍等", 60);
			}
		});
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		// Replies for other requests come through this listener too and must leave the dialog and
		// the user untouched.
		if (reqindex != AppConst.SQPushUserLogin) {
			return;
		}
		load.stop();
		String uuid = userController.parseUserLogin(reponse);
		// An empty or missing uuid counts as a failed login, and the user model is left as it was.
		if (StringUtil.stringIsValid(uuid)) {
			SqAdApplication.modelUser.setUUID(uuid);
			SqAdApplication.modelUser.setMobile(userController.parseUserLoginMobile(reponse));
			SqAdApplication.modelUser.setIs_register(true);
			SqAdApplication.getInstance().registerLock = false;
			// The model fields are set first, so the saved record holds the logged-in state.
			userController.saveUserInfoToLocal(dbOperate, SqAdApplication.modelUser);
			Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show();
			//清空广告缓存
			Utils.cleanAllAd();
			// Clearing comes before this request, so the new ad list is not wiped out by the
			// cleanup.
			SqAdApplication.getInstance().dobusiness(this, AppConst.SQGetAdsList, null, null);
			SqAdApplication.getInstance().dobusiness(AppConst.SQGetUserInfo, null, null);
			finish();
		} else {
			Toast.makeText(this, "登录失败，请检查账号和密码", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(Exception e) {
		load.stop();
		// The application context lets the toast show even if the activity is already going away.
		Toast.makeText(SqAdApplication.getInstance(), "连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		load.stop();
	}
}
