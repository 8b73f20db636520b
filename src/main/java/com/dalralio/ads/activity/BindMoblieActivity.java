/*
 * Lets the user bind a phone number to their account with an SMS code, see the bound number,
 * switch to another number, or fall back to a visitor account. onCreate builds the controller,
 * database helper and loading dialog, then initView picks one of three screen states from the
 * shared SqAdApplication.modelUser. Requesting a code registers an SMS receiver that fills in the
 * code and waits for onComplete, which either starts a 180-second countdown fed through btHandler
 * or re-enables the button. A bind reply updates modelUser, saves it locally, clears cached ads
 * and asks for fresh ones.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.receiver.MsgReciever;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.Loading;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.utils.Utils;

/**
 * 手机绑定页面
 * 
 */
public class BindMoblieActivity extends Activity implements HttpEventListener{
	
	/**
	 * 获取验证码按钮
	 */
	Button getCodeBt;
	/**
	 * 绑定按钮
	 */
	Button bindBt;
	/**
	 * 退出登陆按钮
	 */
	Button logoutBt;
	/**
	 * 手机号输入框
	 */
	EditText moblieET;
	/**
	 * 验证码输入框
	 */
	EditText codeET;
	/**
	 * Sends the code and bind requests with this activity as listener, keeps the number the last
	 * code was requested for, and reads and writes the local user record through dbOperate.
	 */
	UserController userController;
	/**
	 * 状态显示TV
	 */
	TextView opttv;
	/**
	 * 当前绑定号提示
	 */
	TextView nowpohne;
	/**
	 * 绑定输入框布局
	 */
	LinearLayout bindLayout;
	/**
	 * 换绑布局
	 */
	RelativeLayout changeCbLayout;
	/**
	 * 换绑复选框
	 */
	CheckBox changeCB;
	/**
	 * 用于操作本地用户表的数据库工具
	 */
	DbOperate dbOperate;
	/**
	 * 注册短信返回
	 */
	private MsgReciever msgReciever;
	/**
	 * 老用户账号登录
	 */
	TextView olduser;
	/**
	 * loading
	 */
	private Loading load;
	/**
	 * OnClick事件监听
	 */
	View.OnClickListener ontheClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves the get-code, bind and logout buttons and the old-user text, so
			// each branch is chosen by the clicked view's id.
			switch (v.getId()){
				case R.id.bindmoblie_getcode_btn:
					String moblieNum = moblieET.getText().toString();
					// A non-empty entry of the wrong length gets the format toast, and an empty
					// one gets the fill-in toast.
					if (isMobileNO(moblieNum)) {
						getCode();
					}else if(moblieNum != null && !"".equals(moblieNum)){
						Toast.makeText(BindMoblieActivity.this, "手机号码格式错误！", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(BindMoblieActivity.this, "请填写您的手机号码！", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.bindmobile_olduser_text:
					//老用户登陆
					Intent i = new Intent();
					i.setClass(BindMoblieActivity.this, OldUserLoginActivity.class);
					startActivity(i);
					// Finishing here means pressing back on the old-user login page does not
					// return to this page.
					finish();
					break;
				case R.id.bindmoblie_bind_btn:
					if (StringUtil.stringIsValid(moblieET.getText().toString())) {
						if(isMobileNO(moblieET.getText().toString())){
							if (StringUtil.stringIsValid(codeET.getText().toString())) {
								// If a code was requested, the typed number must equal the number
								// it was requested for. If no number was stored, the bind request
								// is sent without this check.
								if(StringUtil.stringIsValid(userController.getWanttobindMob()) && 
										!userController.getWanttobindMob().
										equals(moblieET.getText().toString())){
									Toast.makeText(BindMoblieActivity.this, "要绑定的号码与获得验证码的号码不一致，请检查后再次绑定", Toast.LENGTH_SHORT).show();
								}else{
									//请求绑定手机号
									userController.bindMoblieRequest(BindMoblieActivity.this, codeET.getText().toString());
									// The dialog is stopped again by load.stop() in onComplete or
									// onError.
									load.start("绑定手机中...", "请稍等", 60);
								}
							}else {
								Toast.makeText(BindMoblieActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(BindMoblieActivity.this, "手机号码格式错误！", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(BindMoblieActivity.this,
								"请先填写手机号码!", Toast.LENGTH_SHORT).show();
					}
					
					break;
				case R.id.bindmoblie_logout_btn:
					//生成一个游客用户
					userController.deleteLocalUserInfo(dbOperate);
					userController.saveUserInfoToLocal(dbOperate, userController.createVisitorUser());
					//给控制变量modelUser赋值
					SqAdApplication.modelUser = userController.getLocalUserInfo(dbOperate);
					//清空广告缓存
					Utils.cleanAllAd();
					//重新提交请求
					SqAdApplication.getInstance().dobusiness(BindMoblieActivity.this, AppConst.SQUserRegister, null, null);
					finish();
					break;
					
			}
		}
	};
	
	/**
	 * 切换登录账号的监听
	 */
	private CompoundButton.OnCheckedChangeListener listener = new CheckBox.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking the box moves from state 1 to state 2, which reopens the inputs while still
			// showing the current number. Unchecking returns to state 1.
			if (isChecked) {
				changeViewShow(2);
			}else {
				changeViewShow(1);
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_moblie);
		// The helpers are built before the views are wired, so every listener set in initView
		// finds them in place.
		initData();
		initView();
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		load =new Loading(this);
		userController = new UserController(this);
		dbOperate = new DbOperate(BindMoblieActivity.this);
	}
	/**
	 * 初始化控件
	 */
	public void initView(){
		getCodeBt = (Button) findViewById(R.id.bindmoblie_getcode_btn);
		bindBt = (Button) findViewById(R.id.bindmoblie_bind_btn);
		logoutBt = (Button) findViewById(R.id.bindmoblie_logout_btn);
		moblieET = (EditText) findViewById(R.id.bindmoblie_moblie_edittext);
		codeET = (EditText) findViewById(R.id.bindmoblie_code_edittext);
		opttv = (TextView) findViewById(R.id.bindmoblie_opttv);
		nowpohne = (TextView) findViewById(R.id.bindmoblie_nowphone);
		bindLayout = (LinearLayout) findViewById(R.id.bindmoblie_bindlayout);
		changeCbLayout = (RelativeLayout) findViewById(R.id.bindmobile_changephone_layout);
		changeCB = (CheckBox) findViewById(R.id.bindmoblie_changephone_cb);
		getCodeBt.setOnClickListener(ontheClick);
		bindBt.setOnClickListener(ontheClick);
		logoutBt.setOnClickListener(ontheClick);
		changeCB.setOnCheckedChangeListener(listener);
		//更改页面显示状态
		if(StringUtil.stringIsValid(SqAdApplication.modelUser.getMobile())
				&&isMobileNO(SqAdApplication.modelUser.getMobile())){
			changeViewShow(1);
		}else{
			changeViewShow(0);
		}
		olduser = (TextView) findViewById(R.id.bindmobile_olduser_text);
		olduser.setOnClickListener(ontheClick);
	}
	/**
	 * 改变页面显示状态
	 * tag == 0 ; 没有登录的绑定页面
	 * tag == 1 ; 已经登录的绑定页面
	 * tag == 2 ; 换绑时候页面
	 * @param tag
	 */
	private void changeViewShow(int tag){
		// Any tag other than 0 or 1 takes the last branch, so 2 and any other value give the
		// switch-account layout.
		if(tag == 0){
			opttv.setText("绑定新手机/登录");
			nowpohne.setVisibility(View.GONE);
			changeCbLayout.setVisibility(View.GONE);
			logoutBt.setVisibility(View.GONE);
			bindLayout.setVisibility(View.VISIBLE);
			bindBt.setVisibility(View.VISIBLE);
		}else if(tag == 1){
			opttv.setText("当前账号信息");
			nowpohne.setVisibility(View.VISIBLE);
			nowpohne.setText("当前账号："+SqAdApplication.modelUser.getMobile());
			changeCbLayout.setVisibility(View.GONE);
			logoutBt.setVisibility(View.VISIBLE);
			bindLayout.setVisibility(View.GONE);
			bindBt.setVisibility(View.GONE);
		}else {
			opttv.setText("切换登录账号");
			nowpohne.setVisibility(View.VISIBLE);
			nowpohne.setText("当前账号："+SqAdApplication.modelUser.getMobile());
			changeCbLayout.setVisibility(View.VISIBLE);
			logoutBt.setVisibility(View.VISIBLE);
			bindLayout.setVisibility(View.VISIBLE);
			bindBt.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(BindMoblieActivity.this,
					"网络出错，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
			return;
		}
		//请求获取验证码
		String num = moblieET.getText().toString().trim();
		// This stored number is what the bind button compares against. Editing the number after
		// asking for a code blocks binding until a new code is requested.
		userController.setWanttobindMob(num);
		userController.getCodeRequest(this, num);
		// The button stays disabled until the code response arrives. The SQGetbindUserSendCode
		// case then either starts the countdown or re-enables it.
		getCodeBt.setClickable(false);
		// onError looks for this exact label to tell that a code request is still waiting.
		getCodeBt.setText("正在获取验证码");
		
		// The receiver is registered as soon as the request is sent, without waiting for the
		// server's reply.
		setCode();
	}

	/**
	 * 设置短信接收
	 */
	private void setCode() {
		//先注销之前注册的短信接收器，避免泄漏
		if (msgReciever != null) {
			this.unregisterReceiver(msgReciever);
		}
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// The highest priority asks the system to deliver the SMS_RECEIVED broadcast to this
		// receiver ahead of lower-priority ones.
		intentFilter.setPriority(Integer.MAX_VALUE);
		msgReciever = new MsgReciever();
		msgReciever.setOnReceivedMessageListener(new MsgReciever.MsgListener() {

			@Override
			public void onReceived(String message) {
				// Messages shorter than six characters are dropped, so the substring bounds below
				// never go negative.
				if (message.length() < 6) {
					return;
				}
				// This takes the five characters that end one before the last character. For a
				// 20-character message, that is indexes 14 to 18. When they equal the expected
				// tag, the first six characters are copied into the code field.
				String comparestr = message.substring(message.length() - 6,
						message.length() - 1);
				if ("刷钱APP".equals(comparestr)) {
					codeET.setText(message.substring(0, 6));
				}
			}
		});
		this.registerReceiver(msgReciever, intentFilter);
	}

	/* 标题栏返回键 OnClick */
	public void onTitleBack(View v) {
		finish();
	}

	/**
	 * 判断手机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Only the length is checked, so any 11-character text passes, letters included. mobiles
		// must not be null, because length() is called on it.
		if (mobiles.length() == 11) {
			return true;
		}
		return false;
	}

	/**
	 * Replies are told apart by the request index the controller sent, so one callback handles the
	 * user-info, code and bind results.
	 */
	@Override
	public void onComplete(String reponse, int reqindex) {
		switch(reqindex){
		case AppConst.SQGetUserInfo:
			//处理获取用户手机绑定结果
			load.stop();
			Log.d("BindMoblieActivity-->onComplete-->SQGetUserInfo", reponse);
			ModelUser updataUser;
			updataUser = userController.parseModelUser(reponse);
			// A reply whose parsed UUID is blank is ignored: there is no toast and the page stays
			// open.
			if(StringUtil.stringIsValid(updataUser.getUUID())){
				updataUser.setIs_register(true);
				userController.saveUserInfoToLocal(dbOperate, updataUser);
				SqAdApplication.modelUser = userController.getLocalUserInfo(dbOperate);
				Toast.makeText(BindMoblieActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
				
				//清空广告缓存
				Utils.cleanAllAd();
				//重新提交请求
				SqAdApplication.getInstance().dobusiness(BindMoblieActivity.this, AppConst.SQGetAdsList, null, null);
				//跳转至个人信息页面
				Intent i = new Intent();
				i.setClass(BindMoblieActivity.this, UserInfoSettingActivity.class);
				startActivity(i);
				finish();
			}
			break;
		case AppConst.SQGetbindUserSendCode:
			Log.d("BindMoblieActivity-->onComplete-->SQGetbindUserSendCode", reponse);
			// Result 0 means the code was sent: the button stays unclickable and a 180-second
			// countdown starts. 301, 302 and any other result show their toast and restore the
			// button.
			if(userController.parseBindCodeResult(reponse) == 0){
				getCodeBt.setClickable(false);
				startBackwards(180);
			}else{
				if(userController.parseBindCodeResult(reponse) == 301){
					Toast.makeText(BindMoblieActivity.this, 
							"您的获取操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
				}else if(userController.parseBindCodeResult(reponse) == 302){
					Toast.makeText(BindMoblieActivity.this, 
							"今日内该号码获取操作已超过五次，请检查您的短信消息", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(BindMoblieActivity.this, 
							"获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				getCodeBt.setText("获取验证码");
				getCodeBt.setClickable(true);
			}
			
			break;
		case AppConst.SQPushBindMoblie:
			//处理绑定手机返回
			load.stop();
			Log.d("BindMoblieActivity-->onComplete-->SQPushBindMoblie", reponse);
			// Results 0 and 1 both copy the returned UUID and number into the shared user, clear
			// registerLock and save the user. Result 0 then requests ads and user info and closes.
			// Result 1 requests ads and opens the user-info settings page.
			if(userController.parseBindMoblieResult(reponse) == 0){
				if(StringUtil.stringIsValid(userController.parserUserBind(reponse))){
					// Nothing is stored and the page stays open when the reply has a blank UUID,
					// even though the result code was 0.
					SqAdApplication.getInstance().modelUser.setUUID(userController.parserUserBind(reponse));
					SqAdApplication.getInstance().modelUser.setMobile(userController.parserUserBindNum(reponse));
					SqAdApplication.getInstance().modelUser.setIs_register(true);
					SqAdApplication.getInstance().registerLock = false;
					userController.saveUserInfoToLocal(dbOperate, SqAdApplication.getInstance().modelUser);
					Toast.makeText(BindMoblieActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
					
					//清空广告缓存
					Utils.cleanAllAd();
					SqAdApplication.getInstance().dobusiness(this, AppConst.SQGetAdsList, null, null);
					SqAdApplication.getInstance().dobusiness(AppConst.SQGetUserInfo, null, null);
					finish();
				}
			}else if(userController.parseBindMoblieResult(reponse) == 1){
				if(StringUtil.stringIsValid(userController.parserUserBind(reponse))){
					SqAdApplication.getInstance().modelUser.setUUID(userController.parserUserBind(reponse));
					SqAdApplication.getInstance().modelUser.setMobile(userController.parserUserBindNum(reponse));
					SqAdApplication.getInstance().modelUser.setIs_register(true);
					SqAdApplication.getInstance().registerLock = false;
					userController.saveUserInfoToLocal(dbOperate, SqAdApplication.getInstance().modelUser);
					Toast.makeText(BindMoblieActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
					
					//清空广告缓存
					Utils.cleanAllAd();
					SqAdApplication.getInstance().dobusiness(this, AppConst.SQGetAdsList, null, null);
					//跳转至个人信息页面
					Intent i = new Intent();
					i.setClass(BindMoblieActivity.this, UserInfoSettingActivity.class);
					startActivity(i);
					finish();
				}
			}else{
				load.stop();
				// Failures from 303, 10000 and 304 each get their own message. Any other result
				// gets the generic one.
				if(userController.parseBindMoblieResult(reponse) == 303){
					Toast.makeText(BindMoblieActivity.this, "绑定失败，请确保您的验证码输入无误", Toast.LENGTH_SHORT).show();
				}else if(userController.parseBindMoblieResult(reponse) == 10000){
					Toast.makeText(BindMoblieActivity.this, "绑定失败，该账号已经在其他设备上登录", Toast.LENGTH_SHORT).show();
				}else if(userController.parseBindMoblieResult(reponse) == 304){
					Toast.makeText(BindMoblieActivity.this, "绑定失败，验证码错误达10次，请明天再试", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(BindMoblieActivity.this, "绑定失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * Runs the countdown on a plain thread that only posts messages. btHandler applies them to the
	 * button on the main thread. The thread keeps running until all sec ticks are sent.
	 */
	public void startBackwards(int secd) {
		final int sec = secd;
		new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < sec; i++) {
						Message msg = btHandler.obtainMessage();
						msg.what = 0;
						// The arg1 values count down from sec-1 to 0, and each is sent after a
						// 1000 ms sleep. For sec = 180 the first tick shows 179 and the last shows
						// 0 about 180 s after the start.
						msg.arg1 = sec - i - 1;
						Thread.sleep(1000);
						btHandler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper, and handleMessage may touch the views.
	 */
	Handler btHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				getCodeBt.setText("重新发送 " + msg.arg1 + " 秒");

				// The last tick (arg1 0) first writes the countdown text, then replaces it with
				// the retry label and re-enables the button.
				if (msg.arg1 == 0) {
					getCodeBt.setClickable(true);
					getCodeBt.setText("重新获取验证码");
				}
			}
		}
	};
	
	@Override
	public void onError(Exception e) {
		//连接超时
		Toast.makeText(SqAdApplication.getInstance(), "连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
		// The loading dialog is stopped for any failed request, including a code request that
		// never showed it.
		load.stop();
		// A code request still waiting for its reply gives its button back.
		if ("正在获取验证码".equals(getCodeBt.getText().toString())) {
			getCodeBt.setText("获取验证码");
			getCodeBt.setClickable(true);
		}
	}

	@Override
	public void onCancel() {
		
	}
	@Override
	protected void onDestroy() {
		// msgReciever is only non-null after a code was requested, so a page that never asked for
		// a code unregisters nothing.
		if (msgReciever != null) {
			this.unregisterReceiver(msgReciever);
		}
		super.onDestroy();
	}
}
