/*
 * Pattern-unlock screen shown inside LockScreenActivity. It loads the saved pattern from the
 * "lock" preferences, or finishes the activity when none exists. A matching drawn pattern hands
 * the TOWHERE argument back to the parent activity. Each miss vibrates and flags the pattern
 * wrong, and the fifth miss locks input for 30 seconds through MyCount. A worker thread wakes
 * every 500 ms and posts a message so the handler refreshes the time, date and weekday labels
 * while ifchange stays true. onResume chooses the background image from the parent's screen bitmap
 * or the default drawable.
 */
package com.dalralio.ads.fragment;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.LockScreenActivity;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.utils.TimeUtil;
import com.dalralio.ads.widget.LockPatternView;
import com.dalralio.ads.widget.LockPatternView.Cell;
import com.dalralio.ads.widget.LockPatternView.DisplayMode;
import com.dalralio.ads.widget.LockPatternView.OnPatternListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LSImgUnLockFragment extends Fragment implements OnPatternListener{
	
	
	/**
	 * Decoded from the "imglockpass" preference string; a drawn pattern must equal it as a List,
	 * cell by cell in the same order.
	 */
	private List<LockPatternView.Cell> lockPattern;
	View m_view;
	private long time;
	LockScreenActivity parentActivity;
	int errorCount = 0;
	/**
	 * Loop flag for the clock thread: set true in onCreateView and cleared in onDestroyView.
	 */
	boolean ifchange = false;
	
	/**
	 * Stays -1 until onCreateView reads it; passed back unchanged to the parent on a successful
	 * unlock.
	 */
	int towhere = -1;
	
	LinearLayout bglayout;
	TextView setTime;
	LockPatternView lockPatternView;
	LinearLayout lock_middle_layout;
	TextView timetv,datatv,weektv ;
	
	private MyCount mc;
	/**
	 * Handles the clock thread's messages on the looper of the thread that created the fragment,
	 * so the labels are not touched from the worker thread.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	
        	if(msg.what == 0){
            	 
            	SimpleDateFormat datasdf = new SimpleDateFormat("yyyy年MM月dd日");              
     	        String date = datasdf.format(new Date());
     	        datatv.setText(date);
     	        weektv.setText(TimeUtil.getWeekOfDate(new Date()));
     	        
     	        SimpleDateFormat timesdf = new SimpleDateFormat("HH:mm");              
     	        String time = timesdf.format(new Date());
     	        timetv.setText(time);
                
            }
            super.handleMessage(msg);
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_view = inflater.inflate(R.layout.activity_lock_img, null);	
		
		// Bundle.getInt yields 0 if the arguments lack "TOWHERE"; the arguments themselves must be
		// set.
		towhere = getArguments().getInt("TOWHERE");
		ifchange = true;
		
		parentActivity = (LockScreenActivity)getActivity();
		initView(m_view);
		return m_view;
	}
	
	
	
	public void initView(View view) {
		
		SharedPreferences prefs = getActivity().getSharedPreferences("lock", Context.MODE_PRIVATE);
		String patternString = prefs.getString("imglockpass", null);
		// With no saved pattern the views below are never bound, and only the activity is
		// finished.
		if (patternString == null) {				
			getActivity().finish();
		} else {
			lockPattern = LockPatternView.stringToPattern(patternString);
			lockPatternView = (LockPatternView)view.findViewById(R.id.lock_pattern);
			((LinearLayout)lockPatternView.getParent()).getBackground().setAlpha(60);
			lock_middle_layout = (LinearLayout)view.findViewById(R.id.lock_middle_layout);
			// The countdown row stays hidden until a lockout.
			lock_middle_layout.setVisibility(View.GONE);
			setTime = (TextView)view.findViewById(R.id.settime); 
			lockPatternView.setOnPatternListener(this);			
			
			timetv = (TextView)view.findViewById(R.id.lock_timeview_time);	
			datatv = (TextView)view.findViewById(R.id.lock_timeview_data);
			weektv = (TextView)view.findViewById(R.id.lock_timeview_week);			
			( (RelativeLayout)timetv.getParent() ).getBackground().setAlpha(200);
			
			timeStartChange();		
		}
	}	

	@Override
	public void onPatternStart() {		
		
	}

	@Override
	public void onPatternCleared() {
		
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		
		
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		
		// A match hands control back to the parent; nothing here clears errorCount.
		if (pattern.equals(lockPattern)) {
			parentActivity.onFragmentfinish(towhere);
		} else {			
			// Vibrator就是震动
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
			// 震动400毫秒
			vibrator.vibrate(400);
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			Toast.makeText(getActivity(), R.string.lockpattern_error, Toast.LENGTH_LONG).show();
			errorCount++;
			// Lockout fires when the count reaches 5, and the count starts again from 0 however
			// the dialog is closed.
			if (errorCount == 5) {
				errorCount = 0;
				// 30 s in 1 s ticks; the pattern view stays disabled until MyCount.onFinish
				// re-enables it.
				mc = new MyCount(30 * 1000, 1 * 1000);
				mc.start();
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
				lock_middle_layout.setVisibility(View.VISIBLE);
				lockPatternView.setEnabled(false);
				AlertDialog.Builder builder = new Builder(getActivity());
				builder.setMessage("您绘制解锁的错误次数已经达到5次，请30秒后重试");
				builder.setPositiveButton("确认", new Dialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						errorCount = 0;
					}
				});
				builder.show();
			}
		}
		
	}
	
	public void timeStartChange() {	
        
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					while (ifchange) {
						
						// Sleeps before sending, so the first label update lands about 500 ms
						// after start. An interrupt ends the loop.
						Message msg = handler.obtainMessage();
						msg.what = 0;
						Thread.sleep(500);
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onDestroyView() {
		// Ends this view's clock thread; the next onCreateView starts a new one.
		ifchange = false;
		super.onDestroyView();
	}

	@Override
	public void onResume() {		
		
		// With no screen bitmap in the parent, the default drawable is shown and the current ad's
		// id is recorded only if its ad id string is valid. With a bitmap, it is used and the id
		// recorded only when the parent's path equals the ad's big image path; otherwise the
		// background is left as it was.
		if((parentActivity.bmpScreen == null)){
			m_view.setBackgroundResource(0);                
			m_view.setBackgroundResource(R.drawable.bg);
			if(StringUtil.stringIsValid(SqAdApplication.getInstance().getModelAd().getAdsid())){
				SqAdApplication.getInstance().gSPUtil.addLastADID(
						String.valueOf(SqAdApplication.getInstance().getModelAd().getId()).trim());
			}
		} else {		
			if ( parentActivity.strBmpPath.equals( SqAdApplication.getInstance().getModelAd().getBigImagePath() ) ) {
				m_view.setBackgroundResource(0);                
				Drawable drawable = new BitmapDrawable(parentActivity.bmpScreen);  				
				m_view.setBackgroundDrawable(drawable); 
				
				SqAdApplication.getInstance().gSPUtil.addLastADID(
						String.valueOf(SqAdApplication.getInstance().getModelAd().getId()).trim());  				
			}
		}		
		 
		super.onResume();
	}
	
	/**
	 * Drives the lockout: each tick shows the whole seconds left and the finish hides the
	 * countdown row.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			time = 0;
			lock_middle_layout.setVisibility(View.GONE);
			lockPatternView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, e.g. 29 400 ms shows "29秒后重试".
			time = millisUntilFinished / 1000;
			setTime.setText(time + "秒后重试");
		}
	
	}
	
	@Override
	public void onDestroy() {		
		
		// Drops the background so the view no longer holds the screen bitmap drawable.
		m_view.setBackgroundResource(0); 
		super.onDestroy();
	}
}
