/*
 * Drives a full launch under Robolectric and records the screen that results. It starts the
 * StandInServer and lets the application's services settle. It then opens LogoActivity, or the
 * class named by -Dscreen, waits for the activity the splash opens, and clicks the start button if
 * that screen has one. After a second settle and two seconds of looper time, it prints every
 * visible text and draws the window into a PNG. NATIVE graphics mode makes the draw call produce
 * real pixels, and the qualifiers fix the screen at 360x640 dp at xhdpi, which is 720x1280 px.
 */
package com.dalralio.ads;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralio.ads.activity.LogoActivity;

/**
 * The start under Robolectric, as the README gives it: SqAdApplication is created, the services it
 * starts run against the stand-in, LogoActivity opens and is followed to the screen it leads to
 * (or -Dscreen=CLASS opens that screen). The texts on screen are printed and a PNG is written to
 * target/. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun.standIn();
		// The application's services run first, so the first screen finds the user and the ads
		// already stored.
		AppRun.settle(1000);
		String screen = System.getProperty("screen", "");
		Activity activity;
		if (screen.isEmpty()) {
			activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
			// LogoActivity starts its next screen only after a delay, so settling repeats until an
			// activity is waiting.
			while (shadowOf(SqAdApplication.getInstance()).peekNextStartedActivity() == null) {
				AppRun.settle(200);
			}
			activity = AppRun.next();
			// Only the guide has this button; clicking it moves on to the screen the guide leads
			// to.
			View start = activity.findViewById(R.id.startBt);
			if (start != null) {
				start.performClick();
				activity = AppRun.next();
			}
		} else {
			activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup().get();
		}
		AppRun.settle(1000);
		// Lets the counters and the banner strip run their animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + activity.getClass().getName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, 720x1280 with the qualifiers above.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden views and their whole subtrees are skipped, so only texts the user can see are
		// printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
