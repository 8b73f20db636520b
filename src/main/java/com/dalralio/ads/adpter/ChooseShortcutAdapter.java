/*
 * Collects the installed apps when it is built, keeping non-system packages plus the phone and
 * messaging packages, adds a camera entry, sorts the result by pinyin and shows each entry as an
 * icon-and-label cell. shortcutNum picks the slot a tap writes: 1 stores the chosen package under
 * "shortcut1", 2 under "shortcut2", both in lockSPUtil. The tap handler then finishes the hosting
 * activity, so the context passed in must be an Activity.
 */
package com.dalralio.ads.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChooseShortcutAdapter extends BaseAdapter {
	Context mContext;
	int shortcutNum = 0;
	ArrayList<Map<String, Object>> appList = new ArrayList<Map<String, Object>>();

	public ChooseShortcutAdapter(Context context, int shortnum) {
		mContext = context;
		shortcutNum = shortnum;

		setAllUserApp();
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = new View(mContext);
		}
		itemView = View.inflate(mContext, R.layout.item_shortcut_app, null);
		ImageView appIcon = (ImageView) itemView.findViewById(R.id.item_shortcutapp_img);
		TextView appName = (TextView) itemView.findViewById(R.id.item_shortcutapp_text);

		// The camera entry's map has no "icon" key, so it is drawn from a bundled drawable rather
		// than from a stored Drawable.
		if(appList.get(position).get("packageName").equals("com.android.camera"))
		{
			appIcon.setBackgroundResource(R.drawable.shortcut_camera);
		}
		else
		{
			appIcon.setBackgroundDrawable((Drawable) appList.get(position).get("icon"));
		}

		appName.setText((String) appList.get(position).get("appName"));

		// The position goes into the tag so the one shared listener can look up which entry was
		// tapped.
		itemView.setTag(position);
		itemView.setOnClickListener(onClick);

		return itemView;
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Calls dobusiness with AppConst.SQpushUnlockSetting on every tap, before the choice
			// is stored.
			SqAdApplication.getInstance().dobusiness(AppConst.SQpushUnlockSetting, null, null);
			int cellId = (Integer) v.getTag();
			// A shortcutNum other than 1 or 2 stores nothing, but the activity is still finished.
			if (shortcutNum == 1) {
				SqAdApplication.getInstance().lockSPUtil.addPair("shortcut1", (String) appList.get(cellId).get("packageName"));
			} else if (shortcutNum == 2) {
				SqAdApplication.getInstance().lockSPUtil.addPair("shortcut2", (String) appList.get(cellId).get("packageName"));
			}
			((Activity) mContext).finish();
		}
	};

	/***
	 * 取手机内第三方应用程式
	 * */
	private void setAllUserApp() {
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (PackageInfo p : packs) {
			ApplicationInfo appInfo = p.applicationInfo;

			// Packages flagged FLAG_SYSTEM are skipped, except the messaging and phone packages
			// named here, which stay in the list.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && !appInfo.packageName.equals("com.android.mms") && !appInfo.packageName.equals("com.android.phone"))
			{
				continue;
			}

			Map<String, Object> map = new HashMap<String, Object>();

			String appName;
			// The phone package gets a fixed Chinese label meaning "dial" in place of the label
			// loaded from the package manager.
			if(appInfo.packageName.equals("com.android.phone"))
			{
				appName = "拨号";
			}
			else
			{
				appName = appInfo.loadLabel(mContext.getPackageManager()).toString();
			}

			String pname = appInfo.packageName;
			Drawable drawable = appInfo.loadIcon(pm);

			map.put("icon", drawable);
			map.put("appName", appName);
			map.put("packageName", pname);

			appList.add(map);
		}
		
		// The camera entry is added by hand with only a name and a package name, whether or not
		// that package was found among the installed ones.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appName", "照相机");
		map.put("packageName", "com.android.camera");
		appList.add(map);

		exchange_sort(appList);
	}

	/**
	 * 根据appName按照拼音排序
	 * 
	 * @param list
	 */
	private void exchange_sort(ArrayList<Map<String, Object>> list) {
		// Each entry's sort key is the toneless pinyin of the first character of its trimmed name,
		// with ü written as v. When that character has no pinyin, such as a Latin letter, the
		// whole name is the key. For example, "照相机" gives "zhao" and "Notes" gives "Notes".
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		List<String> sList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			try {
				char ch = ((String) list.get(i).get("appName")).trim().charAt(0);
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
				if (pinyin == null) sList.add(String.valueOf((String) list.get(i).get("appName")));
				else sList.add(pinyin[0]);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}

		}

		// Exchange sort: whenever key i orders after key j, ignoring case, both the entries and
		// their keys are swapped so the two lists stay aligned. For example, keys ["zhao", "bo"]
		// become ["bo", "zhao"], with the entries moved to match.
		for (int i = 0; i < sList.size() - 1; ++i) {
			for (int j = i + 1; j < sList.size(); ++j) {
				if (sList.get(i).compareToIgnoreCase(sList.get(j)) > 0) {
					Map<String, Object> map = list.get(i);
					list.set(i, list.get(j));
					list.set(j, map);

					String s = sList.get(i);
					sList.set(i, sList.get(j));
					sList.set(j, s);
				}
			}
		}
	}
}
