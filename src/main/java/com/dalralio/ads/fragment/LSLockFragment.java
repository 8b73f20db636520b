/*
 * Draws a slide-to-unlock lock screen: a draggable centre knob, target icons around it, a live
 * clock, and a swipeable pager of background ad images. measureParmas turns the screen size into
 * three parallel position tables: ops (resting slots), opBigIcons (highlight slots) and rc (hit
 * rectangles), so it must run before any icon is placed or touched. onTouch uses the tables to
 * follow the finger, track the target under it in mSel and, on release, pass that index to
 * nextToWhere. onResume picks the current ad through getAd2ShowByJazzy, rebuilds the pager and
 * rereads the per-ad flags that toggleSelIconsVisible uses for the rebate labels. A background
 * thread posts a message every 500 ms so the handler redraws date and time while ifchange stays
 * true.
 */
package com.dalralio.ads.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.LockScreenActivity;
import com.dalralio.ads.adpter.ViewPagerBgAdapter;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.controller.SettingController;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LSLockFragment extends Fragment implements OnTouchListener {
	
	private ViewPagerBgAdapter viewPagerAdapter;
	private ViewPager viewPagerBg;
	/**
	 * Pages shown by the background pager; onResume clears and refills it and then notifies
	 * viewPagerAdapter, which wraps this same list.
	 */
	private ArrayList<View> views;
	/**
	 * Image URIs for the pager. getAd2ShowByJazzy fills it index-for-index with mAdList, so page i
	 * shows the big image of mAdList entry i.
	 */
	private List<String> mJazzyImgList;
	private List<ModelLockAd> mAdList;
	/**
	 * Every size and position field from here to marlong is set by measureParmas, in pixels, with
	 * screenHeight excluding the status bar.
	 */
	int screenWidth, screenHeight;
	int shortcutHight, bigshortcutHight, iconHeight, bigiconHeight;
	int radius, marlong, twoPointsX, twoPointsY, threePointsX, threePointsY;
	/**
	 * When true, choosing a target first opens a second lock through nextToWhere instead of
	 * finishing directly.
	 */
	boolean m_bPswd = false;
	boolean m_bImgLock = false;

	LockScreenActivity parentActivity;
	SettingController settingController;
	SharedPreferencesUtil sharedPreferencesUtil;
	LockAdController lockAdController;
	RelativeLayout imgvBG; 
	ImageView ivCenter;
	/**
	 * Target icons by index: 0 left, 1 upper-left, 2 top, 3 right, 4 to 7 a row of shortcuts above
	 * the knob; 6 and 7 can show user-chosen app icons.
	 */
	ImageView ivSels[] = new ImageView[8];
	/**
	 * Rebate labels; toggleSelIconsVisible fills and positions only indexes 0 and 3.
	 */
	TextView txtSels[] = new TextView[4];
	ImageView half_circle;
	View m_view;
	TextView timetv, datatv, weektv;
	LinearLayout lay_time;
	ViewTreeObserver vto;
	/**
	 * Refreshed by the global-layout listener added in onCreateView on every layout pass of the
	 * time block.
	 */
	int lay_timeHight = 0;
	AbsoluteLayout.LayoutParams centeroP;
	private Vibrator mVib;	
	/**
	 * Loop condition of the clock thread: onCreateView sets it true before starting the thread and
	 * onDestroy sets it false to end it.
	 */
	boolean ifchange = false;
	boolean mBound = false;
	/**
	 * Index of the target now under the finger, or -1 for none; onTouch uses it to vibrate and
	 * redraw only when the target changes, and resets it on release.
	 */
	int mSel = -1;
	boolean showUnlocktxt = true;
	boolean showBrowsetxt = true;
	boolean showSharetxt = true;
	/**
	 * A value of 1 picks the first entry of each two-entry resource set; any other value,
	 * including the initial -1, picks the second.
	 */
	int style = -1;
	String shortcut1pkg = "";
	String shortcut2pkg = "";
	Drawable shortcut1img = null;
	Drawable shortcut2img = null;
	
	int downX = 0;
	
	/**
	 * The drawable pairs below are indexed by style as described at the style field; the four
	 * eight-entry arrays are indexed like ivSels.
	 */
	int[] untouchIcons = new int[] {R.drawable.default_lock_circle_1, R.drawable.default_lock_circle_2};
	int[] moving_pointBg = new int[]{R.drawable.lock_moving_1,R.drawable.lock_moving_2};
	
	/**
	 * Highlight artwork, used in onTouch only when the finger enters a target while no target was
	 * selected.
	 */
	int[] resBigIcons2 = new int[] { R.drawable.default_lock_browse_big_2,
			R.drawable.default_lock_favorite_big_green,
			R.drawable.default_lock_share_big_2,
			R.drawable.default_lock_unlock_big_2,
			R.drawable.default_lock_shortcut_qrcode,
			R.drawable.default_lock_shortcut_flashlight,
			R.drawable.default_lock_shortcut_add,
			R.drawable.default_lock_shortcut_add};
	int[] resBigIcons1 = new int[] { R.drawable.default_lock_browse_big_1,
			R.drawable.default_lock_favorite_big_purple,
			R.drawable.default_lock_share_big_1,
			R.drawable.default_lock_unlock_big_1,
			R.drawable.default_lock_shortcut_qrcode,
			R.drawable.default_lock_shortcut_flashlight,
			R.drawable.default_lock_shortcut_add,
			R.drawable.default_lock_shortcut_add};
	/**
	 * Normal artwork for resting icons; onTouch also uses it at the enlarged slot when the finger
	 * moves straight from one target to another.
	 */
	int[] resIcon1 = new int[] { R.drawable.default_lock_browse_1,
			R.drawable.default_lock_favorite_p,
			R.drawable.default_lock_share_1,
			R.drawable.default_lock_unlock_1,
			R.drawable.default_lock_shortcut_qrcode,
			R.drawable.default_lock_shortcut_flashlight,
			R.drawable.default_lock_shortcut_add,
			R.drawable.default_lock_shortcut_add};
	int[] resIcon2 = new int[] { R.drawable.default_lock_browse_2,
			R.drawable.default_lock_favorite_g,
			R.drawable.default_lock_share_2,
			R.drawable.default_lock_unlock_2,
			R.drawable.default_lock_shortcut_qrcode,
			R.drawable.default_lock_shortcut_flashlight,
			R.drawable.default_lock_shortcut_add,
			R.drawable.default_lock_shortcut_add};	
	
	int[] half_circleBg = new int[]{R.drawable.half_circle_w,R.drawable.half_circle_o};
	
	/**
	 * measureParmas replaces all eight rectangles, all eight ops and all eight opBigIcons entries,
	 * so these initial values only hold until the view is created.
	 */
	Rect[] rc = new Rect[] { new Rect(20, 780, 180, 940),
			new Rect(80, 660, 240, 820),
			new Rect(300, 660, 460, 820),
			new Rect(360, 780, 520, 940),
			new Rect(360, 780, 520, 940),
			new Rect(360, 780, 520, 940),
			new Rect(360, 780, 520, 940),
			new Rect(360, 780, 520, 940) };
	AbsoluteLayout.LayoutParams[] ops = new AbsoluteLayout.LayoutParams[] {
			new AbsoluteLayout.LayoutParams(60, 60, rc[0].left + 50,
					rc[0].top + 20),
			new AbsoluteLayout.LayoutParams(60, 60, rc[1].left + 50,
					rc[1].top + 20),
			new AbsoluteLayout.LayoutParams(60, 60, rc[2].left + 50,
					rc[2].top + 20),
			new AbsoluteLayout.LayoutParams(60, 60, rc[3].left + 50,
					rc[3].top + 20),
			new AbsoluteLayout.LayoutParams(60, 60, rc[4].left + 50,
					rc[4].top + 20),
			new AbsoluteLayout.LayoutParams(60, 60, rc[5].left + 50,
					rc[5].top + 20),
			new AbsoluteLayout.LayoutParams(60, 60, rc[6].left + 50,
					rc[6].top + 20),
			new AbsoluteLayout.LayoutParams(60, 60, rc[7].left + 50,
					rc[7].top + 20) };
	AbsoluteLayout.LayoutParams[] opBigIcons = new AbsoluteLayout.LayoutParams[] {
			new AbsoluteLayout.LayoutParams(120, 120, rc[0].left + 20,
					rc[0].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[1].left + 20,
					rc[1].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[2].left + 20,
					rc[2].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[3].left + 20,
					rc[3].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[3].left + 20,
							rc[3].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[3].left + 20,
								rc[3].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[3].left + 20,
									rc[3].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[3].left + 20,
											rc[3].top - 10)};

	/**
	 * Only entries 0 and 3 are rebuilt at run time, in toggleSelIconsVisible, to sit one text line
	 * above the left and right icons.
	 */
	AbsoluteLayout.LayoutParams[] opPointsText = new AbsoluteLayout.LayoutParams[] {
			new AbsoluteLayout.LayoutParams(120, 120, rc[0].left + 20,
					rc[0].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[1].left + 20,
					rc[1].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[2].left + 20,
					rc[2].top - 10),
			new AbsoluteLayout.LayoutParams(120, 120, rc[3].left + 20,
					rc[3].top - 10)};

	AbsoluteLayout.LayoutParams tipoP = new AbsoluteLayout.LayoutParams(1, 1,
			1, 1);

	/**
	 * Multiplies by the display density and rounds up, e.g. 10 dip at density 1.5 gives 15 px, and
	 * at density 2.75 gives 27.5, rounded up to 28.
	 */
	public int formatDipToPx(int dip) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int valuePx = (int) Math.ceil((dip * dm.density));
		return valuePx;
	}
	/**
	 * Example used below: 1080 px width, 1920 px metrics height and a 72 px status bar, giving
	 * screenHeight 1848.
	 */
	public void measureParmas()
	{
		// 获取屏幕尺寸
		WindowManager wm = getActivity().getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		screenHeight = metrics.heightPixels
				- getStatusBarHeight();

		// All sizes scale with width; at 1080 px: shortcut 135, big shortcut 180, icon 216, big
		// icon 216, margin 1080/14 = 77. Because the icon and big icon sizes are equal, every
		// (bigiconHeight - iconHeight) / 2 offset below is 0.
		shortcutHight = screenWidth / 8;
		bigshortcutHight = screenWidth / 6;
		iconHeight = screenWidth / 5;
		bigiconHeight = screenWidth / 5;
		marlong = (screenWidth) / 14;
		
		// Doubles the bottom margin on device models whose name contains the matched token,
		// raising the whole control row.
		int marfit = 1;
		if(Build.MODEL.contains("MX4"))
		{
			marfit = 2;
		}
		
		// Knob rest slot: centred horizontally, bottom edge marlong * marfit above the usable
		// bottom; example x = 540 - 108 = 432, y = 1848 - (216 + 77) = 1555, so its centre is
		// (540, 1663).
		centeroP = new AbsoluteLayout.LayoutParams(iconHeight, iconHeight,
				screenWidth / 2-iconHeight/2, screenHeight
						- (iconHeight + marlong * marfit));

		// 定位左，右，上三点坐标
		radius = (screenWidth - iconHeight - marlong * 2) / 2;// 三点为圆形的外切等边三角形
		// Point at 60 degrees on that circle (cos 0.5, sin about 0.866); example x = 432 + 108 -
		// 177 = 363, y = (int)(1663 - 307.43) = 1355.
		twoPointsX = centeroP.x + iconHeight / 2 - radius / 2;
		twoPointsY = (int) (centeroP.y + iconHeight / 2 - 0.866 * radius);
		// Top of the circle, straight above the knob centre; example (540, 1308). The shortcut row
		// below is laid out around this point.
		threePointsX = centeroP.x + iconHeight / 2;
		threePointsY = centeroP.y + iconHeight / 2 - radius;

		// 定位左中点坐标
		ops[0] = new AbsoluteLayout.LayoutParams(iconHeight, iconHeight,
				marlong, screenHeight - (iconHeight + marlong * marfit));
		opBigIcons[0] = new AbsoluteLayout.LayoutParams(bigiconHeight,
				bigiconHeight,
				ops[0].x - (bigiconHeight - iconHeight) / 2,
				ops[0].y - (bigiconHeight - iconHeight) / 2);
		// Left hit area runs from the screen's left edge to half a big icon past the icon's right
		// side, and down to the bottom; example Rect(0, 1555, 401, 1848).
		rc[0] = new Rect(0, opBigIcons[0].y, opBigIcons[0].x
				+ bigiconHeight + bigiconHeight / 2, screenHeight);

		// 定位左上点坐标
		ops[1] = new AbsoluteLayout.LayoutParams(iconHeight, iconHeight,
				twoPointsX - iconHeight / 2, twoPointsY - iconHeight / 2);
		opBigIcons[1] = new AbsoluteLayout.LayoutParams(bigiconHeight,
				bigiconHeight,
				ops[1].x - (bigiconHeight - iconHeight) / 2,
				ops[1].y - (bigiconHeight - iconHeight) / 2);
		// An empty rectangle, for which Rect.contains is always false, so the upper-left target
		// can never be selected; rc[2] below is the same for the top target.
		rc[1] = new Rect(0, 0, 0, 0);

		// 定位上中点坐标
		ops[2] = new AbsoluteLayout.LayoutParams(iconHeight, iconHeight,
				threePointsX - iconHeight / 2, threePointsY - iconHeight / 2);
		opBigIcons[2] = new AbsoluteLayout.LayoutParams(bigiconHeight,
				bigiconHeight,
				ops[2].x - (bigiconHeight - iconHeight) / 2,
				ops[2].y - (bigiconHeight - iconHeight) / 2);
		rc[2] = new Rect(0, 0, 0, 0);

		// 定位右中点坐标
		ops[3] = new AbsoluteLayout.LayoutParams(iconHeight, iconHeight,
				screenWidth - (iconHeight + marlong), screenHeight
						- (iconHeight + marlong * marfit));
		opBigIcons[3] = new AbsoluteLayout.LayoutParams(bigiconHeight,
				bigiconHeight,
				ops[3].x - (bigiconHeight - iconHeight) / 2,
				ops[3].y - (bigiconHeight - iconHeight) / 2);
		// Right hit area from half a big icon left of the icon to the right and bottom edges;
		// example Rect(679, 1555, 1080, 1848).
		rc[3] = new Rect(opBigIcons[3].x - bigiconHeight + bigiconHeight
				/ 2, opBigIcons[3].y, screenWidth, screenHeight);

		// 定位上快捷点坐标
		ops[4] = new AbsoluteLayout.LayoutParams(shortcutHight,
				shortcutHight, threePointsX - shortcutHight * 2 - marlong
						- marlong / 2, threePointsY - shortcutHight / 2);
		// Each enlarged shortcut is centred on its small slot; example opBigIcons[4] is at (155 +
		// 67 - 90, 1241 + 67 - 90) = (132, 1218).
		opBigIcons[4] = new AbsoluteLayout.LayoutParams(bigshortcutHight,
				bigshortcutHight,
				ops[4].x + shortcutHight / 2 - bigshortcutHight / 2,
				ops[4].y + shortcutHight / 2 - bigshortcutHight / 2);
		// Shortcut hit areas are iconHeight squares from the enlarged slot's corner; example rc[4]
		// = Rect(132, 1218, 348, 1434).
		rc[4] = new Rect(opBigIcons[4].x,
				opBigIcons[4].y, opBigIcons[4].x
						+ iconHeight, opBigIcons[4].y + iconHeight);

		ops[5] = new AbsoluteLayout.LayoutParams(shortcutHight,
				shortcutHight, threePointsX - shortcutHight - marlong / 2,
				threePointsY - shortcutHight / 2);
		opBigIcons[5] = new AbsoluteLayout.LayoutParams(bigshortcutHight,
				bigshortcutHight,
				ops[5].x + shortcutHight / 2 - bigshortcutHight / 2,
				ops[5].y + shortcutHight / 2 - bigshortcutHight / 2);
		rc[5] = new Rect(opBigIcons[5].x,
				opBigIcons[5].y, opBigIcons[5].x + iconHeight,
				opBigIcons[5].y + iconHeight);

		ops[6] = new AbsoluteLayout.LayoutParams(shortcutHight,
				shortcutHight, threePointsX + marlong / 2, threePointsY
						- shortcutHight / 2);
		opBigIcons[6] = new AbsoluteLayout.LayoutParams(bigshortcutHight,
				bigshortcutHight,
				ops[6].x + shortcutHight / 2 - bigshortcutHight / 2,
				ops[6].y + shortcutHight / 2 - bigshortcutHight / 2);
		rc[6] = new Rect(opBigIcons[6].x,
				opBigIcons[6].y, opBigIcons[6].x + iconHeight,
				opBigIcons[6].y + iconHeight);

		ops[7] = new AbsoluteLayout.LayoutParams(shortcutHight,
				shortcutHight, threePointsX + shortcutHight + marlong
						+ marlong / 2, threePointsY - shortcutHight / 2);
		opBigIcons[7] = new AbsoluteLayout.LayoutParams(bigshortcutHight,
				bigshortcutHight,
				ops[7].x + shortcutHight / 2 - bigshortcutHight / 2,
				ops[7].y + shortcutHight / 2 - bigshortcutHight / 2);
		rc[7] = new Rect(opBigIcons[7].x,
				opBigIcons[7].y, opBigIcons[7].x + iconHeight,
				opBigIcons[7].y + iconHeight);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a LockScreenActivity; onCreateView relies on this
		// reference for settings and preferences.
		parentActivity = (LockScreenActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_view = inflater.inflate(R.layout.activity_lock_default, null);
		imgvBG = (RelativeLayout) m_view.findViewById(R.id.imgv_lockbg);
		settingController = parentActivity.getSettingController();
		sharedPreferencesUtil = parentActivity.getSharedPreferencesUtil();
		lockAdController = SqAdApplication.getInstance().lockAdController;
		// Must be set before timeStartChange below, or the clock thread's loop would end at once.
		ifchange=true;
		// Runs before restoreSelIcons and the knob placement, which read ops and centeroP.
		measureParmas();
		mVib = (Vibrator) getActivity().getApplication()
				.getSystemService(
						Context.VIBRATOR_SERVICE);
       
		ivCenter = (ImageView) m_view.findViewById(R.id.center_icon);
		ivSels[0] = (ImageView) m_view.findViewById(R.id.sel1_icon);
		ivSels[1] = (ImageView) m_view.findViewById(R.id.sel2_icon);
		ivSels[2] = (ImageView) m_view.findViewById(R.id.sel3_icon);
		ivSels[3] = (ImageView) m_view.findViewById(R.id.sel4_icon);
		ivSels[4] = (ImageView) m_view.findViewById(R.id.sel5_icon);
		ivSels[5] = (ImageView) m_view.findViewById(R.id.sel6_icon);
		ivSels[6] = (ImageView) m_view.findViewById(R.id.sel7_icon);
		ivSels[7] = (ImageView) m_view.findViewById(R.id.sel8_icon);
		txtSels[0] = (TextView) m_view.findViewById(R.id.sel_text1);
		txtSels[1] = (TextView) m_view.findViewById(R.id.sel_text2);
		txtSels[2] = (TextView) m_view.findViewById(R.id.sel_text3);
		txtSels[3] = (TextView) m_view.findViewById(R.id.sel_text4);
		half_circle=(ImageView) m_view.findViewById(R.id.lock_half_circle);
		lay_time = (LinearLayout) m_view.findViewById(R.id.lay_lock_time);
		vto = lay_time.getViewTreeObserver();
		timetv = (TextView) m_view.findViewById(R.id.lock_timeview_time);
		datatv = (TextView) m_view.findViewById(R.id.lock_timeview_data);
		weektv = (TextView) m_view.findViewById(R.id.lock_timeview_week);
		//bgview
		RelativeLayout releativelayout=(RelativeLayout) timetv.getParent();
		// 200 of 255 alpha leaves the clock panel's background slightly translucent.
		releativelayout.getBackground().setAlpha(200);
		
		// Needs sharedPreferencesUtil, assigned above. On first creation style is still -1 here,
		// so the second resource set is used until onResume reads it again.
		restoreSelIcons(View.INVISIBLE);

		ivCenter.setLayoutParams(centeroP);
		ivCenter.postInvalidate();
		ivCenter.setOnTouchListener(this);
		if (style == 1) {
			ivCenter.setBackgroundResource(0);
			ivCenter.setBackgroundResource(untouchIcons[0]);
		} else {
			ivCenter.setBackgroundResource(0);
			ivCenter.setBackgroundResource(untouchIcons[1]);
		}
		// Password settings are read once for each created view and used by nextToWhere.
		m_bPswd = settingController.getPswLockStatus();
		m_bImgLock = settingController.getPswMode().equals("img");
		timeStartChange();
		ivCenter.getBackground().setAlpha(180);
		
		try
		{
			// The shortcut package comes from lockSPUtil key "shortcut1"; the camera package gets
			// a bundled icon and any other package gets its installed app icon.
			PackageManager pm = getActivity().getPackageManager();
			shortcut1pkg = SqAdApplication.getInstance().lockSPUtil.get("shortcut1");
			//获得图标
			if(StringUtil.stringIsValid(shortcut1pkg))
			{
				if(shortcut1pkg.equals("com.android.camera"))
				{
					Resources r = getResources();
					shortcut1img = r.getDrawable(R.drawable.shortcut_camera);
				}
				else{
					ApplicationInfo info = pm.getApplicationInfo(shortcut1pkg, 0);
					shortcut1img = info.loadIcon(pm);
				}
			}
			// If no icon was found, slot 6 keeps the default "add" artwork set by restoreSelIcons.
			if(shortcut1img!=null)
			{
				ivSels[6].setBackgroundDrawable(shortcut1img);
			}
		}
		catch (NameNotFoundException e) 
		{
			// An uninstalled package throws NameNotFoundException; deleting the key stops the
			// lookup being retried on the next view creation.
			e.printStackTrace();
			SqAdApplication.getInstance().lockSPUtil.delete("shortcut1");
		}
		
		try
		{
			PackageManager pm = getActivity().getPackageManager();
			shortcut2pkg = SqAdApplication.getInstance().lockSPUtil.get("shortcut2");
			//获得图标
			if(StringUtil.stringIsValid(shortcut2pkg))
			{
				if(shortcut2pkg.equals("com.android.camera"))
				{
					Resources r = getResources();
					shortcut2img = r.getDrawable(R.drawable.shortcut_camera);
				}
				else{
					ApplicationInfo info = pm.getApplicationInfo(shortcut2pkg, 0);
					shortcut2img = info.loadIcon(pm);
				}
			}
			if(shortcut2img!=null)
			{
				ivSels[7].setBackgroundDrawable(shortcut2img);
			}
		}
		catch (NameNotFoundException e) 
		{
			e.printStackTrace();
			SqAdApplication.getInstance().lockSPUtil.delete("shortcut2");
		}
		
		// The listener is never removed, so the height is re-read after every layout pass.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				lay_timeHight = lay_time.getHeight();
			}
		});
		
		//ad jazzy_pager_bg
		viewPagerBg = (ViewPager) m_view
				.findViewById(R.id.jazzy_pager_bg);
		// Keeps up to three pages on each side of the current one alive while swiping.
		viewPagerBg.setOffscreenPageLimit(3);
		views = new ArrayList<View>();
		viewPagerAdapter = new ViewPagerBgAdapter(views);
		viewPagerBg.setAdapter(viewPagerAdapter);
		viewPagerBg.setOnPageChangeListener(jazzyPageChangeListener);
		// Both lists start empty here and are filled in onResume, so a page selected before then
		// changes nothing in onPageSelected.
		mJazzyImgList = new ArrayList<String>();
		mAdList = new ArrayList<ModelLockAd>();
		
		return m_view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Writes the default lock colour "1" when none is stored; the same guard is repeated in
		// toggleSelIconsVisible, restoreSelIcons and onResume.
		String lockcolor=sharedPreferencesUtil.get("lockcolor");
		if(lockcolor==null||"".equals(lockcolor)){
				Map<String, String> colorMap=new HashMap<String, String>();
				colorMap.put("lockcolor", "1");
				sharedPreferencesUtil.add(colorMap);
		}
		ivCenter.getBackground().setAlpha(180);
		switch (event.getAction()) {
		// Press: the knob switches to its moving artwork at the big size, centred on its resting
		// centre, and the targets animate in.
		case MotionEvent.ACTION_DOWN:
			if (style == 1) {
				ivCenter.setBackgroundResource(0);
				ivCenter.setBackgroundResource(moving_pointBg[0]);
			} else {
				ivCenter.setBackgroundResource(0);
				ivCenter.setBackgroundResource(moving_pointBg[1]);
			}
			AbsoluteLayout.LayoutParams pp = new AbsoluteLayout.LayoutParams(
					bigiconHeight, bigiconHeight,
					centeroP.x + iconHeight / 2 -bigiconHeight/2,
					centeroP.y + iconHeight / 2 -bigiconHeight/2);
			ivCenter.setLayoutParams(pp);
			toggleSelIconsVisible(View.VISIBLE);
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates minus the status bar height put the finger in the same frame
			// as rc, which measureParmas built from a screenHeight without the status bar.
			int x = (int) event.getRawX();
			int y = (int) event.getRawY() - getStatusBarHeight();

			int nSel = -1;
			// The first rectangle in index order that holds the finger wins, and the point snaps
			// to its centre so the knob is drawn centred on the target.
			for (int i = 0; i < rc.length; i++) {
				Rect r = rc[i];
				if (r.contains(x, y)) {
					x = r.centerX();
					y = r.centerY();

					nSel = i;
					break;
				}
			}

			// Over a target the knob is hidden. A 10 ms vibration (pattern {0, 10}, repeat -1 for
			// no repeat) fires only when the target changes, so lingering on one target does
			// nothing more.
			if (nSel >= 0) {
				ivCenter.setVisibility(View.INVISIBLE);
				if (mSel < 0) {
					mVib.vibrate(new long[] { 0, 10 }, -1);
					ivSels[nSel].setLayoutParams(opBigIcons[nSel]);
					if (style == 1) {
						if (nSel == 6 && shortcut1img != null) {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundDrawable(shortcut1img);
						} else if (nSel == 7 && shortcut2img != null) {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundDrawable(shortcut2img);
						} else {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundResource(resBigIcons1[nSel]);
						}
					} else {
						if (nSel == 6 && shortcut1img != null) {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundDrawable(shortcut1img);
						} else if (nSel == 7 && shortcut2img != null) {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundDrawable(shortcut2img);
						} else {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundResource(resBigIcons2[nSel]);
						}
					}
					ivSels[nSel].getBackground().setAlpha(180);
				} else if (mSel != nSel) {
					mVib.vibrate(new long[] { 0, 10 }, -1);
					restoreSelIcons(View.VISIBLE);
					ivSels[nSel].setLayoutParams(opBigIcons[nSel]);
					if (style == 1) {
						if (nSel == 6 && shortcut1img != null) {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundDrawable(shortcut1img);
						} 
						else if (nSel == 7 && shortcut2img != null) {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundDrawable(shortcut2img);
						}
						else {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundResource(resIcon1[nSel]);
						}
					} else {
						if (nSel == 6 && shortcut1img != null) {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundDrawable(shortcut1img);
						} 
						else if (nSel == 7 && shortcut2img != null) {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundDrawable(shortcut2img);
						} 
						else {
							ivSels[nSel].setBackgroundResource(0);
							ivSels[nSel].setBackgroundResource(resIcon2[nSel]);
						}
					}
					ivSels[nSel].getBackground().setAlpha(180);
				}
				mSel = nSel;
			} else {
				// Off any target: knob visible again, every icon back to rest, and no selection.
				if (style == 1) {
					ivCenter.setBackgroundResource(0);
					ivCenter.setBackgroundResource(moving_pointBg[0]);
				} else {
					ivCenter.setBackgroundResource(0);
					ivCenter.setBackgroundResource(moving_pointBg[1]);
				}
				ivCenter.setVisibility(View.VISIBLE);
				restoreSelIcons(View.VISIBLE);
				mSel = -1;
			}

			// The knob is centred on the point and shifted up-left by marlong / 3; example finger
			// at (500, 1400) gives (500 - 108 - 25, 1400 - 108 - 25) = (367, 1267). This also runs
			// while the knob is hidden over a target.
			AbsoluteLayout.LayoutParams oP = new AbsoluteLayout.LayoutParams(
					bigiconHeight, bigiconHeight,
                    x - bigiconHeight / 2-marlong / 3, y - bigiconHeight / 2-marlong / 3);
			ivCenter.setLayoutParams(oP);
			break;
		// Release: the knob goes back to rest, and if a target was chosen its icon returns to its
		// slot before the action for that index runs.
		case MotionEvent.ACTION_UP:
			if (style == 1) {
				ivCenter.setBackgroundResource(0);
				ivCenter.setBackgroundResource(untouchIcons[0]);
			} else {
				ivCenter.setBackgroundResource(0);
				ivCenter.setBackgroundResource(untouchIcons[1]);
			}
			ivCenter.setLayoutParams(centeroP);
			ivCenter.setVisibility(View.VISIBLE);

			if (mSel >= 0) {
				ivSels[mSel].setLayoutParams(ops[mSel]);
				if (style == 1) {
					if (mSel == 6 && shortcut1img != null) {
						ivSels[mSel].setBackgroundResource(0);
						ivSels[mSel].setBackgroundDrawable(shortcut1img);
					} 
					else if (mSel == 7 && shortcut2img != null) {
						ivSels[mSel].setBackgroundResource(0);
						ivSels[mSel].setBackgroundDrawable(shortcut2img);
					}
					else {
						ivSels[mSel].setBackgroundResource(0);
						ivSels[mSel].setBackgroundResource(resIcon1[mSel]);
					}
				} else {
					if (mSel == 6 && shortcut1img != null) {
						ivSels[mSel].setBackgroundResource(0);
						ivSels[mSel].setBackgroundDrawable(shortcut1img);
					} 
					else if (mSel == 7 && shortcut2img != null) {
						ivSels[mSel].setBackgroundResource(0);
						ivSels[mSel].setBackgroundDrawable(shortcut2img);
					}
					else {
						ivSels[mSel].setBackgroundResource(0);
						ivSels[mSel].setBackgroundResource(resIcon2[mSel]);
					}
				}
			  ivSels[mSel].getBackground().setAlpha(180);
				// The rebate notice is shown only when label 0 is visible, which
				// toggleSelIconsVisible allows only for a non-zero rebate.
				if (mSel == 0) {
					if(txtSels[0].getVisibility()==View.VISIBLE)
              {
				SqAdApplication
						.getInstance()
						.notificationController
						.showNormal(SqAdApplication
								.getInstance()
								.getResources()
								.getString(R.string.rebate_notice));
			 }
					nextToWhere(0);
				}
				if (mSel == 1) {
					nextToWhere(1);
				}
				if (mSel == 2) {
					nextToWhere(2);
				}
				if (mSel == 3) {
					if(txtSels[3].getVisibility()==View.VISIBLE)
                    {
					SqAdApplication
							.getInstance()
							.notificationController
							.showNormal(SqAdApplication
									.getInstance()
									.getResources()
									.getString(R.string.rebate_notice));
				 }
					// Records the current ad's adsid as "lock_index", so the next
					// getAd2ShowByJazzy starts the pager at the ad after it.
					SqAdApplication.getInstance().gSPUtil.addPair("lock_index",
							SqAdApplication.getInstance().getModelAd().getAdsid()
									+ "");
					nextToWhere(3);
				}
				if (mSel == 4) {
					nextToWhere(4);
				}
				if (mSel == 5) {
					nextToWhere(5);
				}
				if (mSel == 6) {
				
					nextToWhere(6);
				}
				if (mSel == 7) {
					nextToWhere(7);
				}
				mSel = -1;
			}
			 toggleSelIconsVisible(View.INVISIBLE);
			break;
		default:
			break;
		}
		// Returning true claims the whole gesture, so MOVE and UP events keep coming to this
		// listener.
		ivCenter.postInvalidate();
		return true;
	}

	/**
	 * Without a password the parent finishes with the target index; with one, the parent opens a
	 * second lock (mode 1 for an image password, 0 otherwise) and is given the same index.
	 */
	private void nextToWhere(int where) {
		if (!m_bPswd) {	
			parentActivity.onFragmentfinish(where);
			
		} else {
			if (m_bImgLock) {
				// 图片密码
				parentActivity.gotoSecondLock(1, where);
			} else {
				// 数字密码
				parentActivity.gotoSecondLock(0, where);
			}
		}
	}

	/**
	 * Indexes 1 and 2 are forced GONE before the loop, and the loop skips them, so only the left,
	 * right and shortcut icons animate in or out.
	 */
	void toggleSelIconsVisible(int nVisible) {
        ivSels[1].setVisibility(View.GONE);
		ivSels[2].setVisibility(View.GONE);
		for (int i = 0; i < ivSels.length; i++) {
			if(i!=1&&i!=2){
				if (nVisible == View.VISIBLE) {
					anim(ivSels[i]);
				} else {
					animOut(ivSels[i]);
				}
				if (ivSels[i].getBackground() != null) {
					ivSels[i].getBackground().setAlpha(180);
				}
			}
		}
		half_circle.setVisibility(nVisible);
		int moneytxtColor=0;
		String lockcolor=sharedPreferencesUtil.get("lockcolor");
		if(lockcolor==null||"".equals(lockcolor)){
				Map<String, String> colorMap=new HashMap<String, String>();
				colorMap.put("lockcolor", "1");
				sharedPreferencesUtil.add(colorMap);
				lockcolor = "1";
		}
		if (lockcolor.equals("1")) {
			moneytxtColor=getResources().getColor(R.color.lock_moneytxt_purple); 
		}
		else if (lockcolor.equals("2")) {
			moneytxtColor=getResources().getColor(R.color.lock_moneytxt_green); 
		}
		else if (lockcolor.equals("3")) {
			moneytxtColor=getResources().getColor(R.color.lock_moneytxt_orange); 
		}
		else if (lockcolor.equals("4")) {
			moneytxtColor=getResources().getColor(R.color.lock_moneytxt_blue); 
		}
		// Label 0 is filled only when browse text is allowed and the current ad has a valid adsid.
		// Users for whom checkUserPerfect is true see click_rebate; others see
		// click_rebate_nobind; a missing or "0" value hides the label.
		if (this.showBrowsetxt
				&& StringUtil.stringIsValid(SqAdApplication.getInstance()
						.getModelAd().getAdsid())) {
			try {
				if (SqAdApplication.getInstance().userController
						.checkUserPerfect()) {
					if (StringUtil.stringIsValid(SqAdApplication.getInstance()
							.getModelAd().getClick_rebate())
							&& !SqAdApplication.getInstance().getModelAd()
									.getClick_rebate().equals("0")) {
						txtSels[0].setText("+"
								+ StringUtil.changeF2Y(SqAdApplication
										.getInstance().getModelAd()
										.getClick_rebate()) + "元");
						txtSels[0].setVisibility(nVisible);
					} else {
						txtSels[0].setVisibility(View.GONE);
					}
				} else if (StringUtil.stringIsValid(SqAdApplication
						.getInstance().getModelAd().getClick_rebate_nobind())
						&& !SqAdApplication.getInstance().getModelAd()
								.getClick_rebate_nobind().equals("0")) {
					txtSels[0]
							.setText("+"
									+ StringUtil.changeF2Y(SqAdApplication
											.getInstance().getModelAd()
											.getClick_rebate_nobind()) + "元");
					txtSels[0].setVisibility(nVisible);
				} else {
					txtSels[0].setVisibility(View.GONE);
				}
			} catch (Exception e) {
				txtSels[0].setVisibility(View.GONE);
				e.printStackTrace();
			}
			txtSels[0].setLayoutParams(opPointsText[0]);
			// Label 0 is given the icon's width and placed one text line above the left icon.
			opPointsText[0] = new AbsoluteLayout.LayoutParams(iconHeight,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, ops[0].x, ops[0].y
							- txtSels[0].getLineHeight());
			txtSels[0].setLayoutParams(opPointsText[0]);
			txtSels[0].getBackground().setAlpha(220);
		}
		// Label 3 follows the same rules for the unlock target, using the unlock rebate values.
		if (showUnlocktxt&& SqAdApplication.getInstance()
                  .getModelAd() != null) {
			try {
				if (SqAdApplication.getInstance().userController
						.checkUserPerfect()) {
					if (StringUtil.stringIsValid(SqAdApplication.getInstance()
							.getModelAd().getUnlock_rebate())
							&& !SqAdApplication.getInstance().getModelAd()
									.getUnlock_rebate().equals("0")) {
						txtSels[3].setText("+"
								+ StringUtil.changeF2Y(SqAdApplication
										.getInstance().getModelAd()
										.getUnlock_rebate()) + "元");
						txtSels[3].setVisibility(nVisible);
					} else {
						txtSels[3].setVisibility(View.GONE);
					}
				} else if (StringUtil.stringIsValid(SqAdApplication
						.getInstance().getModelAd().getUnlock_rebate_nobind())
						&& !SqAdApplication.getInstance().getModelAd()
								.getUnlock_rebate_nobind().equals("0")) {
					txtSels[3]
							.setText("+"
									+ StringUtil.changeF2Y(SqAdApplication
											.getInstance().getModelAd()
											.getUnlock_rebate_nobind()) + "元");
					txtSels[3].setVisibility(nVisible);
				} else {
					txtSels[3].setVisibility(View.GONE);
				}
			} catch (Exception e) {
				txtSels[3].setVisibility(View.GONE);
				e.printStackTrace();
			}
			opPointsText[3] = new AbsoluteLayout.LayoutParams(iconHeight,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, ops[3].x, ops[3].y
							- txtSels[3].getLineHeight());
			txtSels[3].setLayoutParams(opPointsText[3]);
			txtSels[3].getBackground().setAlpha(220);
		}
		
		
		// The half circle is a square whose side is the gap between the left and right icons;
		// example side 787 - 216 - 77 = 494 at x = 77 + 216 = 293, y = 1663 - 494 = 1169, so its
		// bottom edge lies on the knob's centre line.
		half_circle.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ops[3].x-iconHeight- marlong, 
				ops[3].x-iconHeight- marlong, ops[0].x+iconHeight,
				centeroP.y+iconHeight/2-(ops[3].x-iconHeight- marlong)));
		if (style == 1) {
			half_circle.setBackgroundResource(0);
			half_circle.setBackgroundResource(half_circleBg[0]);
		} else {
			half_circle.setBackgroundResource(0);
			half_circle.setBackgroundResource(half_circleBg[1]);
		}
	}
    
	@SuppressLint("NewApi")
	void restoreSelIcons(int nVisible) {
		for (int i = 0; i < ivSels.length; i++) {
			ivSels[i].setLayoutParams(ops[i]);
			String lockcolor=sharedPreferencesUtil.get("lockcolor");
			if(lockcolor==null||"".equals(lockcolor)){
					Map<String, String> colorMap=new HashMap<String, String>();
					colorMap.put("lockcolor", "1");
					sharedPreferencesUtil.add(colorMap);
			}
			if (style == 1) {
				if (i == 6 && shortcut1img != null) {
					ivSels[i].setBackgroundResource(0);
					ivSels[i].setBackgroundDrawable(shortcut1img);
				} 
				else if (i == 7 && shortcut2img != null) {
					ivSels[i].setBackgroundResource(0);
					ivSels[i].setBackgroundDrawable(shortcut2img);
				}
				else {
					ivSels[i].setBackgroundResource(0);
					ivSels[i].setBackgroundResource(resIcon1[i]);
				}
			} else {
				if (i == 6 && shortcut1img != null) {
					ivSels[i].setBackgroundResource(0);
					ivSels[i].setBackgroundDrawable(shortcut1img);
				} 
				else if (i == 7 && shortcut2img != null) {
					ivSels[i].setBackgroundResource(0);
					ivSels[i].setBackgroundDrawable(shortcut2img);
				} 
				else {
					ivSels[i].setBackgroundResource(0);
					ivSels[i].setBackgroundResource(resIcon2[i]);
				}
			}
            ivSels[i].postInvalidate();
			ivSels[i].setVisibility(nVisible);
            ivSels[1].setVisibility(View.GONE);
			ivSels[2].setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String lockcolor=sharedPreferencesUtil.get("lockcolor");
		if(lockcolor==null||"".equals(lockcolor)){
				Map<String, String> colorMap=new HashMap<String, String>();
				colorMap.put("lockcolor", "1");
				sharedPreferencesUtil.add(colorMap);
		}
		if(StringUtil.stringIsValid(SqAdApplication.getInstance().getModelAd().getAdsid()))
		{
			style = SqAdApplication.getInstance().getModelAd().getLock_iconStyle();

			style=2;
		}
		if (style == 1) {
			ivCenter.setBackgroundResource(0);
			ivCenter.setBackgroundResource(untouchIcons[0]);
		} else {
			ivCenter.setBackgroundResource(0);
			ivCenter.setBackgroundResource(untouchIcons[1]);
		}
		
		//get pic width and height
		int imgW ;
		int imgH ;
		// inJustDecodeBounds makes decodeResource fill only outWidth and outHeight without loading
		// pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// When ads are in show time this refills mJazzyImgList and mAdList and sets the app's
		// current ad.
		getAd2ShowByJazzy();
		// With no captured screen bitmap, the pager is reset to three bundled images and the
		// background size is taken from newbg1.
		if(parentActivity.bmpScreen==null)
		{
			{
				mJazzyImgList.clear();
				mJazzyImgList.add("drawable://2130837648");
				mJazzyImgList.add("drawable://2130837649");
				mJazzyImgList.add("drawable://2130837650");
				BitmapFactory.decodeResource(getResources(), R.drawable.newbg1, opts);
				imgW = 	opts.outWidth;
				imgH = opts.outHeight; 	
			}
		}
		else
		{
			// When the captured bitmap is the current ad's big image, that ad's id is stored
			// through addLastADID.
			if (parentActivity.strBmpPath.equals(SqAdApplication.getInstance()
					.getModelAd().getBigImagePath())) {
				SqAdApplication.getInstance().gSPUtil
						.addLastADID((SqAdApplication.getInstance().getModelAd()
								.getId()
								+ "").trim());
			}
			imgW = 	parentActivity.bmpScreen.getWidth();
			imgH = 	parentActivity.bmpScreen.getHeight();
		}
		// Loader options: newbg1 on failure, disk caching, exact scaling, RGB_565 at 2 bytes per
		// pixel, and a 300 ms fade-in.
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
		.showImageOnFail(R.drawable.newbg1)  
		.resetViewBeforeLoading(true)  
		.cacheOnDisk(true)  
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)  
		.considerExifParams(true)  
		.displayer(new FadeInBitmapDisplayer(300))  
		.build(); 
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Pages are rebuilt on every resume from the current list, one ImageView per URI, before
		// the adapter is notified.
		views.clear();
		for (int i = 0; i < mJazzyImgList.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(mParams);
			SqAdApplication.getInstance().getImageLoader()
			.displayImage(mJazzyImgList.get(i),
					iv, options);
			views.add(iv);
		}
		viewPagerAdapter.notifyDataSetChanged();
		
		timeLayoutFitScreen(lay_time, imgW, imgH);
		// Flags 0, 1 and 2 control the unlock, browse and share labels for the current ad's adsid;
		// onPageSelected rereads them when the page changes.
		this.showUnlocktxt=lockAdController.getShowStatus(SqAdApplication.getInstance().getModelAd().getAdsid(),0);
		this.showBrowsetxt=lockAdController.getShowStatus(SqAdApplication.getInstance().getModelAd().getAdsid(),1);
		this.showSharetxt=lockAdController.getShowStatus(SqAdApplication.getInstance().getModelAd().getAdsid(),2);
	}

	/**
	 * Scales the image to the screen height while keeping its aspect ratio and centres it
	 * horizontally; example 720x1280 with screenHeight 1848 and width 1080 gives width 1039 at x =
	 * round(20.25) = 20. A wider image gives a negative x, e.g. 1080x1280 gives width 1559 at x =
	 * -240.
	 */
	private void timeLayoutFitScreen(LinearLayout lay_time,int imgW,int imgH) {
		float w=imgW;
		float h=imgH;
		float bili=h/screenHeight;
		float imgRealWidth=w/bili;
		int x=(Math.round((screenWidth-imgRealWidth)/2));
		AbsoluteLayout.LayoutParams layoutparams = new AbsoluteLayout.LayoutParams(
				(int) imgRealWidth, AbsoluteLayout.LayoutParams.FILL_PARENT, x, 0);
		imgvBG.setLayoutParams(layoutparams);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// The clock thread sees the flag after its current sleep and stops posting messages.
		ifchange=false;
		imgvBG.setBackgroundResource(0);
		super.onDestroy();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage can update the clock views on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				// 日期
				SimpleDateFormat datasdf = new SimpleDateFormat("yyyy年MM月dd日");
				String date = datasdf.format(new Date());
				datatv.setText(date);

				// 周几
				weektv.setText(TimeUtil.getWeekOfDate(new Date()));

				// 时间HH:mm
				SimpleDateFormat timesdf = new SimpleDateFormat("HH:mm");
				String time = timesdf.format(new Date());
				timetv.setText(time);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Each pass sleeps 500 ms and then posts, so the shown minute is at most about half a second
	 * late; the loop ends once ifchange is false.
	 */
	public void timeStartChange() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (ifchange) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						Thread.sleep(500);
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	//获取手机顶部状态栏高度

	public static int getStatusBarHeight() {
		  return Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    }
	OnTouchListener onBgTouchListener = new OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			//consumes every touch event
			return true;
		}
	};
	//jazzy事件
	OnPageChangeListener jazzyPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				break;

			case ViewPager.SCROLL_STATE_SETTLING:
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// A page with no scheduled ad behind it (none loaded, or one of the three fixed pages
			// beyond the ads) leaves the current ad unchanged.
			if (mAdList == null || mAdList.size() <= position) {
				return;
			}
			// The selected page's ad becomes the app's current ad, and its flags are reread so the
			// next drag shows that ad's labels.
			SqAdApplication.getInstance().setModelAd(mAdList.get(position));
			showUnlocktxt = lockAdController.getShowStatus(SqAdApplication
					.getInstance().getModelAd().getAdsid(), 0);
			showBrowsetxt = lockAdController.getShowStatus(SqAdApplication
					.getInstance().getModelAd().getAdsid(), 1);
			showSharetxt = lockAdController.getShowStatus(SqAdApplication
					.getInstance().getModelAd().getAdsid(), 2);
		}
	};
	
	/**
	 * Builds the pager lists from the ads now in show time, then rotates them so the ad after the
	 * one in "lock_index" comes first. Example: ads A, B, C, D with lock_index equal to B's adsid
	 * gives index 1 and the order C, D, A, B, so C becomes current. With no match the order stays
	 * the same; if several ads match, the last one wins. An empty list leaves both lists and the
	 * current ad unchanged.
	 */
	public void getAd2ShowByJazzy()
	{
		ArrayList<String> inTimelist = lockAdController.getShowTimeAdsid();
		if (inTimelist.size() > 0) {
			mJazzyImgList.clear();
			mAdList.clear();
			String lockIndex=SqAdApplication
					.getInstance().gSPUtil.get("lock_index");
			int i;
			Integer index = null;
			for (i = 0; i < inTimelist.size(); i++) {
				ModelLockAd ad = lockAdController.getLockAdById(inTimelist
						.get(i));
				mAdList.add(ad);
				mJazzyImgList.add("file://" + ad.getBigImagePath());
				if (ad.getAdsid().equals(lockIndex)) {
					index = i;
				}
			}
			if (index != null && index.intValue() < (inTimelist.size())) {
				List<ModelLockAd> allAdList = new LinkedList<ModelLockAd>();
				List<ModelLockAd> tempAdList = new LinkedList<ModelLockAd>();
				List<String> allJazzyList = new LinkedList<String>();
				List<String> tempJazzyList = new LinkedList<String>();
				for (i = 0; i < inTimelist.size(); i++) {
					// Entries up to and including the matched index move behind the rest; if the
					// match is the last ad, all entries move and the order is unchanged.
					if (i <= index.intValue()) {
						tempAdList.add(mAdList.get(i));
						tempJazzyList.add(mJazzyImgList.get(i));
					} else {
						allAdList.add(mAdList.get(i));
						allJazzyList.add(mJazzyImgList.get(i));
					}
				}
				allAdList.addAll(tempAdList);
				allJazzyList.addAll(tempJazzyList);
				mJazzyImgList = allJazzyList;
				mAdList = allAdList;
			}
			SqAdApplication.getInstance().setModelAd(mAdList.get(0));
		}
	}
	
	/**
	 * Chooses the current ad without the pager and stores its adsid under "showid". First choice
	 * is the first in-time ad for which CheckAdIfShow is false. Otherwise it takes the first ad
	 * whose id is greater than "lastshowadid" (an empty value counts as 0), and otherwise it wraps
	 * to the first ad. Example: lastshowadid 5 and all of ids 3, 7, 9 shown gives 7.
	 */
	public void getAd2Show()
	{
		SharedPreferencesUtil sharedPreferencesUtil = SqAdApplication.getInstance().gSPUtil;
		LockAdController lockAdController = SqAdApplication.getInstance().lockAdController;
		String lastshowid=sharedPreferencesUtil.get("lastshowadid");
		if(lastshowid.equals(""))
		{
			lastshowid="0";
		}
		ArrayList<String> inTimelist = lockAdController.getShowTimeAdsid();
		if (inTimelist.size() > 0) 
		{
			for (int i = 0; i < inTimelist.size(); i++) 
			{
				
				if (!lockAdController.CheckAdIfShow(inTimelist.get(i))) 
				{
					ModelLockAd ad = lockAdController.getLockAdById(inTimelist.get(i));
					SqAdApplication.getInstance().setModelAd(ad);
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("showid", String.valueOf(ad.getAdsid()).trim());
					sharedPreferencesUtil.add(map2);
					return;
				}

			}
			int nFound = 0;
			for (int j = 0; j < inTimelist.size(); j++) {
				ModelLockAd ad = lockAdController.getLockAdById(inTimelist.get(j));
				if (ad.getId() > StringUtil.getInt(lastshowid)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("showid", String.valueOf(ad.getAdsid()).trim());
					sharedPreferencesUtil.add(map);
					SqAdApplication.getInstance().setModelAd(ad);
					nFound = 1;
					break;
				}
			}
			if (nFound == 0) 
			{
				ModelLockAd ad = lockAdController.getLockAdById(inTimelist.get(0));
				Map<String, String> map = new HashMap<String, String>();
				map.put("showid", String.valueOf(ad.getAdsid()).trim());
				sharedPreferencesUtil.add(map);
				SqAdApplication.getInstance().setModelAd(ad);
			}

		}
	}
	
	/**
	 * Fades from 0 to 1 and scales from 0.7 to 1.1 about the centre over 300 ms; the set shares
	 * one interpolator, and the view is made visible at once so the animation plays on it.
	 */
	public void anim(ImageView img) {
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(300);
		alphaAnim.setFillAfter(true);
		animSet.addAnimation(alphaAnim);
		// 缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.1f, 0.7f,
				1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		animSet.addAnimation(scaleAnimation);
		img.startAnimation(animSet);
		img.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverse of anim: fades from 1 to 0 and shrinks from 1.1 to 0.7 over 300 ms, with visibility
	 * set to INVISIBLE right after the animation starts.
	 */
	public void animOut(ImageView img) {
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(300);
		alphaAnim.setFillAfter(true);
		animSet.addAnimation(alphaAnim);
		// 缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 0.7f, 1.1f,
				0.7f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		animSet.addAnimation(scaleAnimation);
		img.startAnimation(animSet);
		img.setVisibility(View.INVISIBLE);
	}
	
}
