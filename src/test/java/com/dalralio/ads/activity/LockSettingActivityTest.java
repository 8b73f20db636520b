/*
 * Drives LockSettingActivity under Robolectric as a user would. Each test clicks rows and
 * checkboxes, then checks what was stored, read back through SettingController or the notification
 * controller, and what a fresh or resumed activity shows. Screens that the settings page starts
 * are not run on their own. next() and setup() take the started intent from the shadow and build
 * that activity by hand. For SetupLockActivity, setup() also hands its result back with
 * receiveResult. Every test relies on open() having built and resumed a new activity, and on the
 * shared SqAdApplication whose stored settings the assertions read.
 */
package com.dalralio.ads.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.controller.SettingController;
import com.dalralio.ads.fragment.LSImgUnLockFragment;
import com.dalralio.ads.fragment.LSNumUnlockFragment;
import com.dalralio.ads.receiver.MyScreenReciever;
import com.dalralio.ads.widget.LockPatternView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {
	/**
	 * Each SettingController built on this application reads back the settings that the clicks
	 * stored, which is what the assertions compare against.
	 */
	private final SqAdApplication app = SqAdApplication.getInstance();
	private ActivityController<LockSettingActivity> controller;
	private LockSettingActivity setting;

	@Before
	public void open() {
		// setup() runs create, start and resume, so the views exist and their listeners are wired
		// before any test clicks.
		controller = Robolectric.buildActivity(LockSettingActivity.class).setup();
		setting = controller.get();
	}

	@Test
	public void lockOffStopsTheLockScreenAtScreenOff() {
		// Registers the screen receiver on the application so the broadcast that screenOff sends
		// has a listener. The first check then shows that a lock screen is started while the lock
		// box is still on.
		new MyScreenReciever().registerScreenActionReceiver(app);
		screenOff();
		assertNotNull(next(LockScreenActivity.class));
		((CheckBox) setting.findViewById(R.id.setting_lock_checkbox)).performClick();
		// The click above turns the lock box off. next() drains every started intent, so the lock
		// screen found earlier cannot be counted again here.
		screenOff();
		assertNull(next(LockScreenActivity.class));
	}

	@Test
	public void passwordLockIsSetUpAndAskedForBySecondLock() throws Exception {
		// Turning the password box on asks for SetupLockActivity. Backing out of it must leave the
		// box unchecked and the stored status off.
		CheckBox pro = (CheckBox) setting.findViewById(R.id.setting_pro_checkbox);
		pro.performClick();
		setup(a -> a.onBackPressed());
		assertFalse(pro.isChecked());
		assertFalse(new SettingController(app).getPswLockStatus());

		pro.performClick();
		// The same four digits are pressed twice in a row. setup() then requires the activity to
		// have finished before its result is passed back.
		setup(a -> {
			for (int id : new int[] { R.id.lock_num_1, R.id.lock_num_2, R.id.lock_num_3, R.id.lock_num_4,
					R.id.lock_num_1, R.id.lock_num_2, R.id.lock_num_3, R.id.lock_num_4 })
				a.findViewById(id).performClick();
		});
		assertEquals("数字加密(点击可修改)", text(setting, R.id.setting_locksetup_type));
		// With the number lock set, the lock screen's second stage must be the number fragment.
		assertSecondLock(LSNumUnlockFragment.class);

		// Tapping the type row starts setup again. Picking the image radio and detecting the same
		// pattern twice switches the stored lock to a pattern.
		setting.findViewById(R.id.setting_locksetuptype_layout).performClick();
		setup(a -> {
			((RadioButton) a.findViewById(R.id.radiobutton_imglocksetup)).setChecked(true);
			a.onPatternDetected(LockPatternView.stringToPattern("0124"));
			a.onPatternDetected(LockPatternView.stringToPattern("0124"));
		});
		assertEquals("图形加密(点击可修改)", text(setting, R.id.setting_locksetup_type));
		assertSecondLock(LSImgUnLockFragment.class);

		// off and on again reuses the stored pattern, and the box stays checked
		pro.performClick();
		// No setup() call follows these two clicks, so no setup result is delivered before the
		// checks below.
		pro.performClick();
		assertTrue(pro.isChecked());
		assertTrue(new SettingController(app).getPswLockStatus());
	}

	@Test
	public void downloadTypeNotificationAndLauncherAreStoredAndShown() {
		// Two home activities are registered for the HOME intent so the launcher chooser has two
		// rows. "home" is added first, and the assertion right after the row click shows it is
		// stored before the dialog is answered.
		for (String name : new String[] { "home", "other" }) {
			ResolveInfo home = new ResolveInfo();
			home.activityInfo = new ActivityInfo();
			home.activityInfo.packageName = "com.example." + name;
			home.activityInfo.name = "com.example." + name + ".Home";
			// This label is the text the launcher row shows later.
			home.nonLocalizedLabel = "桌面 " + name;
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		}
		// Each checkbox click flips its stored setting. The fresh activity built further down
		// confirms the download type and the notification status.
		setting.findViewById(R.id.setting_downtype_checkbox).performClick();
		setting.findViewById(R.id.setting_notification_checkbox).performClick();
		setting.findViewById(R.id.setting_launchertype_layout).performClick();
		assertEquals("com.example.home", new SettingController(app).getlauncherpackname());
		// The chooser is the latest dialog shown. Clicking row 1 and then OK stores the second
		// launcher. Idling the main looper lets posted work finish before a new activity reads the
		// setting.
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		chooser.getListView().performItemClick(null, 1, 1);
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// An activity built from scratch must show the stored choices, so they must have been
		// persisted and not only held in the first activity's views.
		LockSettingActivity again = Robolectric.setupActivity(LockSettingActivity.class);
		assertEquals("onlywifi", new SettingController(app).getDownLoadTypeStatus());
		assertTrue(((CheckBox) again.findViewById(R.id.setting_downtype_checkbox)).isChecked());
		assertFalse(app.notificationController.getNotificationStatus());
		assertFalse(((CheckBox) again.findViewById(R.id.setting_notification_checkbox)).isChecked());
		assertEquals("com.example.other", new SettingController(app).getlauncherpackname());
		assertEquals("桌面 other", text(again, R.id.setting_launcher_type));
		// OK with no tap keeps the launcher that the dialog shows as chosen
		again.findViewById(R.id.setting_launchertype_layout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The stored package must still be the second one after OK, because the dialog opens with
		// that row marked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.other", new SettingController(app).getlauncherpackname());
	}

	@Test
	public void bothShortcutsAreChosenAndShown() {
		// Three labelled packages are installed. The chooser lists them together with the two
		// other entries in the expected list.
		install("com.example.notes", "Notes Pad");
		install("com.example.notebook", "记事本");
		install("com.example.maps", "地图");
		// choose() clicks the row whose text equals the given name; here that sets the first
		// shortcut.
		choose(R.id.setting_shortcutone_layout, "照相机");
		// Sorted by the first character's pinyin; a Latin name is its own key.
		assertEquals(Arrays.asList("地图", "记事本", "Notes Pad", "刷钱", "照相机"),
				choose(R.id.setting_shortcuttwo_layout, "Notes Pad"));
		// Pausing and resuming the same activity must redraw both shortcut labels from the stored
		// choices.
		controller.pause().resume();
		assertEquals("照相机", text(setting, R.id.setting_shortcutone_type));
		assertEquals("Notes Pad", text(setting, R.id.setting_shortcuttwo_type));
	}

	/**
	 * Adds a package whose application label is the given text, which is the name the shortcut
	 * chooser shows for it.
	 */
	private void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void helpPageOpens() {
		// The help row starts TwiceLockHelpActivity. Its intent is taken with next() and the
		// activity is built by hand.
		setting.findViewById(R.id.setting_why_layout).performClick();
		TwiceLockHelpActivity help = Robolectric.buildActivity(TwiceLockHelpActivity.class,
				next(TwiceLockHelpActivity.class)).setup().get();
		// The help text must be the first child of the content frame; a layout with another first
		// child fails the cast.
		ViewGroup content = (ViewGroup) help.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("二次锁屏"));
	}

	private void screenOff() {
		// Sends the broadcast through the application, then idles the main looper so the
		// receiver's work runs before the test goes on.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_SCREEN_OFF), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next started activity of class cls, skipping others; null if none. */
	private Intent next(Class<?> cls) {
		// Each getNextStartedActivity call removes the intent from the queue. Intents of other
		// classes are therefore dropped for good, and a later call never sees an earlier match
		// again.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return i;
		return null;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the SetupLockActivity that setting asked for and hands its result back. */
	private void setup(Consumer<SetupLockActivity> enter) {
		// receiveResult is later given this same request intent so the result reaches the request
		// the settings activity made.
		Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
		SetupLockActivity a = Robolectric.buildActivity(SetupLockActivity.class, request).setup().get();
		enter.accept(a);
		// The entered input must have finished the setup activity, so the result code read next is
		// final.
		assertTrue(a.isFinishing());
		shadowOf(setting).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/** Unlocking the lock screen's first lock brings up the second lock of the given kind. */
	private void assertSecondLock(Class<?> kind) throws Exception {
		// Builds the lock screen directly from an intent carrying the CALLER extra, so the check
		// does not depend on a screen-off broadcast.
		Intent screenOff = new Intent(app, LockScreenActivity.class).putExtra("CALLER", "US");
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, screenOff).setup().get();
		// Dragging to sel4_icon passes the first lock. executePendingTransactions makes the
		// fragment added by that step findable at once.
		LockScreenActivityTest.drag(lock, R.id.sel4_icon);
		FragmentManager fm = lock.getSupportFragmentManager();
		fm.executePendingTransactions();
		assertTrue(kind.isInstance(fm.findFragmentById(R.id.screen_lock_layout)));
	}

	/** Picks name in the chooser that row opens; answers the names as listed. */
	private List<String> choose(int row, String name) {
		// Each shortcut row opens ShortCutChooseActivity. Its intent is taken from the started
		// queue and the activity is built by hand.
		setting.findViewById(row).performClick();
		ShortCutChooseActivity choose = Robolectric.buildActivity(ShortCutChooseActivity.class,
				next(ShortCutChooseActivity.class)).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.dialog_chooseshortcut_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows come from the adapter with no recycled view, so each position gets its own view
			// and click listener. Clicking the matching row must finish the chooser.
			View item = list.getAdapter().getView(i, null, list);
			names.add(text(item, R.id.item_shortcutapp_text));
			if (name.equals(names.get(i)))
				item.performClick();
		}
		assertTrue(choose.isFinishing());
		return names;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
