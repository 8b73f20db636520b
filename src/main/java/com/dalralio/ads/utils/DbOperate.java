/*
 * Wraps one shared SQLite database that caches lock ads and their per-ad show flags, banners,
 * notices, account records, a single user row, queued actions, app names, mall products and a
 * region tree filled on demand. Each instance takes the writable database from a static helper in
 * its constructor, and every method runs directly on that handle. Readers map rows to models
 * through str and num, and writers build ContentValues from the models. The type index callers
 * pass selects a table in TABLES and its key in KEYS, so those two arrays must stay in the same
 * order.
 */
package com.dalralio.ads.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalralio.ads.R;
import com.dalralio.ads.model.ModelAccountCtrl;
import com.dalralio.ads.model.ModelAction;
import com.dalralio.ads.model.ModelBannerAd;
import com.dalralio.ads.model.ModelHomeNotice;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.model.ModelMallProduct;
import com.dalralio.ads.model.ModelSpinnerItem;
import com.dalralio.ads.model.ModelUser;

/**
 * 本地数据库. Every instance works on one shared database (one SQLiteOpenHelper per application),
 * which is safe to use from several threads. The tables are indexed by
 * AppConst.Type*Table (0 lockad ... 7 app), plus product, and region (filled from R.raw.city on
 * first use; one line per place "code,name", the parent's code being the code less its last two
 * digits).
 */
public class DbOperate {
	/**
	 * Position is the table type: doDeleteById(2, id) deletes from bannerad where bannerid
	 * matches, because index 2 of TABLES and index 2 of KEYS line up.
	 */
	private static final String[] TABLES = { "lockad", "show", "bannerad", "notice", "account", "user", "action", "app" };
	/** the key doDeleteById matches in each table */
	private static final String[] KEYS = { "adsid", "adsid", "bannerid", "noticeid", "handleID", "UUID", "id", "name" };
	/** show flags by type: 0 unlock, 1 browse, 2 share */
	private static final String[] SHOW_FLAGS = { "is_unlock", "is_browse", "is_share" };
	/**
	 * One helper for the whole process, created and replaced only inside the class-locked
	 * getHelper; every DbOperate shares its database.
	 */
	private static DbHelper helper;
	/**
	 * The application context, used to read R.raw.city in loadRegion and to match the helper in
	 * getHelper.
	 */
	private Context context;
	/**
	 * This instance's handle to the shared database. After closeDb it is null, so the instance
	 * must not be used again.
	 */
	private SQLiteDatabase db;

	public DbOperate(Context context) {
		// Taking the application context means every instance passes the same context to
		// getHelper, so the helper is built once rather than once per caller.
		this.context = context.getApplicationContext();
		// getWritableDatabase opens shuaqian.db, or creates it and runs DbHelper.onCreate when the
		// file does not exist yet.
		db = getHelper(this.context).getWritableDatabase();
	}

	/** UserInfoTwoFragment's region instance (it passes 0); it is the same database. */
	public DbOperate(Context context, int type) {
		// The int is ignored; this instance behaves exactly like one made with DbOperate(context).
		this(context);
	}

	private static synchronized DbHelper getHelper(Context context) {
		// The helper is replaced only when a different context arrives, which at most happens once
		// per process with application contexts. Closing the old helper also closes the database
		// that earlier instances still hold.
		if (helper == null || helper.context != context) {
			if (helper != null) {
				helper.close();
			}
			helper = new DbHelper(context);
		}
		return helper;
	}

	/** Empties every table except region. */
	public void initDB() {
		// Deletes in TABLES order, then product. Region is left alone so the raw-file import does
		// not run again. DELETE does not reset AUTOINCREMENT counters, so new ids keep growing.
		for (String table : TABLES) {
			db.delete(table, null, null);
		}
		db.delete("product", null, null);
	}

	/** Lets go of this instance's handle; the shared database stays open for the others. */
	public void closeDb() {
		db = null;
	}

	public void doDeleteById(int tableType, String key) {
		// A tableType outside 0..7 throws ArrayIndexOutOfBoundsException, and product and region
		// cannot be reached this way. For example, (5, uuid) deletes user rows with that UUID, and
		// (6, "12") deletes the action row whose id is 12.
		db.delete(TABLES[tableType], KEYS[tableType] + "=?", new String[] { key });
	}

	/** Logs the lock ads and show records. */
	public void test() {
		for (String table : new String[] { "lockad", "show" }) {
			// Rows are ordered by id, which is insertion order, and each cursor is closed after it
			// is dumped.
			Cursor c = db.query(table, null, null, null, null, null, "id");
			Log.d("DbOperate", DatabaseUtils.dumpCursorToString(c));
			c.close();
		}
	}

	// ---------------- lock ads (type 0) and their shows (type 1) ----------------

	public ArrayList<ModelLockAd> findAllLockAd() {
		// A null selection returns every row, oldest first.
		return findLockAd(null, null);
	}

	public ModelLockAd findLockAdByAdsid(String adsid) {
		ArrayList<ModelLockAd> list = findLockAd("adsid=?", new String[] { adsid });
		// adsid is UNIQUE in lockad, so at most one row matches; the result is null when none
		// does.
		return list.size() > 0 ? list.get(0) : null;
	}

	public ArrayList<ModelLockAd> findDownLockAd() {
		// Returns only ads whose image was marked downloaded by updateAdImgIsDown(adsid, true).
		return findLockAd("is_down=1", null);
	}

	/** tagdata is a comma-separated list such as "1001,2003". */
	public ArrayList<ModelLockAd> findLockAdByTag(String tag) {
		// Wrapping tagdata in commas makes only whole tags match. "1001,2003" becomes
		// ",1001,2003,", which contains ",2003," but not ",100,", so tag 2003 matches and tag 100
		// does not.
		return findLockAd("','||tagdata||',' LIKE ?", new String[] { "%," + tag + ",%" });
	}

	/** Upsert by adsid. An update keeps the row id and is_down; a new ad is not downloaded yet. */
	public boolean saveLockAd(ModelLockAd ad) {
		ContentValues v = lockAdValues(ad);
		// The update runs first because adsid is UNIQUE, so inserting an adsid that already exists
		// would fail. The result is false only when no row was updated and the insert then failed.
		if (db.update("lockad", v, "adsid=?", new String[] { ad.getAdsid() }) > 0) {
			return true;
		}
		return db.insert("lockad", null, v) != -1;
	}

	public void updateAdImgIsDown(String adsid, boolean isDown) {
		ContentValues v = new ContentValues();
		// ContentValues stores the boolean as 1 or 0, which is what the is_down=1 conditions test.
		v.put("is_down", isDown);
		db.update("lockad", v, "adsid=?", new String[] { adsid });
	}

	/** adsids of ads whose end date has passed; they are also their image folders' names. */
	public ArrayList<String> findOldAd() {
		ArrayList<String> list = new ArrayList<String>();
		// Dates compare as text, which orders correctly only because both sides are zero-padded
		// yyyy-MM-dd. An ad whose end_time is today is not old yet. Call this before deleteOldAd,
		// since that removes the rows this list comes from.
		Cursor c = db.query("lockad", new String[] { "adsid" }, "end_time<?", new String[] { now("yyyy-MM-dd") }, null, null, "id");
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	public void deleteOldAd() {
		// Uses the same condition as findOldAd. Show rows are left in place; deleteOldShow removes
		// them afterwards.
		db.delete("lockad", "end_time<?", new String[] { now("yyyy-MM-dd") });
	}

	/** Drops the show records whose ad is gone. */
	public void deleteOldShow() {
		// Removes shows whose adsid no longer has a lockad row, such as after deleteOldAd or
		// doDeleteById(0, ...).
		db.delete("show", "adsid NOT IN (SELECT adsid FROM lockad)", null);
	}

	public void deleteAllLockAd() {
		// Show rows are cleared as well, because each one belongs to an ad in lockad.
		db.delete("lockad", null, null);
		db.delete("show", null, null);
	}

	/** Downloaded ads whose dates cover today and whose daily schedule covers now, by id. */
	public ArrayList<String> findNeedToShowAdID() {
		String today = now("yyyy-MM-dd");
		// Times compare as zero-padded HH:mm text. With a schedule of 08:00 to 22:00 and a current
		// time of 09:15, both "08:00"<="09:15" and "22:00">="09:15" hold, so the ad is returned.
		// All four bounds are inclusive. A schedule whose start is later than its end matches no
		// time.
		String time = now("HH:mm");
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = db.query("lockad", new String[] { "adsid" },
				"is_down=1 AND start_time<=? AND end_time>=? AND schedule_start<=? AND schedule_end>=?",
				new String[] { today, today, time, time }, null, null, "id");
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	/** A show record is made when the ad is shown, so one existing means it was shown. */
	public boolean checkAdIfShow(String adsid) {
		// Only rows are counted and the flags are not consulted, so a row with all three flags at
		// 0 still counts as shown.
		return DatabaseUtils.queryNumEntries(db, "show", "adsid=?", new String[] { adsid }) > 0;
	}

	public boolean insertNewShow(String adsid) {
		ContentValues v = new ContentValues();
		v.put("adsid", adsid);
		// adsid is UNIQUE in show, so CONFLICT_IGNORE leaves an existing record and its flags
		// untouched instead of failing. This must run before updataShowById, which only changes
		// rows that already exist.
		return db.insertWithOnConflict("show", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/** True when the action of that type (0 unlock, 1 browse, 2 share) was done for the ad. */
	public boolean findShowByAdid(String adsid, int type) {
		// An unknown type answers false instead of indexing past the end of SHOW_FLAGS.
		if (type < 0 || type >= SHOW_FLAGS.length) {
			return false;
		}
		// The column name comes from SHOW_FLAGS and never from the caller, so only adsid is bound.
		// For example, type 1 tests is_browse=1.
		return DatabaseUtils.queryNumEntries(db, "show", "adsid=? AND " + SHOW_FLAGS[type] + "=1", new String[] { adsid }) > 0;
	}

	/**
	 * Sets one flag to 1 for the ad; no path here sets a flag back to 0. It returns false for an
	 * unknown type, or when no show row exists yet because insertNewShow has not run.
	 */
	public boolean updataShowById(String adsid, int type) {
		if (type < 0 || type >= SHOW_FLAGS.length) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put(SHOW_FLAGS[type], 1);
		return db.update("show", v, "adsid=?", new String[] { adsid }) > 0;
	}

	/**
	 * Every lockad query goes through this reader. where and args go straight to query, so the
	 * placeholders in where must match args. str turns NULL text into "", and the flag columns are
	 * read as 1 or 0.
	 */
	private ArrayList<ModelLockAd> findLockAd(String where, String[] args) {
		ArrayList<ModelLockAd> list = new ArrayList<ModelLockAd>();
		Cursor c = db.query("lockad", null, where, args, null, null, "id");
		while (c.moveToNext()) {
			ModelLockAd ad = new ModelLockAd();
			ad.setId(num(c, "id"));
			// is_down is read back even though lockAdValues never writes it; only
			// updateAdImgIsDown and the column default set it.
			ad.setIs_down(num(c, "is_down") == 1);
			ad.setAdsid(str(c, "adsid"));
			ad.setType(str(c, "type"));
			ad.setTitle(str(c, "title"));
			ad.setDescription(str(c, "description"));
			ad.setCategories(str(c, "categories"));
			ad.setRegion(str(c, "region"));
			ad.setCreat_time(str(c, "creat_time"));
			ad.setLink(str(c, "link"));
			ad.setImagepath(str(c, "imagepath"));
			ad.setWidth(str(c, "width"));
			ad.setHeight(str(c, "height"));
			ad.setLocation(str(c, "location"));
			ad.setStart_time(str(c, "start_time"));
			ad.setEnd_time(str(c, "end_time"));
			ad.setFlag_open(str(c, "flag_open"));
			ad.setSchedule_start(str(c, "schedule_start"));
			ad.setSchedule_end(str(c, "schedule_end"));
			ad.setUnlock_score(str(c, "unlock_score"));
			ad.setShare_score(str(c, "share_score"));
			ad.setZan_score(str(c, "zan_score"));
			ad.setFavorite_score(str(c, "favorite_score"));
			ad.setClick_score(str(c, "click_score"));
			ad.setUnlock_rebate(str(c, "unlock_rebate"));
			ad.setShare_rebate(str(c, "share_rebate"));
			ad.setZan_rebate(str(c, "zan_rebate"));
			ad.setFavorite_rebate(str(c, "favorite_rebate"));
			ad.setClick_rebate(str(c, "click_rebate"));
			ad.setClick_rebate_nobind(str(c, "click_rebate_nobind"));
			ad.setClick_score_nobind(str(c, "click_score_nobind"));
			ad.setShare_rebate_nobind(str(c, "share_rebate_nobind"));
			ad.setShare_score_nobind(str(c, "share_score_nobind"));
			ad.setUnlock_rebate_nobind(str(c, "unlock_rebate_nobind"));
			ad.setUnlock_score_nobind(str(c, "unlock_score_nobind"));
			ad.setIs_unlock(num(c, "is_unlock") == 1);
			ad.setIs_share(num(c, "is_share") == 1);
			ad.setIs_favorite(num(c, "is_favorite") == 1);
			ad.setIs_zan(num(c, "is_zan") == 1);
			ad.setIs_click(num(c, "is_click") == 1);
			ad.setIs_haveIcon(num(c, "is_haveIcon") == 1);
			ad.setLock_iconStyle(num(c, "lock_iconStyle"));
			ad.setBrowse_iconUrl(str(c, "browse_iconUrl"));
			ad.setShare_iconUrl(str(c, "share_iconUrl"));
			ad.setFavorite_iconUrl(str(c, "favorite_iconUrl"));
			ad.setZan_iconUrl(str(c, "zan_iconUrl"));
			ad.setUnlock_iconUrl(str(c, "unlock_iconUrl"));
			ad.setTouch_iconUrl(str(c, "touch_iconUrl"));
			ad.setTowhere_type(num(c, "towhere_type"));
			ad.setDowhat_type(str(c, "dowhat_type"));
			ad.setSpecial(str(c, "special"));
			ad.setSharetype(num(c, "sharetype"));
			ad.setTagdata(str(c, "tagdata"));
			list.add(ad);
		}
		c.close();
		return list;
	}

	/**
	 * Omits id, which SQLite assigns, and is_down, which updateAdImgIsDown owns. saveLockAd relies
	 * on both being absent to keep them on update.
	 */
	private ContentValues lockAdValues(ModelLockAd ad) {
		ContentValues v = new ContentValues();
		v.put("adsid", ad.getAdsid());
		v.put("type", ad.getType());
		v.put("title", ad.getTitle());
		v.put("description", ad.getDescription());
		v.put("categories", ad.getCategories());
		v.put("region", ad.getRegion());
		v.put("creat_time", ad.getCreat_time());
		v.put("link", ad.getLink());
		v.put("imagepath", ad.getImagepath());
		v.put("width", ad.getWidth());
		v.put("height", ad.getHeight());
		v.put("location", ad.getLocation());
		v.put("start_time", ad.getStart_time());
		v.put("end_time", ad.getEnd_time());
		v.put("flag_open", ad.getFlag_open());
		v.put("schedule_start", ad.getSchedule_start());
		v.put("schedule_end", ad.getSchedule_end());
		v.put("unlock_score", ad.getUnlock_score());
		v.put("share_score", ad.getShare_score());
		v.put("zan_score", ad.getZan_score());
		v.put("favorite_score", ad.getFavorite_score());
		v.put("click_score", ad.getClick_score());
		v.put("unlock_rebate", ad.getUnlock_rebate());
		v.put("share_rebate", ad.getShare_rebate());
		v.put("zan_rebate", ad.getZan_rebate());
		v.put("favorite_rebate", ad.getFavorite_rebate());
		v.put("click_rebate", ad.getClick_rebate());
		v.put("click_rebate_nobind", ad.getClick_rebate_nobind());
		v.put("click_score_nobind", ad.getClick_score_nobind());
		v.put("share_rebate_nobind", ad.getShare_rebate_nobind());
		v.put("share_score_nobind", ad.getShare_score_nobind());
		v.put("unlock_rebate_nobind", ad.getUnlock_rebate_nobind());
		v.put("unlock_score_nobind", ad.getUnlock_score_nobind());
		v.put("is_unlock", ad.isIs_unlock());
		v.put("is_share", ad.isIs_share());
		v.put("is_favorite", ad.isIs_favorite());
		v.put("is_zan", ad.isIs_zan());
		v.put("is_click", ad.isIs_click());
		v.put("is_haveIcon", ad.isIs_haveIcon());
		v.put("lock_iconStyle", ad.getLock_iconStyle());
		v.put("browse_iconUrl", ad.getBrowse_iconUrl());
		v.put("share_iconUrl", ad.getShare_iconUrl());
		v.put("favorite_iconUrl", ad.getFavorite_iconUrl());
		v.put("zan_iconUrl", ad.getZan_iconUrl());
		v.put("unlock_iconUrl", ad.getUnlock_iconUrl());
		v.put("touch_iconUrl", ad.getTouch_iconUrl());
		v.put("towhere_type", ad.getTowhere_type());
		v.put("dowhat_type", ad.getDowhat_type());
		v.put("special", ad.getSpecial());
		v.put("sharetype", ad.getSharetype());
		v.put("tagdata", ad.getTagdata());
		return v;
	}

	// ---------------- banners (type 2) ----------------

	/** Full rows, never null. */
	public ArrayList<ModelBannerAd> findAllBannerAdID() {
		ArrayList<ModelBannerAd> list = new ArrayList<ModelBannerAd>();
		Cursor c = db.query("bannerad", null, null, null, null, null, "id");
		while (c.moveToNext()) {
			ModelBannerAd b = new ModelBannerAd();
			// id is an INTEGER column, but str reads it as text, giving its digits as a string.
			b.setId(str(c, "id"));
			b.setBannerid(str(c, "bannerid"));
			b.setImgurl(str(c, "imgurl"));
			b.setIs_out(num(c, "is_out"));
			b.setOuturl(str(c, "outurl"));
			b.setSortid(num(c, "sortid"));
			b.setSubsortid(str(c, "subsortid"));
			b.setInurl(str(c, "inurl"));
			b.setBannertype(num(c, "bannertype"));
			b.setBanner_leng(num(c, "banner_leng"));
			b.setIs_down(num(c, "is_down") == 1);
			list.add(b);
		}
		c.close();
		return list;
	}

	public boolean insertBannerAd(ModelBannerAd banner) {
		ContentValues v = bannerValues(banner);
		// Only the insert writes banner_leng and is_down. bannerValues leaves them out, so
		// upDateBannerAd does not reset them.
		v.put("banner_leng", banner.getBanner_leng());
		v.put("is_down", banner.isIs_down());
		return db.insert("bannerad", null, v) != -1;
	}

	/** Leaves banner_leng and is_down, which the image download sets, as they are. */
	public boolean upDateBannerAd(ModelBannerAd banner, String bannerid) {
		// bannerid is not UNIQUE, so every row with that id is rewritten. The result is false when
		// no row matched.
		return db.update("bannerad", bannerValues(banner), "bannerid=?", new String[] { bannerid }) > 0;
	}

	/** The stored image length, -1 when the banner has no row. */
	public long getBannerLeng(String bannerid) {
		Cursor c = db.query("bannerad", new String[] { "banner_leng" }, "bannerid=?", new String[] { bannerid }, null, null, null);
		// If several rows share a bannerid, the first row the query returns supplies the length.
		long leng = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return leng;
	}

	/**
	 * The int is stored in an INTEGER column and read back as a long by getBannerLeng.
	 */
	public void updateBannerLeng(String bannerid, int leng) {
		ContentValues v = new ContentValues();
		v.put("banner_leng", leng);
		db.update("bannerad", v, "bannerid=?", new String[] { bannerid });
	}

	public void updateBannerIsDown(String bannerid, boolean isDown) {
		ContentValues v = new ContentValues();
		v.put("is_down", isDown);
		db.update("bannerad", v, "bannerid=?", new String[] { bannerid });
	}

	/**
	 * Holds the fields shared by insert and update. banner_leng and is_down are absent so that
	 * updates keep the values the download set.
	 */
	private ContentValues bannerValues(ModelBannerAd banner) {
		ContentValues v = new ContentValues();
		v.put("bannerid", banner.getBannerid());
		v.put("imgurl", banner.getImgurl());
		v.put("is_out", banner.getIs_out());
		v.put("outurl", banner.getOuturl());
		v.put("sortid", banner.getSortid());
		v.put("subsortid", banner.getSubsortid());
		v.put("inurl", banner.getInurl());
		v.put("bannertype", banner.getBannertype());
		return v;
	}

	// ---------------- notices (type 3) ----------------

	public boolean insertHomeNotice(ModelHomeNotice notice) {
		// noticeid has no UNIQUE constraint, so inserting the same notice twice stores two rows.
		// findHomeNoticeById reports whether one is already stored.
		ContentValues v = new ContentValues();
		v.put("noticeid", notice.getNoticeid());
		v.put("noticetitle", notice.getNoticetitle());
		v.put("noticcontents", notice.getNoticcontents());
		v.put("noticetype", notice.getNoticetype());
		v.put("addtime", notice.getAddtime());
		v.put("fid", notice.getFid());
		v.put("url", notice.getUrl());
		return db.insert("notice", null, v) != -1;
	}

	public boolean findHomeNoticeById(String noticeid) {
		return DatabaseUtils.queryNumEntries(db, "notice", "noticeid=?", new String[] { noticeid }) > 0;
	}

	// ---------------- account records (type 4) ----------------

	public ArrayList<ModelAccountCtrl> findAllAcCtrlID() {
		// Rows come back oldest first. The table's own id is not copied into the model; handleID
		// is what updateAccountCtrl and doDeleteById(4, ...) match on.
		ArrayList<ModelAccountCtrl> list = new ArrayList<ModelAccountCtrl>();
		Cursor c = db.query("account", null, null, null, null, null, "id");
		while (c.moveToNext()) {
			ModelAccountCtrl a = new ModelAccountCtrl();
			a.setHandleID(str(c, "handleID"));
			a.setCauseID(str(c, "causeID"));
			a.setCause_type(num(c, "cause_type"));
			a.setUserMobile(str(c, "userMobile"));
			a.setAmount(str(c, "amount"));
			a.setHandle_type(num(c, "handle_type"));
			a.setHandle_time(str(c, "handle_time"));
			a.setIs_handle(num(c, "is_handle") == 1);
			a.setCan_delay(num(c, "can_delay") == 1);
			a.setAccount_type(num(c, "account_type"));
			list.add(a);
		}
		c.close();
		return list;
	}

	public boolean insertAccountCtrl(ModelAccountCtrl ctrl) {
		return db.insert("account", null, accountValues(ctrl)) != -1;
	}

	public boolean updateAccountCtrl(ModelAccountCtrl ctrl) {
		// Rewrites every column, including handleID itself, on all rows with that handleID, and
		// returns false when none match.
		return db.update("account", accountValues(ctrl), "handleID=?", new String[] { ctrl.getHandleID() }) > 0;
	}

	private ContentValues accountValues(ModelAccountCtrl ctrl) {
		ContentValues v = new ContentValues();
		v.put("handleID", ctrl.getHandleID());
		v.put("causeID", ctrl.getCauseID());
		v.put("cause_type", ctrl.getCause_type());
		v.put("userMobile", ctrl.getUserMobile());
		v.put("amount", ctrl.getAmount());
		v.put("handle_type", ctrl.getHandle_type());
		v.put("handle_time", ctrl.getHandle_time());
		v.put("is_handle", ctrl.isIs_handle());
		v.put("can_delay", ctrl.isCan_delay());
		v.put("account_type", ctrl.getAccount_type());
		return v;
	}

	// ---------------- the user (type 5): a single row ----------------

	/** The stored user, or an empty one; never null. */
	public ModelUser findUserInfo() {
		// An empty table leaves the default ModelUser, whose strings are "" and whose flags are
		// false.
		ModelUser u = new ModelUser();
		// The limit "1" with order by id means that when several rows exist, the oldest one is
		// returned.
		Cursor c = db.query("user", null, null, null, null, null, "id", "1");
		if (c.moveToFirst()) {
			u.setUUID(str(c, "UUID"));
			u.setMoney(str(c, "money"));
			u.setPoints(str(c, "points"));
			u.setNickname(str(c, "nickname"));
			u.setSex(str(c, "sex"));
			u.setAge(str(c, "age"));
			u.setLocation(str(c, "location"));
			u.setAddress(str(c, "address"));
			u.setMobile(str(c, "mobile"));
			u.setHobby(str(c, "hobby"));
			u.setEdu(str(c, "edu"));
			u.setIncome(str(c, "income"));
			u.setIsmarriage(num(c, "ismarriage") == 1);
			u.setBear(num(c, "bear") == 1);
			u.setJob(str(c, "job"));
			u.setOfficeAddress(str(c, "officeAddress"));
			u.setCar(num(c, "car") == 1);
			u.setBirthday(str(c, "birthday"));
			u.setSigndate(str(c, "signdate"));
			u.setBinddate(str(c, "binddate"));
			u.setProfession(str(c, "profession"));
			u.setProvince(str(c, "province"));
			u.setCity(str(c, "city"));
			u.setDistrict(str(c, "district"));
			u.setCartype(str(c, "cartype"));
			u.setIs_register(num(c, "is_register") == 1);
		}
		c.close();
		return u;
	}

	public boolean insertUserInfo(ModelUser user) {
		ContentValues v = userValues(user);
		// Only the insert writes is_register. Existing rows are not removed, and findUserInfo
		// keeps returning the oldest row, so a new user is only read back once deleteUserInfo has
		// emptied the table.
		v.put("is_register", user.isIs_register());
		return db.insert("user", null, v) != -1;
	}

	/** Keeps the stored is_register, which the user-info reply does not carry. */
	public boolean updateUserInfo(ModelUser user) {
		// There is no where clause, so every user row is rewritten. On an empty table it returns
		// false and nothing is stored; only insertUserInfo adds the row.
		return db.update("user", userValues(user), null, null) > 0;
	}

	public void updateUserIsRegister(boolean isRegister) {
		ContentValues v = new ContentValues();
		v.put("is_register", isRegister);
		// Touches only is_register, on every row; an empty table stays empty.
		db.update("user", v, null, null);
	}

	public void deleteUserInfo() {
		db.delete("user", null, null);
	}

	private ContentValues userValues(ModelUser u) {
		ContentValues v = new ContentValues();
		v.put("UUID", u.getUUID());
		v.put("money", u.getMoney());
		v.put("points", u.getPoints());
		v.put("nickname", u.getNickname());
		v.put("sex", u.getSex());
		v.put("age", u.getAge());
		v.put("location", u.getLocation());
		v.put("address", u.getAddress());
		v.put("mobile", u.getMobile());
		v.put("hobby", u.getHobby());
		v.put("edu", u.getEdu());
		v.put("income", u.getIncome());
		v.put("ismarriage", u.isIsmarriage());
		v.put("bear", u.isBear());
		v.put("job", u.getJob());
		v.put("officeAddress", u.getOfficeAddress());
		v.put("car", u.isCar());
		v.put("birthday", u.getBirthday());
		v.put("signdate", u.getSigndate());
		v.put("binddate", u.getBinddate());
		v.put("profession", u.getProfession());
		v.put("province", u.getProvince());
		v.put("city", u.getCity());
		v.put("district", u.getDistrict());
		v.put("cartype", u.getCartype());
		return v;
	}

	// ---------------- pending actions (type 6) and app names (type 7) ----------------

	public boolean insertAction(ModelAction action) {
		ContentValues v = new ContentValues();
		// The model's id is not written. SQLite assigns it, and findAllAction reads it back.
		v.put("opt", action.getOpt());
		v.put("objectid", action.getObjectId());
		v.put("action", action.getAction());
		return db.insert("action", null, v) != -1;
	}

	/** Oldest first; getId() is the row id that doDeleteById(TypeActionTable, id) takes. */
	public ArrayList<ModelAction> findAllAction() {
		ArrayList<ModelAction> list = new ArrayList<ModelAction>();
		Cursor c = db.query("action", null, null, null, null, null, "id");
		while (c.moveToNext()) {
			// These columns are read with getString directly, so a NULL stays null here rather
			// than becoming "" as str would give.
			ModelAction a = new ModelAction(c.getString(c.getColumnIndex("opt")), c.getString(c.getColumnIndex("objectid")),
					c.getString(c.getColumnIndex("action")));
			a.setId(num(c, "id"));
			list.add(a);
		}
		c.close();
		return list;
	}

	public boolean insertApp(String name) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		// Nothing prevents storing the same name twice, and doDeleteById(7, name) deletes every
		// row with that name.
		return db.insert("app", null, v) != -1;
	}

	public void deleteAllApp() {
		db.delete("app", null, null);
	}

	// ---------------- mall products ----------------

	public boolean insertProduct(ModelMallProduct p) {
		ContentValues v = new ContentValues();
		v.put("productid", p.getProductid());
		v.put("productname", p.getProductname());
		v.put("item_des", p.getItem_des());
		v.put("sortid", p.getSortid());
		v.put("imgurl", p.getImgurl());
		v.put("total_count", p.getTotal_count());
		v.put("sale_count", p.getSale_count());
		v.put("price", p.getPrice());
		v.put("outurl", p.getOuturl());
		v.put("item_type", p.getItem_type());
		// Nothing checks for an existing productid, so storing a category twice doubles its rows
		// unless deleteOldProduct(sortid) runs first.
		return db.insert("product", null, v) != -1;
	}

	public void deleteOldProduct(String sortid) {
		// sortid is a TEXT column here and is matched as text.
		db.delete("product", "sortid=?", new String[] { sortid });
	}

	/** In the order they were stored. */
	public ArrayList<ModelMallProduct> findProductsBySort(String sortid) {
		ArrayList<ModelMallProduct> list = new ArrayList<ModelMallProduct>();
		Cursor c = db.query("product", null, "sortid=?", new String[] { sortid }, null, null, "id");
		while (c.moveToNext()) {
			ModelMallProduct p = new ModelMallProduct();
			p.setProductid(str(c, "productid"));
			p.setProductname(str(c, "productname"));
			p.setItem_des(str(c, "item_des"));
			p.setSortid(str(c, "sortid"));
			p.setImgurl(str(c, "imgurl"));
			p.setTotal_count(str(c, "total_count"));
			p.setSale_count(str(c, "sale_count"));
			p.setPrice(str(c, "price"));
			p.setOuturl(str(c, "outurl"));
			p.setItem_type(num(c, "item_type"));
			list.add(p);
		}
		c.close();
		return list;
	}

	// ---------------- regions ----------------

	public List<ModelSpinnerItem> findAllProvince() {
		// Provinces are the rows whose parent is "", which are the two-digit codes: "11" less its
		// last two characters leaves "".
		return findRegion("");
	}

	public List<ModelSpinnerItem> findAllCity(String provinceCode) {
		// A city's parent is its province's code, so "1101" is listed under "11".
		return findRegion(provinceCode);
	}

	public List<ModelSpinnerItem> findAllDistrict(String cityCode) {
		// A district's parent is its city's code, so "110101" is listed under "1101".
		return findRegion(cityCode);
	}

	private List<ModelSpinnerItem> findRegion(String parent) {
		// Every lookup first makes sure the table is filled. After the first import this costs one
		// count query.
		loadRegion();
		List<ModelSpinnerItem> list = new ArrayList<ModelSpinnerItem>();
		// Sorting is by code as text, which matches numeric order when sibling codes have the same
		// length.
		Cursor c = db.query("region", new String[] { "code", "name" }, "parent=?", new String[] { parent }, null, null, "code");
		while (c.moveToNext()) {
			list.add(new ModelSpinnerItem(c.getString(0), c.getString(1)));
		}
		c.close();
		return list;
	}

	/** Fills the region table from R.raw.city the first time it is needed. */
	private void loadRegion() {
		// A class-wide lock stops two instances, each holding its own handle on the same database,
		// from both seeing an empty table and importing twice. That is why the emptiness check
		// sits inside the lock.
		synchronized (DbOperate.class) {
			if (DatabaseUtils.queryNumEntries(db, "region") > 0) {
				return;
			}
			// A single transaction makes the import all-or-nothing and avoids a commit for every
			// row.
			db.beginTransaction();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.city), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line needs a comma and a code at least two characters long. Without a
					// comma, indexOf returns -1 and substring throws. That is not an IOException,
					// so it leaves this method after endTransaction rolls back.
					int i = line.indexOf(',');
					String code = line.substring(0, i);
					ContentValues v = new ContentValues();
					v.put("code", code);
					v.put("name", line.substring(i + 1));
					// Dropping the last two digits gives the parent: "110101" becomes "1101", and
					// "11" becomes "".
					v.put("parent", code.substring(0, code.length() - 2));
					// code is the PRIMARY KEY, so a repeated code makes insert fail and return -1.
					// The first line with that code is kept and the import continues.
					db.insert("region", null, v);
				}
				reader.close();
				// This is reached only after the whole file is read. An IOException skips it, so
				// endTransaction rolls back, the table stays empty, and the next lookup tries the
				// import again.
				db.setTransactionSuccessful();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	private static String now(String pattern) {
		// A new SimpleDateFormat is made per call because instances of that class are not
		// thread-safe, and this database is used from several threads. It formats in the device's
		// default time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A text column, "" for NULL. */
	private static String str(Cursor c, String column) {
		// getColumnIndex returns -1 for a missing column, which makes getString throw. Every
		// caller here passes a column created in DbHelper.onCreate.
		String s = c.getString(c.getColumnIndex(column));
		return s == null ? "" : s;
	}

	private static int num(Cursor c, String column) {
		// Reads INTEGER columns, including the 1/0 flags that callers compare with 1.
		return c.getInt(c.getColumnIndex(column));
	}

	private static class DbHelper extends SQLiteOpenHelper {
		/**
		 * The context this helper was built with; getHelper compares it to decide whether to build
		 * a new helper.
		 */
		Context context;

		DbHelper(Context context) {
			// The schema version is 1 and onUpgrade does nothing. onCreate runs only when the file
			// is first created, so editing a CREATE statement leaves databases that already exist
			// unchanged.
			super(context, "shuaqian.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// adsid UNIQUE is what saveLockAd's update-then-insert and findLockAdByAdsid's single
			// result rely on. is_down defaults to 0 for new ads.
			db.execSQL("CREATE TABLE lockad (id INTEGER PRIMARY KEY AUTOINCREMENT, adsid TEXT UNIQUE, is_down INTEGER DEFAULT 0,"
					+ " type TEXT, title TEXT, description TEXT, categories TEXT, region TEXT, creat_time TEXT, link TEXT,"
					+ " imagepath TEXT, width TEXT, height TEXT, location TEXT, start_time TEXT, end_time TEXT, flag_open TEXT,"
					+ " schedule_start TEXT, schedule_end TEXT, unlock_score TEXT, share_score TEXT, zan_score TEXT,"
					+ " favorite_score TEXT, click_score TEXT, unlock_rebate TEXT, share_rebate TEXT, zan_rebate TEXT,"
					+ " favorite_rebate TEXT, click_rebate TEXT, click_rebate_nobind TEXT, click_score_nobind TEXT,"
					+ " share_rebate_nobind TEXT, share_score_nobind TEXT, unlock_rebate_nobind TEXT, unlock_score_nobind TEXT,"
					+ " is_unlock INTEGER, is_share INTEGER, is_favorite INTEGER, is_zan INTEGER, is_click INTEGER,"
					+ " is_haveIcon INTEGER, lock_iconStyle INTEGER, browse_iconUrl TEXT, share_iconUrl TEXT,"
					+ " favorite_iconUrl TEXT, zan_iconUrl TEXT, unlock_iconUrl TEXT, touch_iconUrl TEXT,"
					+ " towhere_type INTEGER, dowhat_type TEXT, special TEXT, sharetype INTEGER, tagdata TEXT)");
			// One row per ad: adsid UNIQUE lets insertNewShow ignore repeats, and the three flags
			// start at 0 until updataShowById sets them.
			db.execSQL("CREATE TABLE show (id INTEGER PRIMARY KEY AUTOINCREMENT, adsid TEXT UNIQUE,"
					+ " is_unlock INTEGER DEFAULT 0, is_browse INTEGER DEFAULT 0, is_share INTEGER DEFAULT 0)");
			// banner_leng and is_down have defaults of 0, but insertBannerAd always supplies both.
			db.execSQL("CREATE TABLE bannerad (id INTEGER PRIMARY KEY AUTOINCREMENT, bannerid TEXT, imgurl TEXT, is_out INTEGER,"
					+ " outurl TEXT, sortid INTEGER, subsortid TEXT, inurl TEXT, bannertype INTEGER, banner_leng INTEGER DEFAULT 0,"
					+ " is_down INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE notice (id INTEGER PRIMARY KEY AUTOINCREMENT, noticeid TEXT, noticetitle TEXT,"
					+ " noticcontents TEXT, noticetype INTEGER, addtime TEXT, fid TEXT, url TEXT)");
			db.execSQL("CREATE TABLE account (id INTEGER PRIMARY KEY AUTOINCREMENT, handleID TEXT, causeID TEXT, cause_type INTEGER,"
					+ " userMobile TEXT, amount TEXT, handle_type INTEGER, handle_time TEXT, is_handle INTEGER, can_delay INTEGER,"
					+ " account_type INTEGER)");
			// The code treats this table as holding a single user row, but no constraint enforces
			// that.
			db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY AUTOINCREMENT, UUID TEXT, money TEXT, points TEXT, nickname TEXT,"
					+ " sex TEXT, age TEXT, location TEXT, address TEXT, mobile TEXT, hobby TEXT, edu TEXT, income TEXT,"
					+ " ismarriage INTEGER, bear INTEGER, job TEXT, officeAddress TEXT, car INTEGER, birthday TEXT, signdate TEXT,"
					+ " binddate TEXT, profession TEXT, province TEXT, city TEXT, district TEXT, cartype TEXT, is_register INTEGER)");
			db.execSQL("CREATE TABLE action (id INTEGER PRIMARY KEY AUTOINCREMENT, opt TEXT, objectid TEXT, action TEXT)");
			db.execSQL("CREATE TABLE app (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
			db.execSQL("CREATE TABLE product (id INTEGER PRIMARY KEY AUTOINCREMENT, productid TEXT, productname TEXT, item_des TEXT,"
					+ " sortid TEXT, imgurl TEXT, total_count TEXT, sale_count TEXT, price TEXT, outurl TEXT, item_type INTEGER)");
			// There is no AUTOINCREMENT id here; code is the key, and parent links each place to
			// the level above it.
			db.execSQL("CREATE TABLE region (code TEXT PRIMARY KEY, name TEXT, parent TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
