/*
 * Runs the banner, notice and version-check requests through SqAdApplication.dobusiness, then
 * inspects the database, notifications, dialogs, toasts and started activities. Before each test
 * AppRun.standIn sets up the default server. A test that needs different data copies
 * stubs/server/data into a temporary folder, edits one file, starts its own StandInServer and
 * points the http and https proxy ports at it. After each test that server is stopped and
 * AppRun.standIn runs again, so the next test starts from the default data.
 */
package com.dalralio.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppRun;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.BrowserActivity;
import com.dalralio.ads.model.ModelBannerAd;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Banners and notices (31, 33) and the version check (54), as the app runs them against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BussinessServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Stays null unless a test called the three-argument standIn, and only then does restore stop
	 * it.
	 */
	private StandInServer server;
	private final SqAdApplication app = SqAdApplication.getInstance();

	@Before
	public void standIn() throws Exception {
		AppRun.standIn();
	}

	@After
	public void restore() throws Exception {
		if (server != null) {
			server.stop();
		}
		AppRun.standIn();
	}

	/** Points the vendor's hosts at a copy of the stand-in's data in which file has text replaced. */
	private void standIn(String file, String text, String replacement) throws Exception {
		// Files.walk visits parents before their children, so each directory is copied, creating
		// it empty, before the files that go inside it.
		Path from = Paths.get("stubs/server/data"), to = tmp.newFolder("data").toPath();
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				// Skips the root itself, whose relative path is empty and would resolve to the
				// target folder that already exists.
				if (!p.equals(from)) {
					Files.copy(p, to.resolve(from.relativize(p).toString()));
				}
			}
		}
		// This is a plain text replacement; if text does not occur, the file stays unchanged and
		// the server serves the default data.
		Files.writeString(to.resolve(file), Files.readString(to.resolve(file)).replace(text, replacement));
		// Port 0 leaves the port choice to the server, and the ports it actually bound are read
		// back for the proxy properties.
		server = new StandInServer(0, to.toString());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("https.proxyPort", String.valueOf(server.getHttpsPort()));
	}

	@Test
	public void bannersAndNoticesAreStoredAndAPushNoticeOpensTheBrowser() throws Exception {
		// Inserts three notices before the list's closing bracket: a type 4 notice with a URL, and
		// two type 2 notices with fid 71 and 72. The feedback notification checked below must
		// carry 72, the later one.
		standIn("api/notice/getNotice.json", "\n]}", ",\n {\"noticeid\":\"403\",\"noticetitle\":\"Offer\",\"noticcontents\":\"Double points today.\","
				+ "\"noticetype\":4,\"addtime\":\"2024-01-03 08:00:00\",\"fid\":\"\",\"url\":\"http://wx.vendor.example/offer\"},\n"
				+ " {\"noticeid\":\"404\",\"noticetype\":2,\"fid\":\"71\"},\n {\"noticeid\":\"405\",\"noticetype\":2,\"fid\":\"72\"}\n]}");
		app.dobusiness(app, 31, null, null);
		app.dobusiness(app, 33, null, null);
		// Gives both asynchronous requests time to finish and store their results before anything
		// is checked.
		AppRun.settle(1000);
		List<String> banners = new ArrayList<>();
		for (ModelBannerAd banner : app.dbOperate.findAllBannerAdID()) {
			banners.add(banner.getBannerid());
		}
		assertEquals(List.of("301", "302"), banners);
		assertTrue(app.dbOperate.findHomeNoticeById("401") && app.dbOperate.findHomeNoticeById("403"));

		// the feedback notice opens the latest feedback
		Notification feedback = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertTrue(shadowOf(feedback.contentIntent).getSavedIntent().getStringExtra("url").contains("feedback.php?id=72&"));

		Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
		assertEquals("Offer", shadowOf(push).getContentTitle());
		// Clears earlier activity starts, so AppRun.next returns the activity opened by the
		// notification's intent.
		shadowOf(app).clearNextStartedActivities();
		push.contentIntent.send();
		Activity browser = AppRun.next();
		assertEquals(BrowserActivity.class, browser.getClass());
		assertEquals("http://wx.vendor.example/offer", shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
	}

	@Test
	public void aNewerVersionIsOfferedAndItsApkOpensTheInstaller() throws Exception {
		// Raises the served version from 1.0 to 2.0, so the installed app counts as older and the
		// update dialog appears.
		standIn("api/version/getVersion.json", "\"versionName\":\"1.0\",\"versionCode\":\"1\"", "\"versionName\":\"2.0\",\"versionCode\":\"2\"");
		app.dobusiness(app, 54, "no", null);
		AppRun.settle(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 2.0", ((TextView) dialog.findViewById(R.id.dialog_default_title)).getText().toString());

		shadowOf(app).clearNextStartedActivities();
		// Submit starts the APK download; once the file is written, the installer activity checked
		// below is started.
		dialog.findViewById(R.id.dialog_default_submit).performClick();
		// the APK comes over https
		assertTrue(AppRun.settleSeeing(1000).contains("HTTPS CONNECT res.apphost.example:443"));
		File apk = new File(AppConst.SDCARD + "_shuaqianAD/demo.apk");
		assertEquals(Files.readString(Paths.get("stubs/server/data/files/apk/demo.apk")), Files.readString(apk.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void theSameVersionIsToldToBeTheLatest() throws Exception {
		// With the unmodified data, the offered version matches the installed one, so only a toast
		// follows.
		app.dobusiness(app, 54, "yes", null);
		AppRun.settle(1000);
		assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
	}
}
