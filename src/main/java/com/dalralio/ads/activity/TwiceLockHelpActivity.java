/*
 * Shows a fixed help layout and nothing else; all its content comes from the layout resource.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalralio.ads.R;

/** The help page for "why a second lock", opened from LockSettingActivity's setting_why_layout. */
public class TwiceLockHelpActivity extends Activity {
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_twicelock_help);
}
}
