/*
 * Runs the ad list, interest picker, income pages, card game and test console activities against
 * the server that AppRun.standIn prepares once for the class. Tests check both what the screens
 * show and what lands in storage or in the requests sent. Background work is awaited with
 * AppRun.settle, await and settleSeeing. The main looper is idled after page changes so posted UI
 * work has run before views are read. Views are mostly checked by building adapter rows with
 * getView and reading their text through the text helpers.
 */
package com.dalralio.ads.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.ads.AppRun;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.IncomeAdapter;
import com.dalralio.ads.adpter.IncomeDetailAdapter;
import com.dalralio.ads.controller.IncomeController;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.model.ModelMoney;
import com.dalralio.ads.model.ModelMoneyDetail;
import com.dalralio.ads.service.BussinessService;
import com.dalralio.ads.widget.AdlistViewPager;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Ad list, interests, income, game and test console (issue 12), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

	private final SqAdApplication app = SqAdApplication.getInstance();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Done once for the whole class, since every test here sends requests.
		AppRun.standIn();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		// Searches from the decor view, so any id in the activity's window is found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The lock ads from the stand-in, stored with their images down, as BussinessService (50) leaves them. */
	private void storeAds() throws Exception {
		// Requests DOWHAT 50 through the application. settle lets the request start, then await
		// polls until the database holds exactly three ads. Each image is then marked as down,
		// which the ad list test relies on.
		SqAdApplication.getInstance().dobusiness(app, 50, null, null);
		AppRun.settle(500);
		AppRun.await(() -> app.dbOperate.findAllLockAd().size() == 3);
		for (ModelLockAd ad : app.dbOperate.findAllLockAd()) {
			app.dbOperate.updateAdImgIsDown(ad.getAdsid(), true);
		}
	}

	@Test
	public void adListHasAPagePerTagWithTodaysAdsAndATapOpensTheBrowser() throws Exception {
		storeAds();
		// an ad of the same tag that runs today, but not at this hour, is listed after today's
		ModelLockAd notNow = app.dbOperate.findLockAdByAdsid("103");
		// Copies ad 103 under a new id with a start time of 99:99, which matches no hour of the
		// day.
		notNow.setAdsid("199");
		notNow.setSchedule_start("99:99");
		// The copy also gets its image flag set, so it differs from 103 only in its schedule.
		app.dbOperate.saveLockAd(notNow);
		app.dbOperate.updateAdImgIsDown("199", true);
		AdListActivity a = Robolectric.setupActivity(AdListActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		AdlistViewPager pager = (AdlistViewPager) a.findViewById(R.id.viewpager_adlist);
		// Page 0 shows one tag label; page 2 must show a different one.
		assertEquals(3, pager.getAdapter().getCount());// 1001, 1002, 2001
		assertEquals("电影演出", text(a, R.id.tv_adlist_tagdata));
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广告", text(a, R.id.tv_adlist_tagdata));

		// The page's fragment is taken from the adapter, and its list of days is read from the
		// fragment's view.
		ListView days = (ListView) ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager
				.getAdapter()).getItem(2)).getView().findViewById(R.id.lv_adlist_page2);
		// Row 0 is today. Clicking the first ad in its grid must open BrowserActivity with ad
		// 103's link as the url extra.
		View today = days.getAdapter().getView(0, null, days);
		assertEquals("当天 Today ", text(today, R.id.tv_adlist_pager));
		GridView grid = (GridView) today.findViewById(R.id.gv_adlist_page);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent browse = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(new LockAdController(app).getLockAdById("103").getLink(), browse.getStringExtra("url"));

		// paged away and back, and rebuilt by the system, each page still lists its days once
		assertEquals(2, days.getAdapter().getCount());
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Rebuilding page 2 after paging away must not append its days a second time.
		assertEquals(2, ((ListView) ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager
				.getAdapter()).getItem(2)).getView().findViewById(R.id.lv_adlist_page2)).getAdapter().getCount());
		ActivityController<AdListActivity> rebuilt = Robolectric.buildActivity(AdListActivity.class).setup();
		// recreate() destroys and rebuilds the activity with its saved state. The restored first
		// page must still have rows.
		rebuilt.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ListView first = (ListView) rebuilt.get().findViewById(R.id.lv_adlist_page2);
		assertTrue(first.getAdapter().getCount() > 0);
	}

	@Test
	public void interestsAreReadBackShownPickedAndPushed() throws Exception {
		FindActivity a = Robolectric.setupActivity(FindActivity.class);
		// Waits until the tag list loaded at start holds two entries. The first tile must then be
		// drawn in its selected form.
		AppRun.await(() -> a.getTagList().size() == 2);// 64: "1001,2001"
		GridView grid = (GridView) a.findViewById(R.id.gv_find_list);
		ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_find_item);
		assertEquals(R.drawable.pic_1_u32_selected, shadowOf(first.getDrawable()).getCreatedFromResId());

		// Selecting position 1 and saving appends its tag after the two already held. The saved
		// string is checked once the success toast shows.
		grid.performItemClick(null, 1, 1);// 1002
		a.findViewById(R.id.btn_find_save).performClick();
		AppRun.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1001,2001,1002", app.gSPUtil.get("tagInfo"));
	}

	@Test
	public void incomeShowsSummariesAndDetailsByUnlockShareAndLink() throws Exception {
		Intent money = new Intent(app, IncomeActivity.class).putExtra("type", "money");
		// A first activity triggers the income requests. Once the stored money and points match, a
		// second activity is built, so it reads the stored values when it is created.
		Robolectric.buildActivity(IncomeActivity.class, money).setup();
		AppRun.settle(500);// 58, 59
		AppRun.await(() -> "12".equals(new IncomeController(app).getLocalMoney().getToday())
				&& "5".equals(new IncomeController(app).getLocalPoint().getToday()));
		IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class, money).setup().get();
		ListView list = (ListView) a.findViewById(R.id.income_detail_lv);
		// A stored 12 shows as 0.12, so money figures are divided by 100. Points are shown
		// unchanged.
		assertEquals("0.12", text(list.getAdapter().getView(0, null, list), R.id.income_detail_num));
		a.findViewById(R.id.income_detail_rbt_points).performClick();
		assertEquals("5", text(list.getAdapter().getView(0, null, list), R.id.income_detail_num));
		a.findViewById(R.id.income_detail_rbt_money).performClick();
		// a value that cannot be converted still leaves five rows: it and those after it show 0
		ModelMoney unreadable = new IncomeController(app).getLocalMoney();
		// An empty week value cannot be parsed; row 4 must still render, showing 0.
		unreadable.setWeek("");
		IncomeAdapter rows = new IncomeAdapter(a, 0, unreadable, new IncomeController(app).getLocalPoint());
		assertEquals("0", text(rows.getView(4, null, list), R.id.income_detail_num));
		// the detail list's last row is last month's income
		ModelMoneyDetail months = new ModelMoneyDetail();
		months.setLastweek_money("100");
		months.setLastmonth_money("300");
		IncomeDetailAdapter detail = new IncomeDetailAdapter(a);
		detail.setMoneyValue(months);
		// A stored 300 in last month's field shows as 3.00 at position 9.
		assertEquals("3.00", text(detail.getView(9, null, list), R.id.income_detail_num));

		list.getAdapter().getView(2, null, list).performClick();// 本月收入
		// The opened IncomeMoreActivity starts on the unlock tab, which is empty here. The link
		// tab holds one entry with a total of 2.70.
		IncomeMoreActivity more = Robolectric.buildActivity(IncomeMoreActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView details = (ListView) more.findViewById(R.id.income_more_lv);
		assertEquals(0, details.getAdapter().getCount());// unlock
		more.findViewById(R.id.income_more_rbt_link).performClick();
		assertEquals(1, details.getAdapter().getCount());
		assertEquals("2.70", text(more, R.id.income_more_total));
		assertEquals("链接收入", text(more, R.id.income_more_type));
	}

	@Test
	public void aPickedCardShowsTheStandInsResult() throws Exception {
		GameActivity g = Robolectric.setupActivity(GameActivity.class);
		// Picks the fifth card. The result text must appear both in the dialog and in the
		// activity, and the card's image must change to the result drawable.
		g.findViewById(R.id.game_img_puke5).performClick();
		AppRun.await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("You won 9 points", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.game_resulttext)).getText().toString());
		assertEquals("You won 9 points", text(g, R.id.game_resulttext));
		assertEquals(R.drawable.puke_result9jf, shadowOf(((ImageView) g.findViewById(R.id.game_img_puke5)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void consoleSendsTheNumberedRequestAndToastsTheReply() throws Exception {
		AAtestActivity t = Robolectric.setupActivity(AAtestActivity.class);
		// Each pair is the request number typed into the console and a word the reply toast must
		// contain.
		String[][] cases = { { "38", "Local" }, { "24", "Food" } };// news sorts, nearby sorts
		for (String[] c : cases) {
			((EditText) t.findViewById(R.id.test_editText6)).setText(c[0]);
			t.findViewById(R.id.test_bt).performClick();
			// String.valueOf turns a missing toast into the text "null", so the poll keeps waiting
			// instead of throwing.
			AppRun.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(c[1]));
		}
	}

	@Test
	public void nearbyListWaitsForTheFirstFixAndIsSentOnceWithIt() throws Exception {
		AAtestActivity t = Robolectric.setupActivity(AAtestActivity.class);
		LocationManager lm = (LocationManager) t.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled on the shadow so the console can receive the simulated fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(114.25);
		for (String number : new String[] { "25", "26" }) {// the list, then a location update alone
			((EditText) t.findViewById(R.id.test_editText6)).setText(number);
			t.findViewById(R.id.test_bt).performClick();
			// No getNearby request may be sent before a fix arrives. split with limit -1 keeps
			// trailing empty pieces, so the piece count minus one is the number of matches.
			assertEquals(0, AppRun.settleSeeing(300).split("opt=getNearby,", -1).length - 1);
			shadowOf(lm).simulateLocation(fix);
			String sent = AppRun.settleSeeing(300);
			// Request 25 sends exactly one getNearby, carrying the fix's coordinates. Request 26
			// sends none, even after a fix.
			assertEquals(number.equals("25") ? 1 : 0, sent.split("opt=getNearby,", -1).length - 1);
			assertTrue(number.equals("26") || sent.contains("lat=30.5") && sent.contains("lng=114.25"));
		}
	}
}
