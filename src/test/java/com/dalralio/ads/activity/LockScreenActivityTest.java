package com.dalralio.ads.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.dalralio.ads.AppRun;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.controller.SettingController;
import com.dalralio.ads.fragment.LSLockFragment;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.widget.LockPatternView;
import com.dalralio.ads.zxing.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	private final SqAdApplication app = SqAdApplication.getInstance();
	/**
	 * Controllers of every lock screen opened in a test, kept so end can pause, stop and destroy
	 * each in order.
	 */
	private final List<ActivityController<LockScreenActivity>> locks = new ArrayList<>();

	@Before
	public void start() throws Exception {
		AppRun.standIn();
		AppRun.settle(1000);
	}

	/** The lock screen the app opens when the screen goes off. */
	private LockScreenActivity screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), opened.getComponent().getClassName());
		// Built from the very intent the app started, so the activity sees its real extras. The
		// drain after it empties the start queue, so drag reads only what it caused.
		locks.add(Robolectric.buildActivity(LockScreenActivity.class, opened).setup());
		while (shadowOf(app).getNextStartedActivity() != null);
		return locks.get(locks.size() - 1).get();
	}

	/** Ends the lock screens as Android does once they finish, which stops their clocks. */
	@After
	public void end() throws Exception {
		RunningTaskInfo top = new RunningTaskInfo();
		top.topActivity = new ComponentName(app, LockScreenActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
		for (ActivityController<LockScreenActivity> lock : locks) {
			lock.pause().stop().destroy();
		}
		// Clearing makes a second call harmless: settle calls end mid-test and @After calls it
		// again.
		locks.clear();
	}

	/** Drags the center icon onto a target icon and lets go; what the lock screen started, if any. */
	static Intent drag(LockScreenActivity lock, int target) {
		View center = lock.findViewById(R.id.center_icon);
		AbsoluteLayout.LayoutParams to = (AbsoluteLayout.LayoutParams) lock.findViewById(target).getLayoutParams();
		// Aims at the target's center: x 100 and width 60 give x 130, and y is moved down by the
		// status bar height.
		int x = to.x + to.width / 2, y = to.y + to.height / 2 + LSLockFragment.getStatusBarHeight();
		// Down, move and up at that one point go to the center icon, so the drop lands on the
		// target.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			center.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(getMainLooper()).idle();
		// Null when the drag started nothing, as unlock does.
		return shadowOf(lock.getApplication()).getNextStartedActivity();
	}

	/** The lock screens end; then the stand-in's request lines while the app settles. */
	private String settle() throws Exception {
		// The lock screens end first, so whatever they send while ending is in the lines collected
		// next.
		end();
		return AppRun.settleSeeing(1500);
	}

	private static boolean pushed(String requests, String action, ModelLockAd ad) {
		// (?s) lets .* span lines, [^\n]* keeps adsaction and adsid on one request line, and \b
		// stops a prefix match: for ad 1, "adsid=12" fails, because there is no word boundary
		// between 1 and 2.
		return requests.matches("(?s).*adsaction=" + action + "[^\\n]*adsid=" + ad.getAdsid() + "\\b.*");
	}

	@Test
	public void screenOffShowsTheDownloadedAdAndBrowseOpensIt() throws Exception {
		LockScreenActivity lock = screenOff();
		ModelLockAd ad = app.getModelAd();
		// The ad must already be downloaded, with its big image decoded into bmpScreen.
		assertTrue(ad.isIs_down());
		assertEquals(ad.getBigImagePath(), lock.strBmpPath);
		assertNotNull(lock.bmpScreen);
		Intent browse = drag(lock, R.id.sel1_icon);
		assertEquals(BrowserActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(ad.getLink(), browse.getStringExtra("url"));
		Robolectric.buildActivity(BrowserActivity.class, browse).setup();
		// The BrowserActivity is built so it can run, and the click push for this ad must follow.
		assertTrue(pushed(settle(), "click", ad));
	}

	@Test
	public void browseOffersTheShareRebateOfBoundAndUnboundUsers() throws Exception {
		SqAdApplication.modelUser.setMobile("13800000000");
		LockScreenActivity lock = screenOff();
		app.getModelAd().setShare_rebate("50");
		app.getModelAd().setUnlock_rebate("10");
		// Rebates are read at drag time: a bound user sees share_rebate, 50 shown as "+0.50元"; an
		// unbound one sees share_rebate_nobind, 20 shown as "+0.20元".
		assertEquals("+0.50元", drag(lock, R.id.sel1_icon).getStringExtra("rebate"));

		SqAdApplication.modelUser.setMobile("");
		lock = screenOff();
		app.getModelAd().setShare_rebate_nobind("20");
		app.getModelAd().setUnlock_rebate_nobind("");
		assertEquals("+0.20元", drag(lock, R.id.sel1_icon).getStringExtra("rebate"));
	}

	@Test
	public void withOneAdAndNoImageThePagerShowsTheThreeFixedPagesAndKeepsTheAd() throws Exception {
		List<ModelLockAd> ads = app.dbOperate.findAllLockAd();
		app.dbOperate.doDeleteById(0, ads.get(1).getAdsid());
		app.dbOperate.doDeleteById(0, ads.get(2).getAdsid());
		new File(ads.get(0).getBigImagePath()).delete();
		ShadowBitmapFactory.setAllowInvalidImageData(false);// a missing image decodes to null
		LockScreenActivity lock = screenOff();
		assertNull(lock.bmpScreen);
		ViewPager pager = (ViewPager) lock.findViewById(R.id.jazzy_pager_bg);
		// With no image the pager still has its three fixed pages, and moving to page 2 leaves the
		// first ad current.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(ads.get(0).getAdsid(), app.getModelAd().getAdsid());
	}

	@Test
	public void dragsReachUnlockScanTorchAndShortcut() throws Exception {
		LockScreenActivity lock = screenOff();
		ModelLockAd ad = app.getModelAd();
		// The unlock target starts nothing, finishes the lock screen, and an unlock push follows.
		assertNull(drag(lock, R.id.sel4_icon));
		assertTrue(lock.isFinishing());
		assertTrue(pushed(settle(), "unlock", ad));

		Intent scan = drag(screenOff(), R.id.sel5_icon);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Scan opens CaptureActivity with no flashlight extra, while the torch target's intent
		// carries flashlight true.
		assertFalse(scan.hasExtra("flashlight"));
		assertTrue(drag(screenOff(), R.id.sel6_icon).getBooleanExtra("flashlight", false));
		Intent choose = drag(screenOff(), R.id.sel7_icon);
		assertEquals(ShortCutChooseActivity.class.getName(), choose.getComponent().getClassName());
		// The shortcut target starts ShortCutChooseActivity with shortcutnum 1.
		assertEquals(1, choose.getIntExtra("shortcutnum", 0));
	}

	/** The share target is kept hidden on the lock screen; its action still leads to the dashboard's share. */
	@Test
	public void shareOpensTheDashboardsShare() throws Exception {
		LockScreenActivity lock = screenOff();
		// Called directly since the target cannot be dragged to; the share push must follow.
		lock.onFragmentfinish(2);
		assertTrue(pushed(settle(), "share", app.getModelAd()));
		AppRun.next();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.endsWith(app.getModelAd().getLink()));
	}

	@Test
	public void secondLockTakesTheStoredNumberAndPatternOnly() throws Exception {
		new SettingController(app).setNumLockPsw("1234");
		LockScreenActivity lock = screenOff();
		drag(lock, R.id.sel4_icon);
		for (int id : new int[] { R.id.lock_num_1, R.id.lock_num_1, R.id.lock_num_1, R.id.lock_num_1 })
			lock.findViewById(id).performClick();
		// With a number password stored, unlocking shows the pad. 300 ms of clock lets the entry
		// be checked, and 1111 is refused while the screen stays.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		for (int id : new int[] { R.id.lock_num_1, R.id.lock_num_2, R.id.lock_num_3, R.id.lock_num_4 })
			lock.findViewById(id).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(lock.isFinishing());

		// Cells 0, 1, 2, 5, 8 run along the top row and then down the right column.
		new SettingController(app).setImgLockPsw("01258");
		lock = screenOff();
		drag(lock, R.id.sel4_icon);
		LockPatternView pattern = (LockPatternView) lock.findViewById(R.id.lock_pattern);
		draw(pattern, "0125");
		// A pattern one cell short is refused with the pattern error toast.
		assertEquals(lock.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		draw(pattern, "01258");
		assertTrue(lock.isFinishing());
		// once the lock screen is gone, the pattern screen's clock sets its time no more
		TextView clock = (TextView) lock.findViewById(R.id.lock_timeview_time);
		// Real sleeps with idles between them: the text is blanked after the first, so any later
		// clock update would show in the last check.
		end();
		Thread.sleep(600);
		shadowOf(getMainLooper()).idle();
		clock.setText("");
		Thread.sleep(1100);
		shadowOf(getMainLooper()).idle();
		assertEquals("", clock.getText().toString());
	}

	@Test
	public void everyFifthWrongPatternLocksInputFor30Seconds() throws Exception {
		new SettingController(app).setImgLockPsw("01258");
		LockScreenActivity lock = screenOff();
		drag(lock, R.id.sel4_icon);
		LockPatternView pattern = (LockPatternView) lock.findViewById(R.id.lock_pattern);
		// Two rounds show the lockout comes on the fifth and the tenth wrong pattern, each as a
		// new dialog.
		for (int round = 0; round < 2; round++) {
			Dialog before = ShadowDialog.getLatestDialog();
			for (int i = 0; i < 5; i++)
				draw(pattern, "0125");
			Dialog lockout = ShadowDialog.getLatestDialog();
			assertNotSame(before, lockout);
			assertFalse(pattern.isEnabled());
			lockout.cancel();// back, not its button
			// 31 s of clock passes the 30 s lockout, after which the view takes input again.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
			assertTrue(pattern.isEnabled());
		}
	}

	/** Draws the cells, each a digit row * 3 + column, on the pattern view. */
	private static void draw(LockPatternView view, String cells) {
		// Runs one step past the last digit: step 0 is DOWN, the middle ones MOVE, and the extra
		// step is UP on the last cell, kept there by Math.min. "01" gives DOWN 0, MOVE 1, UP 1.
		for (int i = 0; i <= cells.length(); i++) {
			int d = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Cell centers sit at 1/6, 3/6 and 5/6 of the view: digit 5 is row 1, column 2, so x
			// is 5/6 of the width and y is 3/6 of the height.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() * (d % 3 * 2 + 1) / 6f,
					view.getHeight() * (d / 3 * 2 + 1) / 6f, 0));
		}
	}
}
