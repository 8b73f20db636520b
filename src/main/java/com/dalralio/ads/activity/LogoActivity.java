package com.dalralio.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;

public class LogoActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout lay=new LinearLayout(this);
		lay.setBackgroundResource(R.drawable.open_app);
		setContentView(lay);
		// Waits 2000 ms off the UI thread, then opens the next screen unless the user has left
		// with back. If interrupted, it skips that and still finishes.
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		        try {
		            // 2秒后执行
		            Thread.sleep(2000);
		            if (!isFinishing()) {
		                firstStart();
		            }
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        finish();
		    }
		}).start();
	}
	private void firstStart() {
		String firstUserString =SqAdApplication.getInstance().gSPUtil.get("first");
		// Any non-empty value other than "true" opens home. Null, "" or "true" opens the guide.
		if (!"true".equals(firstUserString)&&!"".equals(firstUserString)&&firstUserString!=null) {
			startActivity(new Intent(this, TestHomeTwoActivity.class));
		} else {
			Intent it = new Intent(this, GuideActivity.class);
			startActivity(it);
		}
	}

}
