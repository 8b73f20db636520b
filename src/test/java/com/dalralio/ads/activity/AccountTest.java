package com.dalralio.ads.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalralio.ads.AppRun;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.model.ModelSpinnerItem;
import com.dalralio.ads.model.ModelUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;


/** Bind phone, old-user login, the profile steps and feedback, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Kept so stopStandIn can put the real console back after the class.
	 */
	private static PrintStream out = System.out;
	/** The stand-in prints one line per request: action, opt and params. */
	private static ByteArrayOutputStream requests = new ByteArrayOutputStream();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Redirected before AppRun.standIn so even the first request lines land in the buffer, and
		// autoflush pushes each line in at once. The buffer is never reset, so it holds the lines
		// of every test in this class.
		System.setOut(new PrintStream(requests, true, "UTF-8"));
		AppRun.standIn();
	}

	@AfterClass
	public static void stopStandIn() {
		System.setOut(out);
	}

	static String sent() {
		// Decodes with the same UTF-8 the PrintStream writes, so values such as interest_hobby=音乐
		// compare as text. A contains check can also match lines left by earlier tests.
		return new String(requests.toByteArray(), StandardCharsets.UTF_8);
	}

	static void click(View v) {
		v.performClick();
		// performClick only queues the work a click posts; idling the paused main looper runs it,
		// so toasts and view changes are in place for the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v) {
		// Works for buttons too, since Button extends TextView.
		return ((TextView) v).getText().toString();
	}

	/** Presses the dialog's OK; the dialog hands the click on through the main looper. */
	static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GSM SMS-DELIVER pdu from 13800000000 with a UCS-2 body. */
	static byte[] pdu(String body) {
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		// Fixed header whose last byte is the body length in bytes. The body is UTF-16BE at two
		// bytes per character here, so "123456是您的验证码【刷钱APP】" (19 characters) gives 38. The cast
		// keeps only the low byte, so bodies over 255 bytes do not fit.
		byte[] head = { 0, 4, 11, (byte) 0x91, 0x31, 0x08, 0, 0, 0, (byte) 0xF0, 0, 8, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0, (byte) ud.length };
		byte[] pdu = new byte[head.length + ud.length];
		System.arraycopy(head, 0, pdu, 0, head.length);
		System.arraycopy(ud, 0, pdu, head.length, ud.length);
		return pdu;
	}

	@Test
	public void bindPhoneAsksForTheCodeReadsTheSmsAndStoresTheUser() throws Exception {
		BindMoblieActivity a = Robolectric.setupActivity(BindMoblieActivity.class);
		((EditText) a.findViewById(R.id.bindmoblie_moblie_edittext)).setText("13800000000");
		click(a.findViewById(R.id.bindmoblie_getcode_btn));
		// the stand-in sends the code (0): the countdown starts
		AppRun.await(() -> text(a.findViewById(R.id.bindmoblie_getcode_btn)).startsWith("重新发送"));
		a.onComplete("{\"code\":301}", 36);
		assertEquals("您的获取操作过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
		a.onComplete("{\"code\":302}", 36);
		assertEquals("今日内该号码获取操作已超过五次，请检查您的短信消息", ShadowToast.getTextOfLatestToast());

		// Sent as SMS_RECEIVED with a "pdus" array, the shape a real delivery has; the next check
		// shows the code field gets the digits that open the body.
		a.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("123456是您的验证码【刷钱APP】") }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("123456", text(a.findViewById(R.id.bindmoblie_code_edittext)));

		click(a.findViewById(R.id.bindmoblie_bind_btn));
		// Binding finishes the activity, so this waits out the whole bind round trip. The
		// code=123456 check then proves the code read from the SMS is the one that was sent.
		AppRun.await(a::isFinishing);
		ModelUser user = SqAdApplication.getInstance().dbOperate.findUserInfo();
		assertTrue(user.isIs_register());
		assertEquals("13800000000", user.getMobile());
		assertTrue(sent().contains("code=123456"));

		// a first bind opens the profile; a wrong code is refused
		BindMoblieActivity b = Robolectric.setupActivity(BindMoblieActivity.class);
		// No request is made: a success reply with isfirst "1" is handed over directly and must
		// start UserInfoSettingActivity.
		b.onComplete("{\"code\":0,\"content\":{\"uuid\":\"u1\",\"mobile\":\"13900000000\",\"isfirst\":\"1\"}}", 37);
		assertEquals(UserInfoSettingActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		b.onComplete("{\"code\":303}", 37);
		assertEquals("绑定失败，请确保您的验证码输入无误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCodeRequestLostToTheNetworkGivesTheButtonBack() throws Exception {
		BindMoblieActivity a = Robolectric.setupActivity(BindMoblieActivity.class);
		((EditText) a.findViewById(R.id.bindmoblie_moblie_edittext)).setText("13800000000");
		// Port 0 lets the system pick a free port. Once stopped, nothing listens there, so sending
		// HTTP through it as a proxy makes the code request fail like a lost network.
		StandInServer stopped = new StandInServer(0, "stubs/server/data");
		stopped.stop();
		System.setProperty("http.proxyPort", String.valueOf(stopped.getPort()));
		try {
			click(a.findViewById(R.id.bindmoblie_getcode_btn));
			AppRun.await(() -> "连接超时，请检查您的网络！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppRun.standIn();
		}
		// After the failure the button must show its first label again and take clicks.
		assertEquals("获取验证码", text(a.findViewById(R.id.bindmoblie_getcode_btn)));
		assertTrue(a.findViewById(R.id.bindmoblie_getcode_btn).isClickable());
	}

	@Test
	public void oldUserLoginStoresTheUserAsRegistered() throws Exception {
		OldUserLoginActivity a = Robolectric.setupActivity(OldUserLoginActivity.class);
		((EditText) a.findViewById(R.id.userlogin_name_edittext)).setText("13800000000");
		((EditText) a.findViewById(R.id.userlogin_psw_edittext)).setText("secret");
		click(a.findViewById(R.id.userlogin_loginbt));
		AppRun.await(a::isFinishing);
		ModelUser user = SqAdApplication.getInstance().dbOperate.findUserInfo();
		assertTrue(user.isIs_register());
		assertEquals("sq-demo-0001", user.getUUID());
		assertEquals("13800000000", user.getMobile());
	}

	@Test
	public void profileStepsArePushedAndAnEmptyFieldIsRefused() throws Exception {
		UserInfoSettingActivity a = Robolectric.setupActivity(UserInfoSettingActivity.class);
		// The second radio button shows "女", and is later sent as sex=1.
		click(a.findViewById(R.id.userinfofragment_one_sexlayout));
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.dialog_default_radiobt_two).performClick();
		sex.findViewById(R.id.dialog_default_submit).performClick();
		assertEquals("女", text(a.findViewById(R.id.userinfofragment_one_sex)));
		click(a.findViewById(R.id.userinfofragment_one_agelayout));
		// The step-one check pins list item 18 to age=28 in the request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(18);
		click(a.findViewById(R.id.userinfofragment_one_hobbylayout));
		AlertDialog hobby = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(hobby).clickOnItem(1);
		ok(hobby);
		click(a.findViewById(R.id.userinfo_fragment_next));
		AppRun.await(() -> sent().contains("step=1") && a.findViewById(R.id.userinfofragment_two_shengspinner) != null);
		assertTrue(sent().contains("sex=1") && sent().contains("age=28") && sent().contains("interest_hobby=音乐"));

		// step 2: the region spinners come from the region data; each page holds its own buttons
		ViewGroup pages = (ViewGroup) a.findViewById(R.id.userinfo_fragment_view);
		// Every page holds its own view with id userinfo_fragment_next, so the button is looked up
		// inside page two; a lookup on the activity would return page one's.
		View two = pages.getChildAt(1);
		Spinner province = (Spinner) a.findViewById(R.id.userinfofragment_two_shengspinner);
		assertTrue(province.getAdapter().getCount() > 0);
		assertTrue(((Spinner) a.findViewById(R.id.userinfofragment_two_shispinner)).getAdapter().getCount() > 0);
		click(two.findViewById(R.id.userinfo_fragment_next));
		AppRun.await(() -> sent().contains("step=2") && pages.getChildCount() == 3);
		// exp_edu is sent even when empty, and province must be the selected item's name, trimmed.
		assertTrue(sent().contains("exp_edu=") && sent().contains("province=" + ((ModelSpinnerItem) province.getSelectedItem()).getName().trim()));

		// step 3: no income yet is refused, then income and car are sent
		View three = pages.getChildAt(2);
		click(three.findViewById(R.id.userinfo_fragment_save));
		assertEquals("请完善信息再保存！", ShadowToast.getTextOfLatestToast());
		click(three.findViewById(R.id.userinfofragment_three_incomelayout));
		AlertDialog income = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(income).clickOnItem(2);
		ok(income);
		click(three.findViewById(R.id.userinfofragment_three_carlayout));
		// Choosing a car reveals the brand row; with no brand picked, the request still carries an
		// empty cartype.
		assertEquals(View.VISIBLE, three.findViewById(R.id.userinfofragment_three_brandlayout).getVisibility());
		click(three.findViewById(R.id.userinfo_fragment_save));
		AppRun.await(a::isFinishing);
		// The expected income is read from R.array.income, so the check follows the resource
		// rather than a copied string.
		String[] incomes = a.getResources().getStringArray(R.array.income);
		assertTrue(sent().contains("step=3") && sent().contains("income=" + incomes[2]) && sent().contains("car=1") && sent().contains("cartype="));
	}

	@Test
	public void aSavedProvinceThatIsNoRegionStillLeavesTheProvincesToChooseFrom() throws Exception {
		// A saved province that matches no region, with made-up city and district, must still
		// leave provinces to choose from once step two opens.
		SqAdApplication.modelUser.setProvince("火星");
		SqAdApplication.modelUser.setCity("某市");
		SqAdApplication.modelUser.setDistrict("某区");
		UserInfoSettingActivity a = Robolectric.setupActivity(UserInfoSettingActivity.class);
		a.setTabSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((Spinner) a.findViewById(R.id.userinfofragment_two_shengspinner)).getAdapter().getCount() > 0);
	}

	@Test
	public void feedbackSendsTextPhoneAndImage() throws Exception {
		FeedBackNewActivity a = Robolectric.setupActivity(FeedBackNewActivity.class);
		click(a.findViewById(R.id.btn_feedback_new_save));
		assertEquals("亲，反馈意见不能为空哦！", ShadowToast.getTextOfLatestToast());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4×4 PNG is registered for the content URI, so the activity reads decodable bytes
		// through its content resolver.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		click(a.findViewById(R.id.img_feedback_new_select));
		// The picker started by the select click is answered with RESULT_OK and the URI, as a
		// gallery would; the file path label must then show.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_feedback_new_filepath).getVisibility());

		((EditText) a.findViewById(R.id.et_feedback_new_content)).setText("锁屏广告很好");
		((EditText) a.findViewById(R.id.et_feedback_new_phone)).setText("13800000000");
		click(a.findViewById(R.id.btn_feedback_new_save));
		AppRun.await(a::isFinishing);
		assertTrue(sent().contains("content=锁屏广告很好") && sent().contains("phone=13800000000") && sent().contains("img=(file, "));

		a.onComplete("{\"code\":206}", 46);
		assertEquals("图片上传不成功，请重新提交反馈！", ShadowToast.getTextOfLatestToast());
	}
}
