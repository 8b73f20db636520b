/*
 * Turns JSON reply text from the server into model objects, lists and plain strings or numbers for
 * the rest of the app. Most parsers read a "content" member of the reply: either an array mapped
 * element by element into new models, or an object mapped field by field. parseTopic reads
 * "publish" and parseNearBy reads content.shop instead. Absent keys fall back to optString's empty
 * string, optInt's 0 or a stated default, and optBoolean's false, and most failures are caught so
 * callers get an empty or partly filled result rather than an exception. parserPre reads the reply
 * code and can start registration or swap in a visitor account; parseBindMoblie and
 * parsePushUserInfo run it before reading their own content, and parseUserInfo also writes
 * settings and an app name list into SqAdApplication.
 */
package com.dalralio.ads.utils;

import android.util.Log;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.model.ModelAPK;
import com.dalralio.ads.model.ModelAPKDetail;
import com.dalralio.ads.model.ModelAPKSort;
import com.dalralio.ads.model.ModelBannerAd;
import com.dalralio.ads.model.ModelBuyRecord;
import com.dalralio.ads.model.ModelHomeNotice;
import com.dalralio.ads.model.ModelIncomeDetail;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.model.ModelMallProduct;
import com.dalralio.ads.model.ModelMallProductDetail;
import com.dalralio.ads.model.ModelMallProductSort;
import com.dalralio.ads.model.ModelMoney;
import com.dalralio.ads.model.ModelMoneyDetail;
import com.dalralio.ads.model.ModelNearBy;
import com.dalralio.ads.model.ModelNearByDetail;
import com.dalralio.ads.model.ModelNearBySort;
import com.dalralio.ads.model.ModelNews;
import com.dalralio.ads.model.ModelNewsDetail;
import com.dalralio.ads.model.ModelNewsSort;
import com.dalralio.ads.model.ModelPoint;
import com.dalralio.ads.model.ModelPointDetail;
import com.dalralio.ads.model.ModelTopic;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.model.ModelVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析工具类
 * 
 */
public class ParseJsonUtil {
	/**
	 * Public log tag for this class; parserPre logs under its own literal tags rather than this
	 * one.
	 */
	public static final String TAG = "ParseJsonUtil";

	/**
	 * 解析lockad数据
	 *
	 * @param json
	 * @return List<Model_LockAd>
	 */
	public final static ArrayList<ModelLockAd> parseLockAd(String json) {
		// The list exists before parsing starts, so every exit path returns a non-null list, and
		// ads parsed before a failure stay in it.
		ArrayList<ModelLockAd> lockadlist = new ArrayList<ModelLockAd>();
		try {
			JSONObject returnObject = new JSONObject(json);
			// optJSONArray gives null when content is absent or is not an array, and that case
			// returns the empty list without going through the catch.
			JSONArray lockaddatas = returnObject.optJSONArray("content");
			if (lockaddatas == null) {
				return lockadlist;
			}
			for (int i = 0; i < lockaddatas.length(); i++) {
				// getJSONObject throws JSONException for an element that is not an object, which
				// ends the loop in the catch; for example content [ {ad}, 5, {ad} ] returns a list
				// holding only the first ad.
				JSONObject subObject = lockaddatas.getJSONObject(i);
				ModelLockAd modelLockAd = new ModelLockAd();
				modelLockAd.setType(subObject.optString("type"));
				modelLockAd.setTitle(subObject.optString("title"));
				modelLockAd.setDescription(subObject.optString("description"));
				modelLockAd.setCategories(subObject.optString("categories"));
				modelLockAd.setRegion(subObject.optString("region"));
				// Every optString here yields "" for an absent key, so missing text fields reach
				// the setters as empty strings rather than null.
				modelLockAd.setCreat_time(subObject.optString("creat_time"));
				modelLockAd.setLink(subObject.optString("link"));
				modelLockAd.setImagepath(subObject.optString("imagepath"));
				modelLockAd.setWidth(subObject.optString("width"));
				modelLockAd.setHeight(subObject.optString("height"));
				modelLockAd.setLocation(subObject.optString("location"));
				// start_time and end_time go through TimeUtil.formatDate, while schedule_start and
				// schedule_end go through TimeUtil.formatTime, so the two pairs are stored in
				// whatever forms those two helpers produce.
				modelLockAd.setStart_time(TimeUtil.formatDate(subObject
						.optString("start_time")));
				modelLockAd.setEnd_time(TimeUtil.formatDate(subObject
						.optString("end_time")));
				modelLockAd.setFlag_open(subObject.optString("flag_open"));
				modelLockAd.setSchedule_start(TimeUtil.formatTime(subObject
						.optString("schedule_start")));
				modelLockAd.setSchedule_end(TimeUtil.formatTime(subObject
						.optString("schedule_end")));
				modelLockAd.setAdsid(subObject.optString("adsid"));
				// 各操作对应的积分
				modelLockAd.setUnlock_score(subObject.optString("unlock_score"));
				modelLockAd.setShare_score(subObject.optString("share_score"));
				modelLockAd.setZan_score(subObject.optString("zan_score"));
				modelLockAd.setFavorite_score(subObject.optString("favorite_score"));
				modelLockAd.setClick_score(subObject.optString("click_score"));
				// 各操作对应的金币
				modelLockAd.setUnlock_rebate(subObject.optString("unlock_rebate"));
				modelLockAd.setShare_rebate(subObject.optString("share_rebate"));
				modelLockAd.setZan_rebate(subObject.optString("zan_rebate"));
				modelLockAd.setFavorite_rebate(subObject.optString("favorite_rebate"));
				modelLockAd.setClick_rebate(subObject.optString("click_rebate"));
				//以下标志位是是否已进行相关操作
				modelLockAd.setIs_unlock(subObject.optBoolean("is_unlock"));
				// optBoolean reads an absent flag as false, so a reply that omits is_share stores
				// the ad as not shared.
				modelLockAd.setIs_share(subObject.optBoolean("is_share"));
				modelLockAd.setIs_favorite(subObject.optBoolean("is_favorite"));
				modelLockAd.setIs_zan(subObject.optBoolean("is_zan"));
				modelLockAd.setIs_click(subObject.optBoolean("is_click"));
				modelLockAd.setIs_haveIcon(subObject.optBoolean("is_haveIcon"));
				// The _nobind amounts are stored beside the bound amounts above as separate
				// strings; nothing in this parser chooses between the two sets.
				modelLockAd.setClick_rebate_nobind(subObject.optString("click_rebate_nobind"));
				modelLockAd.setClick_score_nobind(subObject.optString("click_score_nobind"));
				modelLockAd.setShare_rebate_nobind(subObject.optString("share_rebate_nobind"));
				modelLockAd.setShare_score_nobind(subObject.optString("share_score_nobind"));
				modelLockAd.setUnlock_rebate_nobind(subObject.optString("unlock_rebate_nobind"));
				modelLockAd.setUnlock_score_nobind(subObject.optString("unlock_score_nobind"));
				//锁屏图标风格
				modelLockAd.setLock_iconStyle(subObject.optInt("lock_iconStyle"));
				// 以下为图标地址
				modelLockAd.setBrowse_iconUrl(subObject.optString("browse_iconUrl"));
				// The icon addresses are copied as text; an absent key leaves that icon address
				// empty.
				modelLockAd.setShare_iconUrl(subObject.optString("share_iconUrl"));
				modelLockAd.setFavorite_iconUrl(subObject.optString("favorite_iconUrl"));
				modelLockAd.setZan_iconUrl(subObject.optString("zan_iconUrl"));
				modelLockAd.setUnlock_iconUrl(subObject.optString("unlock_iconUrl"));
				modelLockAd.setTouch_iconUrl(subObject.optString("touch_iconUrl"));

				// 下一个页面类型
				modelLockAd.setTowhere_type(subObject.optInt("towhere_type"));
				//下一个页面动作
				modelLockAd.setDowhat_type(subObject.optString("dowhat_type"));
				//专区字段
				modelLockAd.setSpecial(subObject.optString("special"));

				// sharetype falls back to 2 when absent or not numeric, whereas lock_iconStyle and
				// towhere_type above fall back to optInt's 0.
				modelLockAd.setSharetype(subObject.optInt("sharetype", 2));
				modelLockAd.setTagdata(subObject.optString("tagdata"));
				lockadlist.add(modelLockAd);
			}
		} catch (Exception e) {
			// Catching Exception covers JSONException from bad text or elements and any runtime
			// error thrown by the setters or TimeUtil; in every case the ads read so far are
			// returned.
			e.printStackTrace();
		}
		return lockadlist;
	}

	/**
	 * 解析安装后广告数据
	 *
	 * @param json
	 * @return int
	 */
	public static int parseAdsAction(String json){
		int result=-1;
		try {
			// optInt reads a missing "first" as 0. Text that fails to parse as JSON, or a reply
			// with no content object, leaves the result at -1.
			result = new  JSONObject (json).getJSONObject("content").optInt("first");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
		/**
		 * 解析banner
		 *
		 * @param json
		 * @return List<Model_BannerAd>
		 */
		public final static ArrayList<ModelBannerAd> parseBannerAd(String json) {
			ArrayList<ModelBannerAd> BannerAdlist = new ArrayList<ModelBannerAd>();
			try {
				JSONObject jobject = new JSONObject(json);
				// A missing or non-array content returns the empty list directly.
				JSONArray bannersja = jobject.optJSONArray("content");
				if (bannersja == null) {
					return BannerAdlist;
				}
				for (int i = 0; i < bannersja.length(); i++) {
					// optJSONObject returns null for an element that is not an object; the next
					// optString call on it then throws, and the catch returns the banners read up
					// to that point.
					JSONObject subObject = bannersja.optJSONObject(i);
					ModelBannerAd banneradmodel = new ModelBannerAd();
					banneradmodel.setBannerid(subObject.optString("bannerid"));
					// bannertype, is_out and sortid are ints that become 0 when absent, while
					// subsortid stays text even though sortid is numeric.
					banneradmodel.setBannertype(subObject.optInt("bannertype"));
					banneradmodel.setImgurl(subObject.optString("imgurl"));
					banneradmodel.setInurl(subObject.optString("inurl"));
					banneradmodel.setIs_out(subObject.optInt("is_out"));
					banneradmodel.setOuturl(subObject.optString("outurl"));
					banneradmodel.setSortid(subObject.optInt("sortid"));
					banneradmodel.setSubsortid(subObject.optString("subsortid"));
					BannerAdlist.add(banneradmodel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return BannerAdlist;
		}

		
		/**
		 * 解析Home界面通知
		 *
		 * @param json
		 * @return List<Model_HomeNotice>
		 */
		public final static ArrayList<ModelHomeNotice> parserHomeNotice(String json) {
			ArrayList<ModelHomeNotice> noticelist = new ArrayList<ModelHomeNotice>();
			try {
				JSONObject jobject = new JSONObject(json);
				JSONArray jsarray = jobject.optJSONArray("content");
				if (jsarray == null) {
					return noticelist;
				}
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject subjb = jsarray.optJSONObject(i);
					ModelHomeNotice notice = new ModelHomeNotice();
					notice.setNoticcontents(subjb.optString("noticcontents"));
					notice.setAddtime(subjb.optString("addtime"));
					notice.setNoticeid(subjb.optString("noticeid"));
					notice.setNoticetitle(subjb.optString("noticetitle"));
					// noticetype is the only numeric notice field and becomes 0 when absent; every
					// other field is kept as text.
					notice.setNoticetype(subjb.optInt("noticetype"));
					notice.setFid(subjb.optString("fid"));
					notice.setUrl(subjb.optString("url"));
					noticelist.add(notice);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return noticelist;
		}

	/**
	 * 解析商品类别
	 * @param json
	 * @return Model_MallProductSort
	 */
	public final static ArrayList<ModelMallProductSort> parseProductSort(String json) {
		ArrayList<ModelMallProductSort> cateList = new ArrayList<ModelMallProductSort>();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONArray catearray = jobject.optJSONArray("content");
			if (catearray == null) {
				return cateList;
			}
			for (int i = 0; i < catearray.length(); i++) {
				JSONObject subObject = catearray.optJSONObject(i);
				ModelMallProductSort cate = new ModelMallProductSort();
				cate.setIconurl(subObject.optString("iconurl"));
				// sortid is read as an int here, whereas parseApkSort keeps its sortid as a
				// string.
				cate.setSortid(subObject.optInt("sortid"));
				cate.setSortname(subObject.optString("sortname"));
				cateList.add(cate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cateList;
	}

	/**
	 * 解析新闻类别数据
	 * @param json
	 * @return List<Model_NewsSort>
	 */
	public final static ArrayList<ModelNewsSort> parseNewsSort(String json) {
		ArrayList<ModelNewsSort> cateList = new ArrayList<ModelNewsSort>();
		try {
			JSONObject returnObject = new JSONObject(json);
			// A reply without a content array leaves newscate null; the first length call in the
			// loop then throws and the catch returns the empty list, the same result the explicit
			// null checks give in the other parsers.
			JSONArray newscate = returnObject.optJSONArray("content");

			for (int i = 0; i < newscate.length(); i++) {
				JSONObject subObject = newscate.optJSONObject(i);
				ModelNewsSort cate = new ModelNewsSort();
				cate.setIconurl(subObject.optString("iconurl"));
				cate.setSortid(subObject.optInt("sortid"));
				cate.setSortname(subObject.optString("sortname"));
				cateList.add(cate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cateList;
	}


	/**
	 * 解析商品数据
	 * @param json
	 * @return List<Model_MallProduct>
	 */
	public final static ArrayList<ModelMallProduct> parseMallProduct(String json) {
		ArrayList<ModelMallProduct> goodlist = new ArrayList<ModelMallProduct>();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONArray goodsarray= jobject.optJSONArray("content");
			if (goodsarray == null) {
				return goodlist;
			}
			for (int i = 0; i < goodsarray.length(); i++) {
				JSONObject subObject = goodsarray.optJSONObject(i);
				ModelMallProduct good = new ModelMallProduct();
				good.setImgurl(subObject.optString("imgurl"));
				good.setItem_des(subObject.optString("item_des"));
				good.setPrice(subObject.optString("price"));
				good.setProductid(subObject.optString("productid"));
				good.setProductname(subObject.optString("productname"));
				good.setSortid(subObject.optString("sortid"));
				// total_count and sale_count are kept as text, so any arithmetic on them needs a
				// conversion first.
				good.setTotal_count(subObject.optString("total_count"));
				good.setSale_count(subObject.optString("sale_count"));
				good.setOuturl(subObject.optString("outurl"));
				// item_type is the only int field in the product model read here, defaulting to 0.
				good.setItem_type(subObject.optInt("item_type"));
				goodlist.add(good);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodlist;
	}

	/**
	 * 解析商品
	 *
	 * @param json
	 * @return List<Model_MallProductDetail>
	 */
	public final static ArrayList<ModelMallProductDetail> parseMallProductDetail(String json) {
		ArrayList<ModelMallProductDetail> modelMallProductDetails = new ArrayList<ModelMallProductDetail>();
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONArray productarray = jsonobject.optJSONArray("content");
			if (productarray == null) {
				return modelMallProductDetails;
			}
			// The detail reply is read as an array, so the result is a list; one product gives a
			// one-element list and an absent array gives an empty one.
			for (int i = 0; i < productarray.length(); i++) {
				JSONObject detailJson = productarray.optJSONObject(i);
				ModelMallProductDetail detail = new ModelMallProductDetail();
				detail.setImgurl(detailJson.optString("imgurl"));
				detail.setPrice(detailJson.optString("price"));
				detail.setTotal_count(detailJson.optString("total_count"));
				detail.setProductid(detailJson.optString("productid"));
				detail.setProductname(detailJson.optString("productname"));
				detail.setSortid(detailJson.optString("sortid"));
				detail.setSale_count(detailJson.optString("sale_count"));
				detail.setItem_type(detailJson.optInt("item_type"));
				detail.setItem_des(detailJson.optString("item_des"));
				// Both item_des and desc are copied, as two separate fields of the detail model.
				detail.setDesc(detailJson.optString("desc"));
				modelMallProductDetails.add(detail);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modelMallProductDetails;
	}

	/**
	 * 解析购买记录数据
	 *
	 * @param json
	 * @return List<Model_BuyRecord>
	 */
	public final static ArrayList<ModelBuyRecord> parseBuyRecord(String json) {
		ArrayList<ModelBuyRecord> recordlist = new ArrayList<ModelBuyRecord>();
		try {
			JSONObject returnObject = new JSONObject(json);
			JSONArray buydatas = returnObject.optJSONArray("content");
			if (buydatas == null) {
				return recordlist;
			}
			for (int i = 0; i < buydatas.length(); i++) {
				JSONObject subObject = buydatas.optJSONObject(i);
				ModelBuyRecord record = new ModelBuyRecord();
				record.setMoney(subObject.optString("money"));
				record.setNum(subObject.optString("num"));
				record.setOrderid(subObject.optString("orderid"));
				record.setOrdertime(subObject.optString("ordertime"));
				record.setPayment(subObject.optString("payment"));
				record.setPoints(subObject.optString("points"));
				record.setProductid(subObject.optString("productid"));
				record.setProductname(subObject.optString("productname"));
				// status falls back to 0 when absent, but type falls back to 1, so a record sent
				// without type is stored as type 1.
				record.setStatus(subObject.optInt("status"));
				record.setType(subObject.optInt("type", 1));
				record.setImgurl(subObject.optString("imgurl"));
				recordlist.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recordlist;
	}

	/**
	 * 解析新闻
	 *
	 * @param json
	 * @return List<Model_News>
	 */
	public final static ArrayList<ModelNews> parseNews(String json) {
		ArrayList<ModelNews> newsList = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray dataarray = jsonObject.optJSONArray("content");
			// dataarray is used without a null check, so a reply missing content ends in the catch
			// with an empty list; a bad element later in the array leaves the news read before it.
			for (int i = 0; i < dataarray.length(); i++) {
				JSONObject newsJson = dataarray.optJSONObject(i);
				ModelNews news = new ModelNews();
				news.setNewsid(newsJson.optString("newsid"));
				news.setNewstitle(newsJson.optString("newstitle"));
				news.setSortid(newsJson.optString("sortid"));
				news.setViewcount(newsJson.optString("viewcount"));
				news.setSource(newsJson.optString("source"));
				news.setAddtime(newsJson.optString("addtime"));
				newsList.add(news);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}

	/**
	 * 解析新闻详情
	 *
	 * @param json
	 * @return Model_NewsDetail
	 */
	public final static ModelNewsDetail parseNewsDetail(String json) {
		// detail stays null only when the text itself fails to parse, because it is assigned
		// before any field is read.
		ModelNewsDetail detail = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject detailJson = jsonObject.optJSONObject("content");
			// If content is missing, detailJson is null and the first optString below throws after
			// detail was created, so the caller gets a ModelNewsDetail with no fields set rather
			// than null.
			detail = new ModelNewsDetail();
			detail.setAddtime(detailJson.optString("addtime"));
			detail.setAuthor(detailJson.optString("author"));
			detail.setContents(detailJson.optString("contents"));
			detail.setNewsid(detailJson.optString("newsid"));
			detail.setNewstitle(detailJson.optString("newstitle"));
			detail.setSortid(detailJson.optString("sortid"));
			detail.setSource(detailJson.optString("source"));
			detail.setViewcount(detailJson.optString("viewcount"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * 解析Apk分类信息
	 * @param json
	 * @return List<Model_APKSort>
	 */
	public final static ArrayList<ModelAPKSort> parseApkSort(String json) {
		ArrayList<ModelAPKSort> modelAPKSortList = new ArrayList<ModelAPKSort>();
		try {
			JSONObject returnObject = new JSONObject(json);
			JSONArray newscate = returnObject.optJSONArray("content");
			for (int i = 0; i < newscate.length(); i++) {
				JSONObject subObject = newscate.optJSONObject(i);
				ModelAPKSort cate = new ModelAPKSort();
				cate.setIconurl(subObject.optString("iconurl"));
				// sortid is stored as a string in this model.
				cate.setSortid(subObject.optString("sortid"));
				cate.setSortname(subObject.optString("sortname"));
				modelAPKSortList.add(cate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modelAPKSortList;
	}

	/**
	 * 解析APK内容
	 * 
	 * @param json
	 * @return List<Model_APK>
	 */
	public final static ArrayList<ModelAPK> parseAPK(String json) {
		ArrayList<ModelAPK> APKlist = new ArrayList<ModelAPK>();
		try {
			JSONObject jsobject = new JSONObject(json);
			JSONArray apksja = jsobject.optJSONArray("content");
			for (int i = 0; i < apksja.length(); i++) {
				JSONObject APKjson = apksja.optJSONObject(i);
				ModelAPK theApk = new ModelAPK();
				theApk.setAddtime(APKjson.optString("addtime"));
				theApk.setAppid(APKjson.optString("appid"));
				theApk.setApptitle(APKjson.optString("apptitle"));
				theApk.setDowncount(APKjson.optString("downcount"));
				theApk.setIconurl(APKjson.optString("iconurl"));
				// setIs_down receives true when is_down is 0 or absent and false for any other
				// number; for example "is_down":1 gives false and a missing key gives true.
				theApk.setIs_down(APKjson.optInt("is_down") == 0);
				theApk.setMoney(APKjson.optString("money"));
				theApk.setPoints(APKjson.optString("points"));
				theApk.setSize(APKjson.optString("size"));
				theApk.setSortid(APKjson.optString("sortid"));
				theApk.setViewcount(APKjson.optString("viewcount"));
				APKlist.add(theApk);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return APKlist;
	}

	/**
	 * 解析Apk详情信息
	 *
	 * @param json
	 * @return List<Model_APKDetail>
	 */
	public final static ArrayList<ModelAPKDetail> parseApkDetail(String json) {
		ArrayList<ModelAPKDetail> modelAPKDetailList = new ArrayList<ModelAPKDetail>();
		try {
			JSONObject detailObject = new JSONObject(json);
			JSONArray detailArray = detailObject.optJSONArray("content");
			for (int i = 0; i < detailArray.length(); i++) {
				JSONObject detailJson = detailArray.optJSONObject(i);
				ModelAPKDetail detail = new ModelAPKDetail();
				detail.setAddtime(detailJson.optString("addtime"));
				detail.setAuthor(detailJson.optString("author"));
				detail.setAppid(detailJson.optString("appid"));
				detail.setApptitle(detailJson.optString("apptitle"));
				detail.setDown_url(detailJson.optString("down_url"));
				detail.setDowncount(detailJson.optString("downcount"));
				detail.setIconurl(detailJson.optString("iconurl"));
				detail.setIntro(detailJson.optString("intro"));
				// Here is_down is kept as the raw string, unlike parseAPK, which turns it into a
				// boolean.
				detail.setIs_down(detailJson.optString("is_down"));
				detail.setMoney(detailJson.optString("money"));
				detail.setPoints(detailJson.optString("points"));
				detail.setSize(detailJson.optString("size"));
				detail.setSortid(detailJson.optString("sortid"));
				detail.setViewcount(detailJson.optString("viewcount"));
				modelAPKDetailList.add(detail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modelAPKDetailList;
	}

	/**
	 * 解析专题
	 *
	 * @param json
	 * @return List<Model_Topic>
	 */
	public final static ArrayList<ModelTopic> parseTopic(String json) {
		ArrayList<ModelTopic> topiclist = new ArrayList<ModelTopic>();
		try {
			JSONObject returnObject = new JSONObject(json);
			// Topics come from the "publish" array rather than "content"; a reply that carries
			// only content ends in the catch with an empty list.
			JSONArray topicdata = returnObject.optJSONArray("publish");
			for (int i = 0; i < topicdata.length(); i++) {
				JSONObject topicJson = topicdata.optJSONObject(i);
				ModelTopic topic = new ModelTopic();
				topic.setImage_url(topicJson.optString("image_url"));
				topic.setRemarks(topicJson.optString("remarks"));
				topic.setDetail_url(topicJson.optString("detail_url"));
				topic.setScore(topicJson.optString("score"));
				topic.setRebate(topicJson.optString("rebate"));
				topic.setTopicID(topicJson.optString("topicID"));
				topiclist.add(topic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topiclist;
	}

	/**
	 * 周边检索分类
	 *
	 * @param json
	 * @return Model_NearBySort
	 */
	public final static ArrayList<ModelNearBySort> parseNearBySort(String json) {
		ArrayList<ModelNearBySort> nearbySortList = new ArrayList<ModelNearBySort>();
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONArray nearbys = jsonobject.optJSONArray("content");
			if (nearbys == null) {
				return nearbySortList;
			}
			for (int i = 0; i < nearbys.length(); i++) {
				JSONObject nearbysortJson = nearbys.optJSONObject(i);
				ModelNearBySort nearBySort = new ModelNearBySort();
				// sortid is an int here, 0 when absent.
				nearBySort.setSortid(nearbysortJson.optInt("sortid"));
				nearBySort.setSortname(nearbysortJson.optString("sortname"));
				nearbySortList.add(nearBySort);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nearbySortList;
	}

	/**
	 * 解析列表数据
	 *
	 * @param json
	 * @return List<Model_NearBy>
	 */
	public final static ArrayList<ModelNearBy> parseNearBy(String json) {
		ArrayList<ModelNearBy> nearbyList = new ArrayList<ModelNearBy>();
		try {
			JSONObject jsobject = new JSONObject(json);
			// The shop array sits one level down inside the content object; a missing content
			// makes the chained call throw, giving an empty list via the catch, while a content
			// object without shop takes the null check below.
			JSONArray shops = jsobject.optJSONObject("content").optJSONArray("shop");
			if (shops == null) {
				return nearbyList;
			}
			for (int i = 0; i < shops.length(); i++) {
				JSONObject nearbyJson = shops.optJSONObject(i);
				ModelNearBy nearby = new ModelNearBy();
				nearby.setShopid(nearbyJson.optString("shopid"));
				nearby.setShopname(nearbyJson.optString("shopname"));
				// distance is copied as the text the server sent, with no unit conversion here.
				nearby.setDistance(nearbyJson.optString("distance"));
				nearby.setShopimg(nearbyJson.optString("shopimg"));
				nearbyList.add(nearby);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nearbyList;
	}

	/**
	 * 解析详情数据
	 *
	 * @param json
	 * @return List<Model_NearByDetail>
	 */
	public final static ArrayList<ModelNearByDetail> parseNearByDetail(String json) {
		ArrayList<ModelNearByDetail> nearbyDetailList = new ArrayList<ModelNearByDetail>();
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONArray datas = jsonobject.optJSONArray("content");
			if (datas == null) {
				return nearbyDetailList;
			}
			for (int i = 0; i < datas.length(); i++) {
				JSONObject nearbyJson = datas.optJSONObject(i);
				ModelNearByDetail nearbydetail = new ModelNearByDetail();
				nearbydetail.setShopid(nearbyJson.optString("shopid"));
				nearbydetail.setShopname(nearbyJson.optString("shopname"));
				nearbydetail.setShopintro(nearbyJson.optString("shopintro"));
				nearbydetail.setDistance(nearbyJson.optString("distance"));
				nearbydetail.setShopimg(nearbyJson.optString("shopimg"));
				// shopgrate and shopintro are the fields this detail model adds to those of
				// parseNearBy.
				nearbydetail.setShopgrate(nearbyJson.optString("shopgrate"));
				nearbyDetailList.add(nearbydetail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nearbyDetailList;
	}

	/**
	 * 返回用户详细信息
	 *
	 * @param json
	 * @return Model_User
	 */
	public final static ModelUser parseUserInfo(String json) {
		// The user object is created up front, so a failure part way still returns a ModelUser
		// carrying the fields set before it.
		ModelUser user = new ModelUser();
		try {
			JSONObject jobject = new JSONObject(json);
			// Without a content object the first call on userjson throws, so no user fields,
			// keepalive, settings or app names are written.
			JSONObject userjson = jobject.optJSONObject("content");
			user.setUUID(userjson.optString("uuid"));
			user.setMoney(userjson.optString("money"));
			user.setPoints(userjson.optString("points"));
			user.setNickname(userjson.optString("nickname"));
			user.setSex(userjson.optString("sex"));
			user.setAge(userjson.optString("age"));
			user.setLocation(userjson.optString("location"));
			user.setAddress(userjson.optString("address"));
			user.setMobile(userjson.optString("mobile"));
			user.setHobby(userjson.optString("hobby"));
			user.setEdu(userjson.optString("edu"));
			user.setIncome(userjson.optString("income"));
			// ismarriage, bear and car arrive as numbers: any non-zero value such as 1 or 2
			// becomes true, and 0 or an absent key becomes false.
			user.setIsmarriage(userjson.optInt("ismarriage") != 0);
			user.setBear(userjson.optInt("bear") != 0);
			user.setJob(userjson.optString("job"));
			user.setOfficeAddress(userjson.optString("officeAddress"));
			user.setCar(userjson.optInt("car") != 0);
			user.setBirthday(userjson.optString("birthday"));
			user.setSigndate(userjson.optString("signdate"));
			user.setBinddate(userjson.optString("binddate"));
			user.setProfession(userjson.optString("profession"));
			user.setProvince(userjson.optString("province"));
			user.setCity(userjson.optString("city"));
			user.setDistrict(userjson.optString("district"));
			user.setCartype(userjson.optString("cartype"));
			// keepalive is written straight onto the application instance and becomes 300 when the
			// reply omits it or it is not numeric.
			SqAdApplication.getInstance().keepalive=userjson.optInt("keepalive",300);
			String enableTkSDK = userjson.optString("enableTkSDK");
			String getWifi = userjson.optString("getWifi");
			String getApp = userjson.optString("getApp");
			String adDownTiming = userjson.optString("adDownTiming");
			String adDownInTime = userjson.optString("adDownInTime");
			String adDownStartTime = userjson.optString("adDownStartTime");
			String adDownEndTime = userjson.optString("adDownEndTime");

			// The seven setting strings are passed to gSPUtil.add as one map; absent keys are put
			// in as empty strings rather than left out.
			Map<String,String> settingMap=new HashMap<>();
			settingMap.put("enableTkSDK",enableTkSDK);
			settingMap.put("getWifi",getWifi);
			settingMap.put("getApp",getApp);
			settingMap.put("adDownTiming",adDownTiming);
			settingMap.put("adDownInTime",adDownInTime);
			settingMap.put("adDownStartTime",adDownStartTime);
			settingMap.put("adDownEndTime",adDownEndTime);
			SqAdApplication.getInstance().gSPUtil.add(settingMap);
			JSONArray appArray = userjson.optJSONArray("getAppName");
			// An absent or empty getAppName array returns before cleanApp, so the stored app names
			// are changed only when the reply carries at least one entry.
			if (appArray == null || appArray.length() <= 0) {
				return user;
			}
			// cleanApp runs before the loop, so clearing happens before any name from this reply
			// is saved.
			SqAdApplication.getInstance().appController.cleanApp();
			for(int i=0;i<appArray.length();i++){
				JSONObject appJson=appArray.optJSONObject(i);
				// A non-object element makes appJson null and the call throws; names saved before
				// it stay, and the remaining entries are skipped.
				String strsApp=appJson.optString("name");
				SqAdApplication.getInstance().appController.dbSaveApp(strsApp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 解析绑定返回的UUID
	 *
	 * @param json
	 * @return String
	 */
	public static String parseUserBind(String json) {
		// The empty string doubles as the failure value, and the empty catch returns it without
		// logging when the text is not JSON or content is missing.
		String useruuid = "";
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject message = jobject.optJSONObject("content");
			useruuid = message.optString("uuid");
		} catch (Exception e) {
		}
		return useruuid;
	}

	/**
	 * 解析绑定返回的Mobile
	 *
	 * @param json
	 * @return String
	 */
	public static String parseUserBindNum(String json) {
		// Same path as parseUserBind, but it returns content.mobile.
		String moblie = "";
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject message = jobject.optJSONObject("content");
			moblie = message.optString("mobile");
		} catch (Exception e) {
		}
		return moblie;
	}

	/**
	 * 解析登录返回的UUID
	 *
	 * @param json
	 * @return String
	 */
	public static String parseUserLogin(String json) {
		// Reads content.uuid from a login reply; any failure returns "" silently.
		String useruuid = "";
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject message = jobject.optJSONObject("content");
			useruuid = message.optString("uuid");
		} catch (Exception e) {
		}
		return useruuid;
	}


	/**
	 * 解析登录返回的Mobile
	 *
	 * @param json
	 * @return String
	 */
	public static String parseUserLoginMobile(String json) {
		String moblie = "";
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject message = jobject.optJSONObject("content");
			moblie = message.optString("mobile");
		} catch (Exception e) {
		}
		return moblie;
	}
	/**
	 * 解析金币详单返回的数据
	 *
	 * @param json
	 * @return Model_MoneyDetail
	 */
	public final static ModelMoneyDetail parseMoneyDetail(String json) {
		ModelMoneyDetail detail = new ModelMoneyDetail();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject detailjson = jobject.optJSONObject("content");
			// A missing content returns a model with no fields set, never null.
			if (detailjson == null) {
				return detail;
			}
			// All money amounts are kept as strings, so a value like "12.50" keeps its exact text
			// form.
			detail.setTotal(detailjson.optString("total"));
			detail.setMoney(detailjson.optString("money"));
			detail.setUnlock_money(detailjson.optString("unlock_money"));
			detail.setDown_money(detailjson.optString("down_money"));
			detail.setBind_money(detailjson.optString("bind_money"));
			detail.setActive_money(detailjson.optString("active_money"));
			detail.setToday_money(detailjson.optString("today_money"));
			detail.setWeek_money(detailjson.optString("week_money"));
			detail.setLastweek_money(detailjson.optString("lastweek_money"));
			detail.setMonth_money(detailjson.optString("month_money"));
			detail.setLastmonth_money(detailjson.optString("lastmonth_money"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * 解析积分详单返回的数据
	 *
	 * @param json
	 * @return
	 */
	public final static ModelPointDetail parsePointDetail(String json) {
		ModelPointDetail detail = new ModelPointDetail();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject detailjson = jobject.optJSONObject("content");
			if (detailjson == null) {
				return detail;
			}
			// Same shape as parseMoneyDetail with point fields; share_points is read where the
			// money version reads bind_money.
			detail.setTotal(detailjson.optString("total"));
			detail.setPoints(detailjson.optString("points"));
			detail.setUnlock_points(detailjson.optString("unlock_points"));
			detail.setDown_points(detailjson.optString("down_points"));
			detail.setActive_points(detailjson.optString("active_points"));
			detail.setShare_points(detailjson.optString("share_points"));
			detail.setToday_points(detailjson.optString("today_points"));
			detail.setWeek_points(detailjson.optString("week_points"));
			detail.setLastweek_points(detailjson.optString("lastweek_points"));
			detail.setMonth_points(detailjson.optString("month_points"));
			detail.setLastmonth_points(detailjson.optString("lastmonth_points"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * 解析版本信息数据
	 *
	 * @param json
	 * @return Model_Version
	 */
	public final static ModelVersion parseVersion(String json) {
		ModelVersion version = new ModelVersion();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONArray param = jobject.optJSONArray("content");
			if (param == null) {
				return version;
			}
			// Only the first element of content is used and any later ones are ignored; for an
			// empty array this yields null, the next optString throws, and the returned version
			// has no fields set.
			JSONObject versionjson = param.optJSONObject(0);
			version.setVersionid(versionjson.optString("versionid"));
			version.setVersionName(versionjson.optString("versionName"));
			version.setVersionCode(versionjson.optString("versionCode"));
			version.setPath(versionjson.optString("path"));
			version.setSize(versionjson.optString("size"));
			version.setIntro(versionjson.optString("intro"));
			version.setAdddate(versionjson.optString("adddate"));
			// mustUpdate becomes 0 when the reply omits it.
			version.setMustUpdate(versionjson.optInt("mustUpdate", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 解析返回地址
	 *
	 * @param json
	 */
	public final static String parseLocation(String json) {
		String location = "";
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject locationjson = jobject.optJSONObject("content");
			// Any failure, including a missing content object, returns "".
			location = locationjson.optString("location");
		} catch (Exception e) {
		}
		return location;
	}

	/**
	 * 解析金币列表数据
	 *
	 * @param json
	 * @return Model_Money
	 */
	public final static ModelMoney parseMoney(String json) {
		ModelMoney money = new ModelMoney();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject moneyJson = jobject.optJSONObject("content");
			if (moneyJson == null) {
				return money;
			}
			money.setToday(moneyJson.optString("today"));
			money.setWeek(moneyJson.optString("week"));
			money.setMonth(moneyJson.optString("month"));
			money.setUse(moneyJson.optString("use"));
			money.setShare(moneyJson.optString("share"));
			// The four detail arrays are merged into one list in the order today, week, month,
			// share, with no marker of the period each entry came from; for example 2 today, 3
			// week, 0 month and 1 share entries give 6, and an entry sent in two arrays appears
			// twice.
			ArrayList<ModelIncomeDetail> detailist = new ArrayList<ModelIncomeDetail>();
			JSONArray todayArray = moneyJson.optJSONArray("today_detail");
			if (todayArray != null) {
				for (int i = 0; i < todayArray.length(); i++) {
					JSONObject joj = todayArray.optJSONObject(i);
					// Non-object elements are skipped with continue instead of ending the parse.
					if (joj == null) {
						continue;
					}
					ModelIncomeDetail detail = new ModelIncomeDetail();
					detail.setAdd_time(joj.optString("add_time"));
					detail.setBelong_type(joj.optInt("belong_type"));
					detail.setUnlock_type(joj.optInt("unlock_type"));
					detail.setIncome(joj.optString("income"));
					detail.setType(joj.optInt("type"));
					detailist.add(detail);
				}
			}
			JSONArray weekArray = moneyJson.optJSONArray("week_detail");
			if (weekArray != null) {
				for (int i = 0; i < weekArray.length(); i++) {
					JSONObject joj = weekArray.optJSONObject(i);
					if (joj == null) {
						continue;
					}
					ModelIncomeDetail detail = new ModelIncomeDetail();
					detail.setAdd_time(joj.optString("add_time"));
					detail.setBelong_type(joj.optInt("belong_type"));
					detail.setUnlock_type(joj.optInt("unlock_type"));
					detail.setIncome(joj.optString("income"));
					detail.setType(joj.optInt("type"));
					detailist.add(detail);
				}
			}
			JSONArray monthArray = moneyJson.optJSONArray("month_detail");
			if (monthArray != null) {
				for (int i = 0; i < monthArray.length(); i++) {
					JSONObject joj = monthArray.optJSONObject(i);
					if (joj == null) {
						continue;
					}
					ModelIncomeDetail detail = new ModelIncomeDetail();
					detail.setAdd_time(joj.optString("add_time"));
					detail.setBelong_type(joj.optInt("belong_type"));
					detail.setUnlock_type(joj.optInt("unlock_type"));
					detail.setIncome(joj.optString("income"));
					detail.setType(joj.optInt("type"));
					detailist.add(detail);
				}
			}
			JSONArray shareArray = moneyJson.optJSONArray("share_detail");
			if (shareArray != null) {
				for (int i = 0; i < shareArray.length(); i++) {
					JSONObject joj = shareArray.optJSONObject(i);
					if (joj == null) {
						continue;
					}
					ModelIncomeDetail detail = new ModelIncomeDetail();
					detail.setAdd_time(joj.optString("add_time"));
					detail.setBelong_type(joj.optInt("belong_type"));
					detail.setUnlock_type(joj.optInt("unlock_type"));
					detail.setIncome(joj.optString("income"));
					detail.setType(joj.optInt("type"));
					detailist.add(detail);
				}
			}
			// The list is attached only after all four arrays are read, so a failure before this
			// point leaves the summary strings set but no detail list.
			money.setDetailList(detailist);
		} catch (JSONException e) {
			// Only JSONException is caught here, so a runtime exception thrown by a setter reaches
			// the caller, unlike in the list parsers that catch Exception.
			e.printStackTrace();
		}

		return money;
	}

	/**
	 * 解析积分列表数据
	 *
	 * @param json
	 * @return Model_Point
	 */
	public final static ModelPoint parsePoint(String json) {
		ModelPoint point = new ModelPoint();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject pointJson = jobject.optJSONObject("content");
			if (pointJson == null) {
				return point;
			}
			point.setToday(pointJson.optString("today"));
			point.setWeek(pointJson.optString("week"));
			point.setMonth(pointJson.optString("month"));
			// info and active take the place of parseMoney's use and share summaries.
			point.setInfo(pointJson.optString("info"));
			point.setActive(pointJson.optString("active"));

			ArrayList<ModelIncomeDetail> detailist = new ArrayList<ModelIncomeDetail>();
			JSONArray todayArray = pointJson.optJSONArray("today_detail");
			if (todayArray != null) {
				for (int i = 0; i < todayArray.length(); i++) {
					JSONObject joj = todayArray.optJSONObject(i);
					if (joj == null) {
						continue;
					}
					ModelIncomeDetail detail = new ModelIncomeDetail();
					detail.setAdd_time(joj.optString("add_time"));
					detail.setBelong_type(joj.optInt("belong_type"));
					detail.setUnlock_type(joj.optInt("unlock_type"));
					detail.setIncome(joj.optString("income"));
					detail.setType(joj.optInt("type"));
					detailist.add(detail);
				}
			}
			JSONArray weekArray = pointJson.optJSONArray("week_detail");
			if (weekArray != null) {
				for (int i = 0; i < weekArray.length(); i++) {
					JSONObject joj = weekArray.optJSONObject(i);
					if (joj == null) {
						continue;
					}
					ModelIncomeDetail detail = new ModelIncomeDetail();
					detail.setAdd_time(joj.optString("add_time"));
					detail.setBelong_type(joj.optInt("belong_type"));
					detail.setUnlock_type(joj.optInt("unlock_type"));
					detail.setIncome(joj.optString("income"));
					detail.setType(joj.optInt("type"));
					detailist.add(detail);
				}
			}
			JSONArray monthArray = pointJson.optJSONArray("month_detail");
			if (monthArray != null) {
				for (int i = 0; i < monthArray.length(); i++) {
					JSONObject joj = monthArray.optJSONObject(i);
					if (joj == null) {
						continue;
					}
					ModelIncomeDetail detail = new ModelIncomeDetail();
					detail.setAdd_time(joj.optString("add_time"));
					detail.setBelong_type(joj.optInt("belong_type"));
					detail.setUnlock_type(joj.optInt("unlock_type"));
					detail.setIncome(joj.optString("income"));
					detail.setType(joj.optInt("type"));
					detailist.add(detail);
				}
			}
			// The fourth array read here is info_detail rather than share_detail, and its entries
			// join the same merged list.
			JSONArray shareArray = pointJson.optJSONArray("info_detail");
			if (shareArray != null) {
				for (int i = 0; i < shareArray.length(); i++) {
					JSONObject joj = shareArray.optJSONObject(i);
					if (joj == null) {
						continue;
					}
					ModelIncomeDetail detail = new ModelIncomeDetail();
					detail.setAdd_time(joj.optString("add_time"));
					detail.setBelong_type(joj.optInt("belong_type"));
					detail.setUnlock_type(joj.optInt("unlock_type"));
					detail.setIncome(joj.optString("income"));
					detail.setType(joj.optInt("type"));
					detailist.add(detail);
				}
			}
			point.setDetailList(detailist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return point;

	}

	/**
	 * 解析返回中的准备数据，如果成功返回0，解析失败返回-1，否则返回响应码
	 * 
	 * @param json
	 * @return
	 */
	public final static int parserPre(String json) {
		// Returns the reply's code, or -1 when code is absent or not numeric or the text fails to
		// parse; for example {"code":0} returns 0 with no logging or other side effects.
		int result = -1;
		try {
			JSONObject jobject = new JSONObject(json);
			result = jobject.optInt("code", -1);
			if (result != 0) {
				// The message is read only to build the error log line.
				String msg = jobject.optString("message");
				Log.e("ParseJsonUtil->parserPrepare", "ERROE MSG:" + result
						+ " " + msg);
				// Code 203 registers again (SQUserRegister) only while the current user is not
				// registered. A registered user gets just the log line.
				if (result == 203) {
					Log.d("ParseJsonUtil->parserPrepare",
							"uuid Error so " + "go to register");
					if (!SqAdApplication.modelUser.isIs_register()) {// 认证过不再重复
						SqAdApplication
								.getInstance()
								.dobusiness(
										AppConst.SQUserRegister,
										null, null);
					}
				}
				// Code 10000 replaces the current account with a new visitor user, but only when
				// no registration is under way (doingRegister). The visitor is saved locally and
				// assigned to SqAdApplication.modelUser before it registers again (SQUserRegister).
				if(result==10000 && !SqAdApplication.getInstance().doingRegister){//用户切换成游客
					Toast.makeText(SqAdApplication.getInstance(),"您的账号已经在其他设备登陆，现在为您切换为游客账号",Toast.LENGTH_LONG).show();
					ModelUser newUser=SqAdApplication.getInstance().userController.createVisitorUser();
					SqAdApplication.getInstance().userController.saveUserInfoToLocal(SqAdApplication.getInstance().dbOperate, newUser);
					SqAdApplication.modelUser=newUser;
					SqAdApplication.getInstance().dobusiness(AppConst.SQUserRegister,
							null, null);
				}
			}
		} catch (Exception e) {
			// The catch also covers exceptions from the logging, toast, account or register calls
			// above, so a failure there turns a code that was already read into -1.
			result = -1;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回游戏结果数据
	 * 
	 * @param json
	 * @return
	 */
	public static String[] parseGameResult(String json) {
		// Slots hold flag, result and points in that order, preset to "" so a missing content
		// object yields three empty strings.
		String[] result = new String[3];
		result[0] = "";
		result[1] = "";
		result[2] = "";
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject resultjson = jobject.optJSONObject("content");
			if (resultjson == null) {
				return result;
			}
			result[0] = resultjson.optString("flag");
			result[1] = resultjson.optString("result");
			result[2] = resultjson.optString("points");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 绑定手机返回值
	 * 
	 * @param json
	 * @return
	 */
	public static int parseBindMoblie(String json) {
		// parserPre runs first, with its logging, re-registration and visitor switch, and its code
		// is the value returned unless isfirst changes it; text that fails to parse returns -1
		// through the catch below.
		int result = parserPre(json);
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject resultjson = jobject.optJSONObject("content");
			if (resultjson == null) {
				return result;
			}
			String isfrist = resultjson.optString("isfirst");
			// isfirst "1" shows rebate_notice and sets the result to 1 whatever the code was; for
			// example code 0 with isfirst "1" returns 1, while any other isfirst value, including
			// an absent one, keeps the code.
			if (isfrist.equals("1")) {
				// 显示邀请信息
				SqAdApplication
						.getInstance()
						.notificationController
						.showNormal(
								SqAdApplication
										.getInstance()
										.getResources()
										.getString(R.string.rebate_notice));
				result = 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回推送接收结果
	 * 
	 * @param json
	 * @return
	 */
	public static boolean parsePushUserInfo(String json) {
		// Returns true only when parserPre yields 0.
		int result = parserPre(json);
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject resultjson = jobject.optJSONObject("content");
			if (resultjson == null) {
				return result == 0;
			}
			String isfrist = resultjson.optString("isfirst");
			// The notification is shown on isfirst "1" even when the code is non-zero, in which
			// case the method still returns false.
			if (isfrist.equals("1")) {
				// 显示邀请信息
				SqAdApplication
						.getInstance()
						.notificationController
						.showNormal(
								SqAdApplication
										.getInstance()
										.getResources()
										.getString(R.string.rebate_notice));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result == 0;
	}

	/**
	 * 返回注册结果
	 * 
	 * @param json
	 * @return
	 */
	public static String[] parseRegister(String json) {
		// Index 0 holds the uuid and index 1 the mobile; both stay "" when content is missing or
		// parsing fails.
		String[] userData = { "", "" };
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject resultjson = jobject.optJSONObject("content");
			if (resultjson == null) {
				return userData;
			}
			String uuid = resultjson.optString("uuid");
			String mobile = resultjson.optString("mobile");
			userData[0] = uuid;
			userData[1] = mobile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userData;
	}

	/**
	 * 解析以逗号分隔的标签数据
	 *
	 * @param json
	 * @return
	 */
	public static ArrayList<String> parseGetTagInfo(String json) {
		ArrayList<String> tagsList = new ArrayList<String>();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject resultjson = jobject.optJSONObject("content");
			if (resultjson == null) {
				return tagsList;
			}
			String tagData = resultjson.optString("tagdata");
			if (StringUtil.stringIsValid(tagData)) {
				// String.split drops trailing empty pieces but keeps leading and inner ones and
				// trims nothing: "a,,b," gives ["a", "", "b"], ",a" gives ["", "a"], and "a, b"
				// gives "a" and " b".
				String[] tagsData = tagData.split(",");
				for (int i = 0; i < tagsData.length; i++) {
					tagsList.add(tagsData[i]);
				}
				return tagsList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagsList;
	}
	/**
	 * 解析以逗号分隔的签到数据
	 *
	 * @param json
	 * @return
	 */
	public static ArrayList<String> parseGetSignData(String json) {
		ArrayList<String> signList = new ArrayList<String>();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONObject resultjson = jobject.optJSONObject("content");
			if (resultjson == null) {
				return signList;
			}
			String signData = resultjson.optString("signdata");
			if (StringUtil.stringIsValid(signData)) {
				// Follows the same split rules as parseGetTagInfo, applied to signdata; text that
				// StringUtil.stringIsValid rejects leaves the list empty.
				String[] signsData = signData.split(",");
				for (int i = 0; i < signsData.length; i++) {
					signList.add(signsData[i]);
				}
				return signList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signList;
	}
}
