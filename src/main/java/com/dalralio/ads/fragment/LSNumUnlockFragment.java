/*
 * Collects a four-digit numeric passcode from a twelve-key on-screen pad, shows each digit in one
 * of four EditText boxes and keeps the same digits in lastPass. Digit keys go through checkData,
 * which fills the first empty box; the delete key goes through delete, which clears the last
 * filled box. Filling the fourth box posts a delayed message, and its handler compares lastPass
 * with the stored "numlockpass" value. On a match it tells the LockScreenActivity to finish with
 * the towhere code; otherwise it vibrates, shows a toast and clears every box. onResume picks the
 * background from the activity's screen bitmap or a default drawable and records the current ad
 * id.
 */
package com.dalralio.ads.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.LockScreenActivity;
import com.dalralio.ads.utils.StringUtil;

public class LSNumUnlockFragment extends Fragment
{

	/**
	 * Boxes fill strictly left to right and clear right to left, so box n has text only when boxes
	 * 1 to n-1 do; checkData and delete both depend on this order.
	 */
	private EditText passcode_1, passcode_2, passcode_3, passcode_4;
	private LinearLayout mainlayout;
	private TableLayout mainTable;
	/**
	 * Digits typed so far: its length equals the number of filled boxes, and delete trims it with
	 * substring to keep that true.
	 */
	private String lastPass = "";

	private LockScreenActivity parentActivity;

	/**
	 * Layout ids of the twelve pad keys; initView dims and wires each one, and onClick maps ids to
	 * a digit or to delete.
	 */
	private int[] imgvs =
	{ R.id.lock_num_0, R.id.lock_num_1, R.id.lock_num_2, R.id.lock_num_3,
			R.id.lock_num_4, R.id.lock_num_5, R.id.lock_num_6, R.id.lock_num_7,
			R.id.lock_num_8, R.id.lock_num_9, R.id.lock_num_del,
			R.id.lock_num_space };

	
	/**
	 * Destination code read from the "TOWHERE" argument and handed to
	 * parentActivity.onFragmentfinish when the passcode matches; -1 until onCreateView runs.
	 */
	private int towhere = -1;
	View m_view;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// The cast means this fragment works only inside a LockScreenActivity; onResume and
			// the handler both read that activity's fields.
			parentActivity = (LockScreenActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		m_view = inflater.inflate(R.layout.activity_lock_num, null);
		// getArguments must be set before the fragment is shown; a missing "TOWHERE" key gives 0.
		towhere = getArguments().getInt("TOWHERE");
		initView(m_view);
		return m_view;
	}

	public void initView(View view) {
		mainlayout = (LinearLayout) view.findViewById(R.id.lock_num_mainlayout);
		mainTable = (TableLayout) view
				.findViewById(R.id.lock_num_table_layout);
		// Alpha 100 out of 255 leaves the table background about 39% opaque, so the wallpaper
		// shows through.
		mainTable.getBackground().setAlpha(100);
		passcode_1 = (EditText) view.findViewById(R.id.lock_num_pwd1);
		passcode_2 = (EditText) view.findViewById(R.id.lock_num_pwd2);
		passcode_3 = (EditText) view.findViewById(R.id.lock_num_pwd3);
		passcode_4 = (EditText) view.findViewById(R.id.lock_num_pwd4);
		for (int i = 0; i < imgvs.length; i++) {
			RelativeLayout imglay = (RelativeLayout) view
					.findViewById(imgvs[i]);
			imglay.getBackground().setAlpha(100);
			imglay.setOnClickListener(doClick);
		}

	}

	View.OnClickListener doClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids with no case, such as lock_num_space, fall out of the switch and do nothing.
			switch (v.getId()) {
			case R.id.lock_num_0:
				checkData("0");
				break;
			case R.id.lock_num_1:
				checkData("1");
				break;
			case R.id.lock_num_2:
				checkData("2");
				break;
			case R.id.lock_num_3:
				checkData("3");
				break;
			case R.id.lock_num_4:
				checkData("4");
				break;
			case R.id.lock_num_5:
				checkData("5");
				break;
			case R.id.lock_num_6:
				checkData("6");
				break;
			case R.id.lock_num_7:
				checkData("7");
				break;
			case R.id.lock_num_8:
				checkData("8");
				break;
			case R.id.lock_num_9:
				checkData("9");
				break;
			case R.id.lock_num_del:
				delete();
				break;

			}

		}
	};


	/**
	 * Clears the right-most filled box, hides it and shortens lastPass by one; returns false when
	 * the first box is already empty. Example: boxes "1","2","3" with lastPass "123" become
	 * "1","2" with "12".
	 */
	private boolean delete() {

		if (passcode_1.getText().length() > 0) {
			if (passcode_4.getText().length() > 0) {
				passcode_4.setText("");
				lastPass = lastPass.substring(0,3);
				passcode_4.setVisibility(View.INVISIBLE);
				return true;
			} else if (passcode_3.getText().length() > 0) {
				passcode_3.setText("");
				lastPass = lastPass.substring(0,2);
				passcode_3.setVisibility(View.INVISIBLE);
				return true;
			} else if (passcode_2.getText().length() > 0) {
				passcode_2.setText("");
				lastPass = lastPass.substring(0,1);
				passcode_2.setVisibility(View.INVISIBLE);
				return true;
			} else if (passcode_1.getText().length() > 0) {
				passcode_1.setText("");
				lastPass = "";
				passcode_1.setVisibility(View.INVISIBLE);
				return true;
			}

		}
		return false;
	}

	private boolean checkData(String digit) {

		// A full passcode blocks more input until the handler clears the boxes, so taps during the
		// 300 ms wait are ignored.
		if (passcode_4.getText().length() > 0) {
			return false;
		} else if (passcode_1.getText().length() <= 0) {
			passcode_1.setText(digit);
			lastPass += digit;
			passcode_1.setVisibility(View.VISIBLE);
			return true;
		} else if (passcode_2.getText().length() <= 0) {
			passcode_2.setText(digit);
			lastPass += digit;
			passcode_2.setVisibility(View.VISIBLE);
			return true;
		} else if (passcode_3.getText().length() <= 0) {
			passcode_3.setText(digit);
			lastPass += digit;
			passcode_3.setVisibility(View.VISIBLE);
			return true;
		} else if (passcode_4.getText().length() <= 0) {
			passcode_4.setText(digit);
			lastPass += digit;
			passcode_4.setVisibility(View.VISIBLE);
			
			// The 300 ms delay lets the fourth digit show before the check runs; message 1 is the
			// only code the handler acts on.
			handler.sendEmptyMessageDelayed(1, 300);
		
			return true;
		}
		return false;

	}

	/**
	 * Four calls are enough to clear every box; any call made once the first box is empty just
	 * returns false.
	 */
	void forDelete() {

		for (int i = 0; i < 4; i++) {

			delete();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				
				String pass = SqAdApplication.getInstance().lockSPUtil
				.get("numlockpass");
		
		// With no stored passcode nothing happens, so all four boxes stay full and only delete can
		// change them.
		if(pass!=null){
				if (lastPass.equals(pass)) {
				
					parentActivity.onFragmentfinish(towhere);
			
				} else {
					// A wrong code resets lastPass and all four boxes together, so the next
					// attempt starts again at the first box.
					lastPass = "";
					Vibrator vibrator = (Vibrator) getActivity()
							.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(400);
					Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_LONG)
							.show();
					passcode_1.setVisibility(View.INVISIBLE);
					passcode_2.setVisibility(View.INVISIBLE);
					passcode_3.setVisibility(View.INVISIBLE);
					passcode_4.setVisibility(View.INVISIBLE);
					passcode_1.setText("");
					passcode_2.setText("");
					passcode_3.setText("");
					passcode_4.setText("");
				}
				
				}
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		// Without a screen bitmap the default bg drawable is used, and the ad id is recorded only
		// if the ad has a valid adsid.
		if (parentActivity.bmpScreen == null) {
			// Setting resource 0 first drops the old background before the new one is applied.
			m_view.setBackgroundResource(0);
			m_view.setBackgroundResource(R.drawable.bg);

			if (StringUtil.stringIsValid(SqAdApplication.getInstance()
					.getModelAd().getAdsid())) {
				SqAdApplication
						.getInstance()
						.gSPUtil.addLastADID(
								(SqAdApplication.getInstance().getModelAd()
										.getId() + "").trim());

			}
		} else {

			// The bitmap is shown, and the ad id recorded, only when the activity's bitmap path
			// matches the current ad's big image; otherwise the background is left unchanged.
			if (parentActivity.strBmpPath.equals(SqAdApplication.getInstance()
					.getModelAd().getBigImagePath())) {
				m_view.setBackgroundResource(0);
				@SuppressWarnings("deprecation")
				Drawable drawable = new BitmapDrawable(parentActivity.bmpScreen);
				m_view.setBackgroundDrawable(drawable);
				SqAdApplication
						.getInstance()
						.gSPUtil.addLastADID(
								(SqAdApplication.getInstance().getModelAd()
										.getId() + "").trim());
			}

		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Clears the background so the view stops holding the drawable or bitmap.
		m_view.setBackgroundResource(0);
		super.onDestroy();
	}

}
