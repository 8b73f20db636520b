/*
 * Hosts the three profile-setting fragments in one container and shows one at a time.
 * setTabSelection hides every fragment made so far, then adds the requested one on first use or
 * shows it again, so each keeps its state while the user switches between steps.
 */
package com.dalralio.ads.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.dalralio.ads.R;
import com.dalralio.ads.fragment.UserInfoOneFragment;
import com.dalralio.ads.fragment.UserInfoThreeFragment;
import com.dalralio.ads.fragment.UserInfoTwoFragment;

/**
 * 个人信息设置页面：基础、进阶、详细资料三步
 */
public class UserInfoSettingActivity extends FragmentActivity {

	/**
	 * Slots fill lazily by index; a null slot means that step has not been opened yet.
	 */
	private Fragment[] fragments = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfosetting_fragment);
		setTabSelection(0);
	}

	/**
	 * @param index
	 *            0 基础资料，1 进阶资料，2 详细资料
	 */
	public void setTabSelection(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments) {
			if (f != null) {
				transaction.hide(f);
			}
		}
		// index must be 0, 1 or 2; 1 is the second step and 2 the third.
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new UserInfoOneFragment()
					: index == 1 ? new UserInfoTwoFragment() : new UserInfoThreeFragment();
			transaction.add(R.id.userinfo_fragment_view, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
	}
}
