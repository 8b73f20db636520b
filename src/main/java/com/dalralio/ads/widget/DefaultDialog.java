/*
 * Builds one dialog layout in two modes chosen by type: a sex picker, or a version-update notice.
 * The constructor fixes the type, texts, window type and cancelability. onCreate fills the views
 * when the dialog is first shown. Every click on the two buttons goes to the listener first, and
 * cancel then dismisses.
 */
package com.dalralio.ads.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalralio.ads.R;

/**
 * The app's dialog on layout dialog_default. Type 2 picks the sex (buttonone is 男); type 14 offers
 * an update and type 15 forces one, showing the version name and notes. Clicks on submit and cancel
 * go to the listener; cancel also closes the dialog. Built with a Service context it opens as a
 * system alert window.
 */
public class DefaultDialog extends Dialog implements View.OnClickListener {

	public interface DefaultDialogListener {
		void onClick(View view);
	}

	private DefaultDialogListener listener;
	private final int type;
	private final String verInfo, verName;
	/**
	 * Public so a caller can read which option is checked; null until onCreate has run.
	 */
	public RadioButton buttonone;

	public DefaultDialog(Context context, int theme, int type) {
		this(context, theme, type, null, null);
	}

	public DefaultDialog(Context context, int theme, int type, String verInfo, String verName) {
		super(context, theme);
		this.type = type;
		this.verInfo = verInfo;
		this.verName = verName;
		// Any context that is not an Activity, such as the application or a Service, makes the
		// window a system alert.
		if (!(context instanceof Activity))
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// a forced update is not to be waved away
		setCancelable(type != 15);
	}

	public void setDefaultDialoglistener(DefaultDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_default);
		TextView title = (TextView) findViewById(R.id.dialog_default_title);
		TextView info = (TextView) findViewById(R.id.dialog_default_verinfo);
		buttonone = (RadioButton) findViewById(R.id.dialog_default_radiobt_one);
		if (type == 2) {
			title.setText("选择性别");
			info.setVisibility(View.GONE);
		} else {
			// Every type except 2 takes this branch, so 14, 15 and any other value show the update
			// text and hide the radio group.
			title.setText("发现新版本 " + (verName == null ? "" : verName));
			info.setText(verInfo == null ? "" : verInfo);
			findViewById(R.id.dialog_default_radiogroup).setVisibility(View.GONE);
		}
		findViewById(R.id.dialog_default_submit).setOnClickListener(this);
		findViewById(R.id.dialog_default_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (listener != null)
			listener.onClick(view);
		// Submit leaves the dialog open, so closing it after submit is the listener's job; type 15
		// also can't be closed with back or an outside touch.
		if (view.getId() == R.id.dialog_default_cancel)
			dismiss();
	}
}
