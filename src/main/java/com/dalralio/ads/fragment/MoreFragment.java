/*
 * Builds the settings tab and sends every row tap through one shared click listener. onCreateView
 * inflates the layout and attaches rowClick to each id in ROWS. onClick then maps the tapped
 * view's id either to a screen to open or to an action done in place: the update check, the
 * cleanup or the share chooser. Image and label pairs share a case, so either part of a row opens
 * the same screen.
 */
package com.dalralio.ads.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.AAtestActivity;
import com.dalralio.ads.activity.AdListActivity;
import com.dalralio.ads.activity.BindMoblieActivity;
import com.dalralio.ads.activity.BrowserActivity;
import com.dalralio.ads.activity.FeedBackNewActivity;
import com.dalralio.ads.activity.FindActivity;
import com.dalralio.ads.activity.LockSettingActivity;
import com.dalralio.ads.activity.UserInfoSettingActivity;

/**
 * "More" tab: the settings hub. Each row opens its screen or does its action.
 */
public class MoreFragment extends Fragment {

	/**
	 * An id listed here but without a case in onClick falls to default and does nothing. A case
	 * whose id is missing here is never reached, because no listener is attached to that view.
	 */
	private static final int[] ROWS = { R.id.morefragment_accountset_img, R.id.morefragment_accountset_tv,
			R.id.morefragment_bindmoblie_img, R.id.morefragment_bindmoblie_tv, R.id.morefragment_find_img,
			R.id.morefragment_find_tv, R.id.morefragment_lockset_textview, R.id.morefragment_lockadlist_textview,
			R.id.morefragment_feedback_textview, R.id.morefragment_checkupdate_textview, R.id.morefragment_clean_tv,
			R.id.morefragment_qna_textview, R.id.morefragment_share_textview, R.id.morefragment_test_textview };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		for (int id : ROWS) {
			// Every id in ROWS must exist in fragment_more; if findViewById returns null, this
			// call throws a NullPointerException.
			view.findViewById(id).setOnClickListener(rowClick);
		}
		return view;
	}

	/**
	 * Field initializers run at construction, so rowClick is already set when onCreateView
	 * attaches it.
	 */
	OnClickListener rowClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One intent is built per tap; the navigation cases only set its target class and
			// break to the shared startActivity below.
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.morefragment_accountset_img:
			case R.id.morefragment_accountset_tv:
				i.setClass(getActivity(), UserInfoSettingActivity.class);
				break;
			case R.id.morefragment_bindmoblie_img:
			case R.id.morefragment_bindmoblie_tv:
				i.setClass(getActivity(), BindMoblieActivity.class);
				break;
			case R.id.morefragment_find_img:
			case R.id.morefragment_find_tv:
				i.setClass(getActivity(), FindActivity.class);
				break;
			case R.id.morefragment_lockset_textview:
				i.setClass(getActivity(), LockSettingActivity.class);
				break;
			case R.id.morefragment_lockadlist_textview:
				i.setClass(getActivity(), AdListActivity.class);
				break;
			case R.id.morefragment_feedback_textview:
				i.setClass(getActivity(), FeedBackNewActivity.class);
				break;
			case R.id.morefragment_qna_textview:
				i.setClass(getActivity(), BrowserActivity.class);
				i.putExtra("url", AppConst.FAQ_URL);
				break;
			case R.id.morefragment_test_textview:
				i.setClass(getActivity(), AAtestActivity.class);
				break;
			// The update check and the cleanup act in place and return, so the empty intent is
			// never started for them.
			case R.id.morefragment_checkupdate_textview:
				// "yes" makes the service toast when the app is already up to date.
				SqAdApplication.getInstance().dobusiness(AppConst.SQGetVersion, "yes", null);
				return;
			case R.id.morefragment_clean_tv:
				SqAdApplication.getInstance().settingController.doClean();
				Toast.makeText(getActivity(), "清理完成！", Toast.LENGTH_SHORT).show();
				return;
			// Share fills the same intent as a plain-text ACTION_SEND whose text is the share
			// text, then the share URL, then the user's UUID. It starts it through a chooser and
			// returns, so it never reaches startActivity(i).
			case R.id.morefragment_share_textview:
				i.setAction(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "分享");
				i.putExtra(Intent.EXTRA_TEXT, AppConst.SHAREAPK_TXT + AppConst.SHAREAPK_URL
						+ SqAdApplication.modelUser.getUUID());
				startActivity(Intent.createChooser(i, "选择分享方式"));
				return;
			// Unlisted ids leave without starting anything.
			default:
				return;
			}
			// Reached only by the cases that break, and each of those has set a target class.
			startActivity(i);
		}
	};
}
