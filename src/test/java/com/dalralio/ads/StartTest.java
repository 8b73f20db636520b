/*
 * Robolectric tests of the launch path. They cover the application's first start and its update
 * handling, the splash's choice between the guide and the dashboard, and the dashboard's values,
 * shares, tiles and banners. They also cover the lock-ad downloads and the crash log upload. Tests
 * that need the network first call AppRun.standIn and then AppRun.settle, so the application's
 * started services run against the StandInServer. started() drains the started-service queue, so
 * each check sees only the services started since the previous drain.
 */
package com.dalralio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalralio.ads.activity.GuideActivity;
import com.dalralio.ads.activity.LogoActivity;
import com.dalralio.ads.activity.TestHomeTwoActivity;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.service.KeepAliveService;
import com.dalralio.ads.service.MyLockScreenService;
import com.dalralio.ads.widget.ViewFlow;

/** The start (issue 8, jobs 1-4, 10): the app's onCreate, the splash, the dashboard, the lock ads and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static SqAdApplication app() {
		return SqAdApplication.getInstance();
	}

	/** DOWHATs of the services started since the last call ("" for services other than BussinessService). */
	private static List<String> started() {
		List<String> list = new ArrayList<String>();
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			// An empty string marks a start with no DOWHAT extra, so the list keeps one entry per
			// start.
			list.add(i.hasExtra("DOWHAT") ? i.getStringExtra("DOWHAT") : "");
		}
		return list;
	}

	@Test
	public void startRegistersTheVisitorThenFetchesUserInfoAdsAndProducts() throws Exception {
		// These values hold before any network traffic, so the application's onCreate sets them
		// itself.
		assertEquals("1", app().gSPUtil.get("VER"));
		assertEquals("on", app().lockSPUtil.get("lockopt"));
		assertFalse(app().dbOperate.findUserInfo().isIs_register());
		AppRun.standIn();
		AppRun.settle(1000);
		ModelUser user = app().dbOperate.findUserInfo();
		assertTrue(user.isIs_register());
		assertEquals("sq-demo-0001", SqAdApplication.modelUser.getUUID());
		assertEquals("1", app().gSPUtil.get("isBind"));
		// The stored money is in hundredths; the dashboard test shows the same 1250 as "12.50".
		assertEquals("1250", user.getMoney());
		assertEquals(3, app().dbOperate.findAllLockAd().size());
		assertFalse(app().mallController.getLocalProduct("10").isEmpty());
		assertNotNull(AppRun.service(MyLockScreenService.class));
		assertNotNull(AppRun.service(KeepAliveService.class));
	}

	@Test
	public void anUpdateKeepsTheUserAndALegacyUidIsTakenOverAsRegistered() throws Exception {
		String uuid = app().dbOperate.findUserInfo().getUUID();
		// With VER at "0", cleanOldData takes its update path.
		app().gSPUtil.addPair("VER", "0");
		app().gSPUtil.addPair("first", "false");
		app().lockSPUtil.addPair("lockpsw", "1234");
		// Drains the services the application started in onCreate, so the next check sees only
		// cleanOldData's.
		started();
		app().cleanOldData();
		// The update starts exactly one service, with DOWHAT "53", and keeps the user, the lock
		// password and the version marker.
		assertEquals(List.of("53"), started());
		assertEquals(uuid, app().dbOperate.findUserInfo().getUUID());
		assertEquals("", app().gSPUtil.get("first"));
		assertEquals("1234", app().lockSPUtil.get("lockpsw"));
		assertEquals("1", app().gSPUtil.get("VER"));

		// With no local user but an old uid, cleanOldData adopts that uid as an already registered
		// user.
		app().userController.deleteLocalUserInfo(app().dbOperate);
		app().oldSPUtil.addPair("uid", "old-1");
		app().cleanOldData();
		app().initModelUser();
		assertEquals("old-1", SqAdApplication.modelUser.getUUID());
		assertTrue(SqAdApplication.modelUser.isIs_register());
		assertEquals(List.of("35", "58", "59"), started());
		// taken over once: the next launch is an ordinary one
		assertEquals(2, app().isFirstSet());
	}

	/** The name of the activity LogoActivity opens after its 2 s wait. */
	private static String launch() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertNull(shadowOf(app()).peekNextStartedActivity());
		// Waits up to 250 times 20 ms, 5 s, for the splash to finish, which it does once it has
		// started the next screen.
		for (int i = 0; i < 250 && !logo.isFinishing(); i++) {
			Thread.sleep(20);
		}
		// peek leaves the intent in the queue; the caller consumes it or calls AppRun.next.
		return shadowOf(app()).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theFirstLaunchShowsTheGuideAndLaterLaunchesOpenTheDashboard() throws Exception {
		assertEquals(GuideActivity.class.getName(), launch());
		Activity guide = AppRun.next();
		View start = guide.findViewById(R.id.startBt);
		// The start button stays hidden until the second guide page is shown.
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		// Consuming the intent here is needed because launch() asserts an empty queue before its
		// second run. The second launch opening the dashboard shows the click recorded that the
		// guide had been seen.
		assertEquals(TestHomeTwoActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(TestHomeTwoActivity.class.getName(), launch());
	}

	@Test
	public void theDashboardShowsTheUserOpensItsTilesAndCarriesOutTheLockScreensShare() throws Exception {
		AppRun.standIn();
		// These two prefs make the dashboard start a share when it opens.
		app().gSPUtil.addPair("ifdoshare", "shareURL");
		app().gSPUtil.addPair("sharepath", "Spring sale\n详情请看：http://www.vendor.example/ad/101");
		ActivityController<TestHomeTwoActivity> home = Robolectric.buildActivity(TestHomeTwoActivity.class).setup();
		AppRun.settle(1000);
		// Lets the MagicTextView counts, which take about a second, reach their final values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("12.50", ((TextView) home.get().findViewById(R.id.test_money_text)).getText().toString());
		assertEquals("320", ((TextView) home.get().findViewById(R.id.test_points_text)).getText().toString());
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Spring sale\n详情请看：http://www.vendor.example/ad/101", share.getStringExtra(Intent.EXTRA_TEXT));
		// Both prefs are emptied, so the share happens only once.
		assertEquals("", app().gSPUtil.get("ifdoshare") + app().gSPUtil.get("sharepath"));

		File image = File.createTempFile("lockad", ".ad");
		app().gSPUtil.addPair("ifdoshare", "shareIMG");
		app().gSPUtil.addPair("sharepath", image.getPath());
		// Pausing and resuming runs the share check again, this time with an image file.
		home.pause().resume();
		share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));

		home.get().findViewById(R.id.test_layout_money).performClick();
		Intent income = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.dalralio.ads.activity.IncomeActivity", income.getComponent().getClassName());
		assertEquals("money", income.getStringExtra("type"));
	}

	@Test
	public void theDashboardFetchesTheBannersThatItShowsWhenOpenedAgain() throws Exception {
		AppRun.standIn();
		// This first dashboard fetches the banners; the second one, built below, shows them.
		Robolectric.buildActivity(TestHomeTwoActivity.class).setup();
		AppRun.settle(1000);
		ViewFlow flow = (ViewFlow) Robolectric.buildActivity(TestHomeTwoActivity.class).setup().get()
				.findViewById(R.id.test_viewflow);
		// Drains every activity started so far, so the next getNextStartedActivity returns the one
		// opened by a banner click.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		List<String> urls = new ArrayList<>();
		for (int position = 0; position < 2; position++) {
			// Clicks the adapter's views directly, positions 0 and 1, rather than waiting for the
			// flow to show them.
			flow.getAdapter().getView(position, null, flow).performClick();
			Intent browser = shadowOf(app()).getNextStartedActivity();
			assertEquals("com.dalralio.ads.activity.BrowserActivity", browser.getComponent().getClassName());
			urls.add(browser.getStringExtra("url"));
		}
		assertEquals(List.of("http://www.vendor.example/sale/301", "http://www.vendor.example/sale/302"), urls);
	}

	@Test
	public void lockAdsAreDownloadedToTheirImagePathMarkedDownAndReportedSent() throws Exception {
		// DownloadADService writes under Environment's folder, getBigImagePath() reads AppConst.SDCARD:
		// one folder on a phone, but Robolectric gives each test a new one.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConst.SDCARD));
		AppRun.standIn();
		// The console output is kept so the request lines for each ad can be checked.
		String requests = AppRun.settleSeeing(1500);
		List<ModelLockAd> ads = app().dbOperate.findAllLockAd();
		assertEquals(3, ads.size());
		for (ModelLockAd ad : ads) {
			assertTrue(ad.isIs_down());
			// The downloaded file must match the server's source file byte for byte in length.
			assertEquals(new File("stubs/server/data/files" + ad.getImagepath()).length(), new File(ad.getBigImagePath()).length());
			// (?s) lets .* cross lines. [^\n]* keeps adsaction=send and the adsid on the same
			// request line. \b stops an adsid such as 1 from matching 10.
			assertTrue(requests.matches("(?s).*pushAdsAction \\{[^\\n]*adsaction=send[^\\n]*adsid=" + ad.getAdsid() + "\\b.*"));
		}
	}

	@Test
	public void aCrashIsLoggedAndDowhat60UploadsTheLogThenRemovesIt() throws Exception {
		// AppException writes under Environment's folder, BussinessService reads AppConst.SDCARD.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConst.SDCARD));
		File log = new File(AppConst.SDCARD + AppConst.LOGTEXT_DIR, "errorlog.txt");
		File uncaught = new File(log.getParent(), "unCaught.log");
		// the handler that was there before (Android's, which ends the process) gets the crash after it is logged
		List<Throwable> passedOn = new ArrayList<Throwable>();
		// Installed before init, so the app's handler finds it as the one to pass crashes on to,
		// and the test records the crash instead of ending.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		AppException.getAppExceptionHandler().init(app());
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash-60"));
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("IllegalStateException: crash-60"));
		assertEquals("crash-60", passedOn.get(0).getMessage());
		assertTrue(uncaught.exists());

		AppRun.standIn();
		// DOWHAT 60 uploads the logs and deletes both files.
		app().dobusiness(60, null, null);
		AppRun.settle(1000);
		assertFalse(log.exists());
		assertFalse(uncaught.exists());

		// with the switchLogOn file the uploaded logs are kept under a dated name
		FilenameFilter dated = (dir, name) -> name.endsWith("errorlog.txt");
		// The plain errorlog.txt is gone at this point, so this counts only the dated copies.
		int kept = log.getParentFile().list(dated).length;
		File switchOn = new File(AppConst.SDCARD + "switchLogOn");
		switchOn.createNewFile();
		try {
			AppException.getAppExceptionHandler().saveUncaught(new IllegalStateException("crash-kept"));
			app().dobusiness(60, null, null);
			AppRun.settle(1000);
		} finally {
			// The switch file is removed even on failure, so later tests see uploaded logs deleted
			// again.
			switchOn.delete();
		}
		assertFalse(log.exists());
		// With the switch on, the log is still removed under its plain name, but one more dated
		// copy is kept.
		assertEquals(kept + 1, log.getParentFile().list(dated).length);
	}
}
