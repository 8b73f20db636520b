/*
 * Shows the user's exchange records in a list that grows page by page as the user scrolls.
 * loadPage asks MallController for page number page with PAGESIZE rows, and the reply arrives in
 * onComplete, which parses it, appends the rows to the adapter and advances page. The loading and
 * more flags are shared by the scroll listener and the callbacks, so at most one request is out at
 * a time and requests stop once a short page arrives.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.ExchangeItemAdapter;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.MallController;
import com.dalralio.ads.model.ModelBuyRecord;

import java.util.ArrayList;

/**
 * The user's exchange records (30), one page of PAGESIZE at a time; scrolling to the end loads
 * the next page while the last one came back full.
 */
public class ExchangeActivity extends Activity implements HttpEventListener {

	private static final int PAGESIZE = 10;
	private MallController mallController;
	private ExchangeItemAdapter adapter;
	private int page = 1;
	/**
	 * loading blocks a second request while one is out; more turns false after a page with fewer
	 * than PAGESIZE rows and never turns true again.
	 */
	private boolean loading, more = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_history);
		mallController = SqAdApplication.getInstance().mallController;
		adapter = new ExchangeItemAdapter(this);
		ListView list = (ListView) findViewById(R.id.exchange_history_list);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires on every scroll event while the last row is visible, so loadPage's guard
				// turns the repeats into no-ops; total > 0 keeps the empty list from asking again
				// before the first page is in.
				if (total > 0 && first + visible >= total) {
					loadPage();
				}
			}
		});
		loadPage();
	}

	private void loadPage() {
		if (loading || !more)
			return;
		loading = true;
		mallController.getBuyRecordJson(this, page, PAGESIZE);
	}

	@Override
	public void onComplete(String response, int reqIndex) {
		if (reqIndex != AppConst.SQGetBuyRecord)
			return;
		loading = false;
		ArrayList<ModelBuyRecord> records = mallController.parseBuyRecord(response);
		// Example: 10 rows keeps more true and the next call asks for page 2; 7 rows ends paging.
		more = records.size() >= PAGESIZE;
		page++;
		adapter.addRecList(records);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Exception e) {
		// page only advances on success, so the next scroll to the end retries the same page.
		loading = false;
		Toast.makeText(this, "连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		loading = false;
	}
}
