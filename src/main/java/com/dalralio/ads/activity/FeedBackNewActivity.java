/*
 * Collects a feedback message, an 11-character phone number and an optional gallery image, then
 * submits them through the shared user controller and reports the server's answer. Picking an
 * image starts an ACTION_GET_CONTENT request. Its result is decoded, re-encoded as JPEG into
 * imgBytes, and attached by the save handler to the next ModelFeedBack. Saving shows a blocking
 * progress dialog only when the controller accepts the request. The HttpEventListener callbacks
 * dismiss that dialog and either finish the screen on success or leave it open with a message.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelFeedBack;
import com.dalralio.ads.utils.StringUtil;

import java.io.ByteArrayOutputStream;

public class FeedBackNewActivity extends Activity implements HttpEventListener {

	private ImageView iv_select;

	private TextView tv_filepath;

	private EditText et_content;

	private EditText et_phone;

	private Button btn_save;

	private UserController userController;
	
	/**
	 * JPEG bytes from the most recent successful image pick; stays null until one succeeds, and a
	 * later pick replaces it.
	 */
	private byte[] imgBytes = null;
	
	private ModelFeedBack modelFeedBack;
	
	/**
	 * Created only when a send is accepted; each listener callback dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_new);
		// Requests are sent through the controller held by the application singleton.
		userController = SqAdApplication.getInstance().userController;
		initView();

	}

	private void initView() {
		iv_select = (ImageView) findViewById(R.id.img_feedback_new_select);
		tv_filepath = (TextView) findViewById(R.id.tv_feedback_new_filepath);
		et_content = (EditText) findViewById(R.id.et_feedback_new_content);
		et_phone = (EditText) findViewById(R.id.et_feedback_new_phone);
		btn_save = (Button) findViewById(R.id.btn_feedback_new_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断内容不为空
				if(!StringUtil.stringIsValid(et_content.getText().toString())){
					Toast.makeText(FeedBackNewActivity.this, "亲，反馈意见不能为空哦！", Toast.LENGTH_SHORT).show();
					return;
				}
				//判断电话号码不能为空
				if(!StringUtil.stringIsValid(et_phone.getText().toString())){
					Toast.makeText(FeedBackNewActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				//判断电话号码的长度必须是11位
				if(!(et_phone.getText().toString().length()==11)){
					Toast.makeText(FeedBackNewActivity.this, "请输入11位数字的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				//初始化反馈对象
				modelFeedBack = new ModelFeedBack();
				if(imgBytes!=null){
					modelFeedBack.setImgFile(imgBytes);
				}
				modelFeedBack.setContent(et_content.getText().toString());
				modelFeedBack.setPhone(et_phone.getText().toString());
				// A false return is reported as a network problem and no progress dialog is shown.
				if(userController.pushFeedBackNewRequest(FeedBackNewActivity.this, modelFeedBack)){
					//显示发送中对话框
					progressDialog = ProgressDialog.show(FeedBackNewActivity.this, "发送反馈中...", "请等待...", true, false);
					
				}else{
					Toast.makeText(FeedBackNewActivity.this, "请检查您的网络状况！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		iv_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				// Request code 1 is what onActivityResult matches to recognize this pick.
				startActivityForResult(getAlbum, 1);
						
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1 && data != null) {
				try {
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();
					// A failure decoding the chosen URI lands in the catch below, before the path
					// view is shown and with imgBytes unchanged.
					Bitmap bmp_contact = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					tv_filepath.setVisibility(View.VISIBLE);
					// 控制用户上传的图片大小在可以接受范围
					compressBitmap(bmp_contact);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Encodes at quality 100 first, then, while the result exceeds 450 KB, retries at 50, 40, 30,
	 * 20, 10 and 0, and finally at 1. Size uses integer division, so anything under 451×1024 bytes
	 * counts as small enough; for example, a 600 KB first result is retried at 50 and kept if that
	 * drops to 300 KB.
	 */
	public void compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int options = 50;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		while (bos.toByteArray().length / 1024 > 450) { // 循环判断如果压缩后图片是否大于450kb,大于继续压缩
			bos.reset();// 重置bos即清空bos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);// 按当前质量系数重新压缩
			options -= 10;// 每次都减少10
			// After the quality 0 attempt options becomes -10, so this last pass at quality 1 ends
			// the loop even if the image is still too large.
			if (options < 0) {
				options = 1;
				bos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
				break;
			}
		}
		imgBytes = bos.toByteArray();
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		switch (reqindex) {
		case AppConst.SQPushUserFeedback:

			progressDialog.dismiss();
			// Result code 0 means success and finishes the screen; 206 means the image did not
			// upload, and the form stays open for another try.
			if (userController.parseNewFeedBackResult(reponse) == 0) {
				// 上传意见反馈成功！！！
				Toast.makeText(FeedBackNewActivity.this, "感谢你对刷钱提出的宝贵建议！", Toast.LENGTH_LONG).show();
				finish();
			}else if(userController.parseNewFeedBackResult(reponse) == 206){
				//图片上传不成功，请重新提交反馈！
				Toast.makeText(FeedBackNewActivity.this, "图片上传不成功，请重新提交反馈！", Toast.LENGTH_LONG).show();
				
			} else {
				Toast.makeText(FeedBackNewActivity.this, "发送失败，请检查网络情况", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onError(Exception e) {
		progressDialog.dismiss();
		// The toast uses the application context rather than the activity.
		Toast.makeText(SqAdApplication.getInstance(), "发送失败，请检查网络情况", Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onCancel() {
		progressDialog.dismiss();
		
	}

	public void onTitleBack(View v) {
		this.finish();
	}
}
