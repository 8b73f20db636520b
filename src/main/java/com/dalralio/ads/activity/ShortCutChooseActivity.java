/*
 * Shows the app list in a list view whose adapter gets this activity and the slot number; the
 * activity itself keeps no state.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dalralio.ads.R;
import com.dalralio.ads.adpter.ChooseShortcutAdapter;

/**
 * Lists the apps for lock-screen shortcut slot "shortcutnum" (1 or 2); the adapter stores the
 * pick and finishes this activity.
 */
public class ShortCutChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_shortcutapp);
		ListView listView = (ListView) findViewById(R.id.dialog_chooseshortcut_listview);
		// A missing extra gives slot 0 rather than 1 or 2.
		listView.setAdapter(new ChooseShortcutAdapter(this, getIntent().getIntExtra("shortcutnum", 0)));
	}
}
