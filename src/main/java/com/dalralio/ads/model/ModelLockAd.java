/*
 * Serializable model of one lock-screen ad row, filled field by field through setters and read
 * back through getters. Identity rests on adsid alone: equals and hashCode ignore every other
 * field. Two objects for the same ad with different contents therefore compare equal and collapse
 * to one entry as a HashSet member or HashMap key. getBigImagePath builds the local image path
 * from adsid and imagepath, so both should be set before it is called.
 */
package com.dalralio.ads.model;

import android.text.TextUtils;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.utils.StringUtil;
import java.io.Serializable;

/**
 * 锁屏广告: one row of the lockad table; id is the local row id
 */
@SuppressWarnings("serial")
public class ModelLockAd implements Serializable {
	/**
	 * Not part of equality: two objects with different ids but the same adsid are equal.
	 */
	int id;
	/**
	 * The only key for equals and hashCode, and also a directory name in getBigImagePath. Changing
	 * it while the object sits in a hash-based collection leaves the object under its old hash.
	 */
	String adsid;
	String type;
	String title;
	String description;
	String categories;
	String region;
	String creat_time;
	String link;
	/**
	 * getBigImagePath reduces this URL to a file name through StringUtil.getImageNameByUrl.
	 */
	String imagepath;
	/**
	 * width and height are strings, so any numeric use must parse them and handle null or
	 * non-numeric text.
	 */
	String width;
	String height;
	String location;
	String start_time;
	String end_time;
	String flag_open;
	String schedule_start;
	String schedule_end;
	/**
	 * Each action (unlock, share, zan, favorite, click) has a score and a rebate, all kept as
	 * strings that are null until set.
	 */
	String unlock_score;
	String share_score;
	String zan_score;
	String favorite_score;
	String click_score;
	String unlock_rebate;
	String share_rebate;
	String zan_rebate;
	String favorite_rebate;
	String click_rebate;
	/**
	 * The _nobind variants exist only for click, share and unlock; zan and favorite have none, so
	 * code that picks a value by action must handle their absence.
	 */
	String click_rebate_nobind;
	String click_score_nobind;
	String share_rebate_nobind;
	String share_score_nobind;
	String unlock_rebate_nobind;
	String unlock_score_nobind;
	/**
	 * These per-action flags match the score fields and are false until set.
	 */
	boolean is_unlock;
	boolean is_share;
	boolean is_favorite;
	boolean is_zan;
	boolean is_click;
	boolean is_haveIcon;
	int lock_iconStyle;
	/**
	 * One icon URL per action, plus browse and touch, which have no score or rebate fields.
	 */
	String browse_iconUrl;
	String share_iconUrl;
	String favorite_iconUrl;
	String zan_iconUrl;
	String unlock_iconUrl;
	String touch_iconUrl;
	/**
	 * towhere_type is an int that reads 0 when unset, while dowhat_type is a String that reads
	 * null, so unset ads look different through the two getters.
	 */
	int towhere_type;
	String dowhat_type;
	String special;
	int sharetype;
	String tagdata;
	boolean is_down;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdsid() {
		return adsid;
	}

	public void setAdsid(String adsid) {
		this.adsid = adsid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getFlag_open() {
		return flag_open;
	}

	public void setFlag_open(String flag_open) {
		this.flag_open = flag_open;
	}

	public String getSchedule_start() {
		return schedule_start;
	}

	public void setSchedule_start(String schedule_start) {
		this.schedule_start = schedule_start;
	}

	public String getSchedule_end() {
		return schedule_end;
	}

	public void setSchedule_end(String schedule_end) {
		this.schedule_end = schedule_end;
	}

	public String getUnlock_score() {
		return unlock_score;
	}

	public void setUnlock_score(String unlock_score) {
		this.unlock_score = unlock_score;
	}

	public String getShare_score() {
		return share_score;
	}

	public void setShare_score(String share_score) {
		this.share_score = share_score;
	}

	public String getZan_score() {
		return zan_score;
	}

	public void setZan_score(String zan_score) {
		this.zan_score = zan_score;
	}

	public String getFavorite_score() {
		return favorite_score;
	}

	public void setFavorite_score(String favorite_score) {
		this.favorite_score = favorite_score;
	}

	public String getClick_score() {
		return click_score;
	}

	public void setClick_score(String click_score) {
		this.click_score = click_score;
	}

	public String getUnlock_rebate() {
		return unlock_rebate;
	}

	public void setUnlock_rebate(String unlock_rebate) {
		this.unlock_rebate = unlock_rebate;
	}

	public String getShare_rebate() {
		return share_rebate;
	}

	public void setShare_rebate(String share_rebate) {
		this.share_rebate = share_rebate;
	}

	public String getZan_rebate() {
		return zan_rebate;
	}

	public void setZan_rebate(String zan_rebate) {
		this.zan_rebate = zan_rebate;
	}

	public String getFavorite_rebate() {
		return favorite_rebate;
	}

	public void setFavorite_rebate(String favorite_rebate) {
		this.favorite_rebate = favorite_rebate;
	}

	public String getClick_rebate() {
		return click_rebate;
	}

	public void setClick_rebate(String click_rebate) {
		this.click_rebate = click_rebate;
	}

	public String getClick_rebate_nobind() {
		return click_rebate_nobind;
	}

	public void setClick_rebate_nobind(String click_rebate_nobind) {
		this.click_rebate_nobind = click_rebate_nobind;
	}

	public String getClick_score_nobind() {
		return click_score_nobind;
	}

	public void setClick_score_nobind(String click_score_nobind) {
		this.click_score_nobind = click_score_nobind;
	}

	public String getShare_rebate_nobind() {
		return share_rebate_nobind;
	}

	public void setShare_rebate_nobind(String share_rebate_nobind) {
		this.share_rebate_nobind = share_rebate_nobind;
	}

	public String getShare_score_nobind() {
		return share_score_nobind;
	}

	public void setShare_score_nobind(String share_score_nobind) {
		this.share_score_nobind = share_score_nobind;
	}

	public String getUnlock_rebate_nobind() {
		return unlock_rebate_nobind;
	}

	public void setUnlock_rebate_nobind(String unlock_rebate_nobind) {
		this.unlock_rebate_nobind = unlock_rebate_nobind;
	}

	public String getUnlock_score_nobind() {
		return unlock_score_nobind;
	}

	public void setUnlock_score_nobind(String unlock_score_nobind) {
		this.unlock_score_nobind = unlock_score_nobind;
	}

	public boolean isIs_unlock() {
		return is_unlock;
	}

	public void setIs_unlock(boolean is_unlock) {
		this.is_unlock = is_unlock;
	}

	public boolean isIs_share() {
		return is_share;
	}

	public void setIs_share(boolean is_share) {
		this.is_share = is_share;
	}

	public boolean isIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}

	public boolean isIs_zan() {
		return is_zan;
	}

	public void setIs_zan(boolean is_zan) {
		this.is_zan = is_zan;
	}

	public boolean isIs_click() {
		return is_click;
	}

	public void setIs_click(boolean is_click) {
		this.is_click = is_click;
	}

	public boolean isIs_haveIcon() {
		return is_haveIcon;
	}

	public void setIs_haveIcon(boolean is_haveIcon) {
		this.is_haveIcon = is_haveIcon;
	}

	public int getLock_iconStyle() {
		return lock_iconStyle;
	}

	public void setLock_iconStyle(int lock_iconStyle) {
		this.lock_iconStyle = lock_iconStyle;
	}

	public String getBrowse_iconUrl() {
		return browse_iconUrl;
	}

	public void setBrowse_iconUrl(String browse_iconUrl) {
		this.browse_iconUrl = browse_iconUrl;
	}

	public String getShare_iconUrl() {
		return share_iconUrl;
	}

	public void setShare_iconUrl(String share_iconUrl) {
		this.share_iconUrl = share_iconUrl;
	}

	public String getFavorite_iconUrl() {
		return favorite_iconUrl;
	}

	public void setFavorite_iconUrl(String favorite_iconUrl) {
		this.favorite_iconUrl = favorite_iconUrl;
	}

	public String getZan_iconUrl() {
		return zan_iconUrl;
	}

	public void setZan_iconUrl(String zan_iconUrl) {
		this.zan_iconUrl = zan_iconUrl;
	}

	public String getUnlock_iconUrl() {
		return unlock_iconUrl;
	}

	public void setUnlock_iconUrl(String unlock_iconUrl) {
		this.unlock_iconUrl = unlock_iconUrl;
	}

	public String getTouch_iconUrl() {
		return touch_iconUrl;
	}

	public void setTouch_iconUrl(String touch_iconUrl) {
		this.touch_iconUrl = touch_iconUrl;
	}

	public int getTowhere_type() {
		return towhere_type;
	}

	public void setTowhere_type(int towhere_type) {
		this.towhere_type = towhere_type;
	}

	public String getDowhat_type() {
		return dowhat_type;
	}

	public void setDowhat_type(String dowhat_type) {
		this.dowhat_type = dowhat_type;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public int getSharetype() {
		return sharetype;
	}

	public void setSharetype(int sharetype) {
		this.sharetype = sharetype;
	}

	public String getTagdata() {
		return tagdata;
	}

	public void setTagdata(String tagdata) {
		this.tagdata = tagdata;
	}

	public boolean isIs_down() {
		return is_down;
	}

	public void setIs_down(boolean is_down) {
		this.is_down = is_down;
	}

	/**
	 * The file DownloadADService writes: SDCARD/_shuaqianAD/lockads/<adsid>/<image name>.ad
	 */
	public String getBigImagePath() {
		return AppConst.SDCARD + AppConst.LOCKADS_DIR + "/" + adsid + "/"
				+ StringUtil.getImageNameByUrl(imagepath) + ".ad";
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false. TextUtils.equals treats two
		// nulls as equal, so two ads that both lack an adsid are equal.
		return o instanceof ModelLockAd && TextUtils.equals(adsid, ((ModelLockAd) o).adsid);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null adsid hashes to 0, and equal adsids always give equal hashes, as
		// hash-based collections require.
		return adsid == null ? 0 : adsid.hashCode();
	}
}
