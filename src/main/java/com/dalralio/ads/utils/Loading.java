/*
 * Shows a non-cancelable, indeterminate ProgressDialog and schedules its own dismissal. start
 * always calls stop first, so at most one dialog is open and at most one timeout is pending; stop
 * cancels the timeout and dismisses.
 */
package com.dalralio.ads.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A progress dialog that closes itself after the given seconds.
 */
public class Loading {
	private Context context;
	private ProgressDialog dialog;
	/**
	 * The timeout always runs on the main thread, where the dialog can be dismissed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable timeout = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};

	public Loading(Context context) {
		this.context = context;
	}

	public void start(String title, String msg, int seconds) {
		stop();
		dialog = ProgressDialog.show(context, title, msg, true, false);
		// Multiplying by a long keeps a large seconds value from overflowing int.
		handler.postDelayed(timeout, seconds * 1000L);
	}

	/**
	 * Safe when never started, and twice.
	 */
	public void stop() {
		handler.removeCallbacks(timeout);
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// the activity's window is already gone
			}
		}
		dialog = null;
	}
}
