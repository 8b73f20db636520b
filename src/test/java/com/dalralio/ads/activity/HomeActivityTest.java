package com.dalralio.ads.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppRun;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.widget.ViewFlow;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;


/** HomeActivity's four tabs, the mall's product and history screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Started once for the class; every test here relies on its data.
		AppRun.standIn();
	}

	static HomeActivity open(Intent page) {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class, page).setup().get();
		// Idles once, so work posted during setup has run before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static Intent next() {
		// Read from the application's shadow, which sees starts from any context; each call
		// removes the intent it returns and gives null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The one visible view in the fragment container has the tab's marker id. */
	static void assertShown(HomeActivity a, int marker) {
		// Exactly one child may be visible: a second one fails the null check, and with none
		// visible the final lookup throws NullPointerException.
		ViewGroup box = (ViewGroup) a.findViewById(R.id.main_fragment_view);
		View shown = null;
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals(null, shown);
				shown = box.getChildAt(i);
			}
		}
		assertNotNull(shown.findViewById(marker));
	}

	@Test
	public void mallTileOpensTheMallAndEachTabShowsAndMarksItsFragment() {
		TestHomeTwoActivity dashboard = Robolectric.setupActivity(TestHomeTwoActivity.class);
		// Clears one pending start, so the next call returns the one the shop tile starts.
		next();
		dashboard.findViewById(R.id.test_layout_shop).performClick();
		HomeActivity a = open(next());
		assertShown(a, R.id.mallfragment_mallgood_list);
		// tabs, images, down and markers are parallel arrays indexed home, mall, join, more.
		int[] tabs = { R.id.home_layout_btn, R.id.mall_layout_btn, R.id.join_layout_btn, R.id.more_layout_btn };
		int[] images = { R.id.home_btn_image, R.id.mall_btn_image, R.id.join_btn_image, R.id.more_btn_image };
		int[] down = { R.drawable.fragment_home_icon_down, R.drawable.fragment_mall_icon_down,
				R.drawable.fragment_join_icon_down, R.drawable.fragment_more_icon_down };
		int[] markers = { R.id.viewflow, R.id.mallfragment_mallgood_list, R.id.recfragment_apklist,
				R.id.morefragment_test_textview };
		// Going from more down to home means each click moves away from the tab already showing,
		// starting from mall.
		for (int t = 3; t >= 0; t--) {
			a.findViewById(tabs[t]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertShown(a, markers[t]);
			for (int o = 0; o < 4; o++) {
				int icon = shadowOf(((ImageView) a.findViewById(images[o])).getDrawable()).getCreatedFromResId();
				// Only the selected tab's icon may be its down drawable; at t = 2, only
				// join_btn_image was created from fragment_join_icon_down.
				assertEquals(o == t, icon == down[o]);
			}
		}
	}

	@Test
	public void homeTabRefreshesTheUserCountsUpAndMovesTheBanners() throws Exception {
		HomeActivity a = open(new Intent().putExtra("PAGE", "0"));
		TextView money = (TextView) a.findViewById(R.id.homefragment_money_text);
		TextView points = (TextView) a.findViewById(R.id.homefragment_points_text);
		// user info (35) brings the stand-in's 1250 fen and 320 points, counted up on the clock
		AppRun.await(() -> {
			// Each poll advances the main clock 50 ms so the count-up keeps running; 1250 fen
			// shows as "12.50".
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return money.getText().toString().equals("12.50") && points.getText().toString().equals("320");
		});
		ViewFlow flow = (ViewFlow) a.findViewById(R.id.viewflow);
		int first = flow.getSelectedItemPosition();
		// 4.6 s of main-looper time must move the banner off its first position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		assertNotEquals(first, flow.getSelectedItemPosition());
	}

	@Test
	public void mallListsASortOpensTheDetailAndTheHistory() throws Exception {
		HomeActivity a = open(new Intent().putExtra("PAGE", "1"));
		AppRun.settle(500);
		// The mall must have stored the one product under sort "11" before the list is checked.
		AppRun.await(() -> SqAdApplication.getInstance().mallController.getLocalProduct("11").size() == 1);
		// a sort with no products changes no list
		assertTrue(SqAdApplication.getInstance().mallController.parseMallProduct("{\"code\":0,\"content\":[]}").isEmpty());
		a.findViewById(R.id.mallfragment_sort_center).performClick();
		ListView list = (ListView) a.findViewById(R.id.mallfragment_mallgood_list);
		// After the center sort is chosen, the list holds that single product, named "流量 100M".
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("流量 100M", ((TextView) row.findViewById(R.id.mallfragment_product_name)).getText().toString());

		row.performClick();
		Intent detail = next();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail takes the product from the intent the row click started, so its name shows at
		// once while its content arrives later.
		ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get();
		assertEquals("流量 100M", ((TextView) d.findViewById(R.id.product_detail_itemname)).getText().toString());
		TextView content = (TextView) d.findViewById(R.id.product_detail_content);
		// the second sort's product gets its own detail
		AppRun.await(() -> content.getText().toString().equals("100M of mobile data for this month."));
		// the visitor has no phone bound
		d.findViewById(R.id.product_detail_exchangebt).performClick();
		assertEquals(BindMoblieActivity.class.getName(), next().getComponent().getClassName());
		// a bound user's exchange link carries the login token over https
		SqAdApplication.modelUser.setMobile("13800000000");
		d.findViewById(R.id.product_detail_exchangebt).performClick();
		assertTrue(next().getStringExtra("linkurl").startsWith("https://mall.example/index.php?/user/mobileLogin/?UT="));
		// modelUser is shared application state, so the mobile is cleared again for the checks
		// that follow.
		SqAdApplication.modelUser.setMobile("");

		a.findViewById(R.id.mallfragment_exchange_detailtext).performClick();
		ExchangeActivity e = Robolectric.buildActivity(ExchangeActivity.class, next()).setup().get();
		ListView records = (ListView) e.findViewById(R.id.exchange_history_list);
		AppRun.await(() -> records.getAdapter().getCount() == 2);
	}

	@Test
	public void recommendListsAppsAndADownloadEndsInTheInstaller() throws Exception {
		HomeActivity a = open(new Intent().putExtra("PAGE", "2"));
		ListView list = (ListView) a.findViewById(R.id.recfragment_apklist);
		AppRun.await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Demo Notes", ((TextView) row.findViewById(R.id.apkdown_name)).getText().toString());
		row.findViewById(R.id.apkdown_downbt).performClick();
		ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
		// The download button enqueues through DownloadManager, whose shadow records the request.
		AppRun.await(() -> dm.getRequestCount() == 1);
		// The request id is not known, so ids are tried from 0 up; the count check above means one
		// exists and the loop ends.
		long id = 0;
		while (dm.getRequest(id) == null)
			id++;
		assertEquals("http://res.apphost.example/apk/demo.apk", shadowOf(dm.getRequest(id)).getUri().toString());

		// The request is marked successful and its id broadcast as complete; the app must then
		// start an ACTION_VIEW for an APK.
		shadowOf(dm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void moreRowsOpenTheirScreensAndCheckUpdateSaysUpToDate() throws Exception {
		HomeActivity a = open(new Intent().putExtra("PAGE", "3"));
		// rows and screens are parallel: clicking rows[r] must start screens[r].
		int[] rows = { R.id.morefragment_accountset_tv, R.id.morefragment_bindmoblie_tv, R.id.morefragment_find_tv,
				R.id.morefragment_lockset_textview, R.id.morefragment_lockadlist_textview,
				R.id.morefragment_feedback_textview, R.id.morefragment_qna_textview, R.id.morefragment_test_textview };
		Class<?>[] screens = { UserInfoSettingActivity.class, BindMoblieActivity.class, FindActivity.class,
				LockSettingActivity.class, AdListActivity.class, FeedBackNewActivity.class, BrowserActivity.class,
				AAtestActivity.class };
		for (int r = 0; r < rows.length; r++) {
			a.findViewById(rows[r]).performClick();
			assertEquals(screens[r].getName(), next().getComponent().getClassName());
		}
		a.findViewById(R.id.morefragment_share_textview).performClick();
		// Share starts a chooser whose EXTRA_INTENT holds the text, which begins with the share
		// text and URL joined.
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(AppConst.SHAREAPK_TXT + AppConst.SHAREAPK_URL));

		// Drains every pending service start, so the peek below sees the update check's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
			;
		a.findViewById(R.id.morefragment_checkupdate_textview).performClick();
		// The update service intent carries DOWHAT "54"; peek leaves it queued.
		assertEquals("54", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("DOWHAT"));
		AppRun.settle(500);
		AppRun.await(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
