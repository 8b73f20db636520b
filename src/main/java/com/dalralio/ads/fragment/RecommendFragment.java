/*
 * Shows a list of downloadable apps, split into two sorts picked with a radio group, and starts a
 * download for a tapped item. onCreateView wires the adapter, the radio listener and a
 * download-complete receiver, then asks appController for the sort list. onComplete routes
 * responses by request index: the sort response is stored and then the checked sort's list is
 * requested, while the list response fills the adapter. The receiver registered in onCreateView is
 * unregistered in onDestroyView, so the two calls must stay paired.
 */
package com.dalralio.ads.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.ApkDownloadAdapter;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.AppController;
import com.dalralio.ads.model.ModelAPK;
import com.dalralio.ads.model.ModelAPKSort;
import com.dalralio.ads.receiver.DownLoadComleteRectiver;

import java.io.File;
import java.util.ArrayList;

/**
 * "Recommend" tab: apps and games. The sorts come first (42); the first sort is the apps, the
 * second the games, and the checked one's list follows (43). Download fetches the app's detail
 * (44) for its down_url and hands it to DownloadManager; DownLoadComleteRectiver opens the
 * installer when it is done.
 */
public class RecommendFragment extends Fragment implements HttpEventListener {

	AppController appController;
	ApkDownloadAdapter apkAdapter;
	RadioGroup sortRadioGroup;
	/**
	 * Starts empty, so requestList sends nothing until the sort response arrives; each parse
	 * replaces the whole list.
	 */
	ArrayList<ModelAPKSort> sortList = new ArrayList<ModelAPKSort>();
	DownloadManager downloadManager;
	DownLoadComleteRectiver completeReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, container, false);
		appController = SqAdApplication.getInstance().appController;
		apkAdapter = new ApkDownloadAdapter(getActivity(), downClick);
		((ListView) view.findViewById(R.id.recfragment_apklist)).setAdapter(apkAdapter);
		sortRadioGroup = (RadioGroup) view.findViewById(R.id.recfragment_radiogroup);
		sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any change of checked button re-requests the list for the newly checked sort.
				requestList();
			}
		});

		downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		// The receiver gets the same DownloadManager that download() enqueues into.
		completeReceiver = new DownLoadComleteRectiver(downloadManager);
		getActivity().registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// The sort request is sent last, after the radio group and adapter exist, because its
		// response calls requestList and setApkList on them.
		appController.getApkSortJson(this);
		return view;
	}

	private void requestList() {
		// The game button checked gives 1; anything else, including no check at all (-1), gives 0.
		// Example: with recfragment_gamebt checked, the list for sortList.get(1) is requested.
		int index = sortRadioGroup.getCheckedRadioButtonId() == R.id.recfragment_gamebt ? 1 : 0;
		// With fewer sorts than index + 1, for example one sort while the game button is checked,
		// no request is sent.
		if (sortList.size() > index) {
			appController.getApkBySortJson(this, 1, 20, sortList.get(index).getSortid());
		}
	}

	@Override
	public void onComplete(String response, int reqIndex) {
		// This fragment listens to both requests, so reqIndex tells the responses apart; any other
		// index, such as a pushAction response, is ignored.
		if (reqIndex == AppConst.SQGetAPKSort) {
			sortList = appController.parseApkSort(response);
			requestList();
		} else if (reqIndex == AppConst.SQGetAPK) {
			apkAdapter.setApkList(appController.parseAPK(response));
			apkAdapter.notifyDataSetChanged();
		}
	}

	View.OnClickListener downClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Relies on the tapped view's tag holding a ModelAPK; any other tag fails the cast.
			final ModelAPK apk = (ModelAPK) v.getTag();
			// This fragment is passed as the listener, so the response comes back to onComplete
			// and is dropped there unless its index matches one of the two handled ones.
			apk.pushAction(getActivity(), RecommendFragment.this, 2);
			apk.getDetailJson(getActivity(), new HttpEventListener() {

				@Override
				public void onComplete(String response, int reqIndex) {
					// A download starts only when the detail parses and has at least one entry;
					// only the first entry's URL is used.
					if (apk.parseApkDetail(response) && apk.getDetail_list().size() > 0) {
						download(apk, apk.getDetail_list().get(0).getDown_url());
					}
				}

				@Override
				public void onError(Exception e) {
					// Errors from the detail request show the same toast as the fragment's own
					// requests.
					RecommendFragment.this.onError(e);
				}

				@Override
				public void onCancel() {
				}
			});
		}
	};

	private void download(ModelAPK apk, String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(apk.getApptitle());
		// The file is named after the appid, so downloading the same app again targets the same
		// path.
		request.setDestinationUri(Uri.fromFile(new File(AppConst.SDCARD + AppConst.BASE_DIR, apk.getAppid() + ".apk")));
		downloadManager.enqueue(request);
		// The toast follows the enqueue, not completion; completion is left to the receiver.
		Toast.makeText(getActivity(), "开始下载 " + apk.getApptitle(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroyView() {
		// Undoes the registerReceiver call in onCreateView before the view is torn down.
		getActivity().unregisterReceiver(completeReceiver);
		super.onDestroyView();
	}

	@Override
	public void onError(Exception e) {
		// The toast uses the application instance as its context rather than getActivity().
		Toast.makeText(SqAdApplication.getInstance(), "连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
	}
}
