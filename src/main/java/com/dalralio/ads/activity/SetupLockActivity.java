/*
 * Lets the user choose a lock, either four digits on a keypad or a drawn pattern, and confirms it
 * by asking for it twice. The radio group switches mode through showMode, which also resets both
 * entries. Digits collect in numPass until four arrive, then checkNum compares them with
 * firstPass; onPatternDetected does the same for patterns. On a match the choice is stored through
 * SettingController before the result is returned, while the back and left buttons return with no
 * lock chosen.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.controller.SettingController;
import com.dalralio.ads.widget.LockPatternView;
import com.dalralio.ads.widget.LockPatternView.Cell;
import com.dalralio.ads.widget.LockPatternView.DisplayMode;
import com.dalralio.ads.widget.LockPatternView.OnPatternListener;

import java.util.List;

/**
 * Sets the password lock: a 4-digit number or a pattern of at least 4 points, each entered twice.
 * Always returns result code 1 with "locksetup" = "num", "img" or "none" (LockSettingActivity).
 */
public class SetupLockActivity extends Activity implements OnPatternListener {
SettingController settingController;
TextView message;
View numLO;
View imgLO;
LockPatternView lockPatternView;
EditText[] passcodes=new EditText[4];
/**
 * Digits typed so far, zero to four of them; showNum mirrors it into the four boxes.
 */
String numPass="";
// The first entry of the number or pattern, null until it is made.
String firstPass;
/**
 * Positions 0 to 9 hold the digit buttons in digit order, so a matched index is the digit itself;
 * the delete button sits last and the digit loop never reaches it.
 */
int[] nums={ R.id.lock_num_0, R.id.lock_num_1, R.id.lock_num_2, R.id.lock_num_3, R.id.lock_num_4,
		R.id.lock_num_5, R.id.lock_num_6, R.id.lock_num_7, R.id.lock_num_8, R.id.lock_num_9, R.id.lock_num_del };
OnClickListener numClick=new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Delete on an empty entry does nothing.
		if (v.getId()==R.id.lock_num_del) {
			if (numPass.length()>0) {
				numPass=numPass.substring(0, numPass.length()-1);
			}
		} else if (numPass.length()<4) {
			// Example: tapping lock_num_7 matches index 7 and appends "7".
			for (int i = 0; i < 10; i++) {
				if (nums[i]==v.getId()) {
					numPass+=i;
				}
			}
			if (numPass.length()==4) {
				checkNum();
			}
		}
		// Runs after checkNum has emptied numPass, so the boxes clear as soon as the fourth digit
		// is taken.
		showNum();
	}
};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lock_setup);
	settingController=new SettingController(this);
	message=(TextView)findViewById(R.id.message);
	numLO=findViewById(R.id.numlocksetup_layout);
	imgLO=findViewById(R.id.imglocksetup_layout);
	lockPatternView=(LockPatternView)findViewById(R.id.lock_pattern_test);
	lockPatternView.setOnPatternListener(this);
	int[] pwds={ R.id.lock_num_pwd1, R.id.lock_num_pwd2, R.id.lock_num_pwd3, R.id.lock_num_pwd4 };
	for (int i = 0; i < 4; i++) {
		passcodes[i]=(EditText)findViewById(pwds[i]);
	}
	for (int i = 0; i < nums.length; i++) {
		findViewById(nums[i]).setOnClickListener(numClick);
	}
	findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finishWith("none");
		}
	});
	((RadioGroup)findViewById(R.id.locksetup_radiogroup)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			showMode(checkedId==R.id.radiobutton_imglocksetup);
		}
	});
	// Starts in number mode whatever the radio group shows.
	showMode(false);
}
/** Shows the keypad or the pattern and starts that mode's entry over. */
private void showMode(boolean img) {
	numLO.setVisibility(img?View.GONE:View.VISIBLE);
	imgLO.setVisibility(img?View.VISIBLE:View.GONE);
	firstPass=null;
	numPass="";
	showNum();
	lockPatternView.clearPattern();
	if (img) {
		message.setText("请绘制解锁图案，至少连接4个点");
	} else {
		message.setText(R.string.enter_a_passcode);
	}
}
private void showNum() {
	for (int i = 0; i < 4; i++) {
		// Boxes past the typed length are emptied and hidden with INVISIBLE, so they keep their
		// space in the row.
		passcodes[i].setText(i<numPass.length()?numPass.substring(i, i+1):"");
		passcodes[i].setVisibility(i<numPass.length()?View.VISIBLE:View.INVISIBLE);
	}
}
/**
 * Three outcomes: the first entry is kept for confirmation, a match is saved and returned, or a
 * mismatch restarts from the first entry.
 */
private void checkNum() {
	if (firstPass==null) {
		firstPass=numPass;
		message.setText(R.string.reenter_passcode);
	} else if (firstPass.equals(numPass)) {
		settingController.setNumLockPsw(numPass);
		finishWith("num");
	} else {
		firstPass=null;
		message.setText(R.string.passcodes_did_not_match);
	}
	// Cleared in every case, so the next digits begin a fresh four.
	numPass="";
}
private void finishWith(String locksetup) {
	Intent intent=new Intent();
	intent.putExtra("locksetup", locksetup);
	// Result code 1 is used even for "none", so the caller tells the cases apart only by the
	// extra.
	setResult(1, intent);
	finish();
}
@Override
public void onBackPressed() {
	finishWith("none");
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
	String patternString=LockPatternView.patternToString(pattern);
	// A too-short drawing leaves firstPass as it is, so a short confirmation attempt keeps the
	// first pattern.
	if (pattern.size()<4) {
		lockPatternView.setDisplayMode(DisplayMode.Wrong);
		message.setText(R.string.lockpattern_recording_incorrect_too_short);
	} else if (firstPass==null) {
		firstPass=patternString;
		// The first pattern is wiped from the grid so the confirmation is drawn on an empty one.
		lockPatternView.clearPattern();
		message.setText("请再次绘制图案确认");
	} else if (firstPass.equals(patternString)) {
		settingController.setImgLockPsw(patternString);
		finishWith("img");
	} else {
		firstPass=null;
		// A mismatch leaves the wrong drawing shown in error mode and needs both drawings again.
		lockPatternView.setDisplayMode(DisplayMode.Wrong);
		message.setText(R.string.passcodes_did_not_match);
	}
}
}
