/*
 * Feeds hand-written JSON replies to ParseJsonUtil and checks the models it builds: lock ads,
 * users, money and points with their detail lists, the ads-action flag, versions and home notices.
 * Every reply uses the code-and-content shape. When content is missing, each parser still returns
 * a model holding its defaults (empty strings, "0", -1 or empty lists) rather than failing.
 */
package com.dalralio.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.model.ModelHomeNotice;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.model.ModelMoney;
import com.dalralio.ads.model.ModelPoint;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.model.ModelVersion;

@RunWith(RobolectricTestRunner.class)
public class ParseJsonUtilTest {

	@Test
	public void lockAdKeepsItsKeysAndPointsAtTheDownloadedFile() {
		List<ModelLockAd> ads = ParseJsonUtil.parseLockAd("{\"code\":0,\"content\":[{\"adsid\":\"7\","
				+ "\"imagepath\":\"/img/a7.jpg\",\"link\":\"http://x\",\"unlock_rebate\":\"0.1\","
				+ "\"is_share\":true,\"lock_iconStyle\":3,\"tagdata\":\"1001,2003\"}]}");
		ModelLockAd ad = ads.get(0);
		assertEquals("http://x", ad.getLink());
		assertEquals("0.1", ad.getUnlock_rebate());
		assertTrue(ad.isIs_share());
		assertEquals(3, ad.getLock_iconStyle());
		// The reply has no sharetype key, yet the parsed ad reports 2.
		assertEquals(2, ad.getSharetype());
		assertEquals("1001,2003", ad.getTagdata());
		// A freshly parsed ad starts out not downloaded.
		assertFalse(ad.isIs_down());
		// DownloadADService writes SDCARD/_shuaqianAD/lockads/<adsid>/<name>.ad
		assertEquals(AppConst.SDCARD + AppConst.LOCKADS_DIR + "/7/"
				+ StringUtil.getImageNameByUrl("/img/a7.jpg") + ".ad", ad.getBigImagePath());
		// Building the path on an ad with no adsid or image path must not throw; there is no
		// assertion, only the call.
		new ModelLockAd().getBigImagePath();
		ModelLockAd same = new ModelLockAd();
		same.setAdsid("7");
		ArrayList<ModelLockAd> list = new ArrayList<ModelLockAd>(ads);
		// removeAll relies on equals, so an ad holding only adsid 7 removes the parsed ad;
		// equality goes by adsid.
		list.removeAll(List.of(same));
		assertTrue(list.isEmpty());
	}

	@Test
	public void userIsParsedAndMissingKeysStayEmpty() {
		ModelUser user = ParseJsonUtil.parseUserInfo("{\"code\":0,\"content\":{\"uuid\":\"u1\","
				+ "\"money\":\"12\",\"mobile\":\"13800000000\",\"bear\":1,\"car\":0}}");
		assertEquals("u1", user.getUUID());
		assertEquals("12", user.getMoney());
		assertEquals("13800000000", user.getMobile());
		// The numeric 1 and 0 in the reply become true and false.
		assertTrue(user.isBear());
		assertFalse(user.isCar());
		// Keys absent from the reply read as empty strings rather than null, and so do the fields
		// of a new ModelUser.
		assertEquals("", user.getEdu());
		ModelUser empty = new ModelUser();
		assertEquals("", empty.getJob());
		assertFalse(empty.isIs_register());
	}

	@Test
	public void moneyAndPointsMergeTheirDetailsAndDefaultToZero() throws Exception {
		ModelMoney money = ParseJsonUtil.parseMoney("{\"code\":0,\"content\":{\"today\":\"5\","
				+ "\"today_detail\":[{\"add_time\":\"t\",\"belong_type\":1,\"income\":\"5\"}],"
				+ "\"share_detail\":[{\"belong_type\":5,\"unlock_type\":2,\"type\":0}]}}");
		assertEquals("5", money.getToday());
		// today_detail and share_detail are merged into one list with the today entries first, so
		// the share entry with belong_type 5 is at index 1.
		assertEquals(2, money.getDetailList().size());
		assertEquals(5, money.getDetailList().get(1).getBelong_type());
		// IncomeAdapter puts the money in an Intent extra
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(money);
		ModelPoint point = ParseJsonUtil.parsePoint("{\"code\":0,\"content\":{\"info\":\"3\","
				+ "\"info_detail\":[{\"income\":\"3\",\"type\":1}]}}");
		assertEquals("3", point.getInfo());
		assertEquals("3", point.getDetailList().get(0).getIncome());
		// without content the defaults stay: "0" and an empty list
		ModelMoney none = ParseJsonUtil.parseMoney("{\"code\":0}");
		assertEquals("0", none.getToday());
		assertTrue(none.getDetailList().isEmpty());
		assertTrue(ParseJsonUtil.parsePoint("{\"code\":0}").getDetailList().isEmpty());
	}

	@Test
	public void adsActionReadsFirstAndAReplyWithoutContentObjectGivesMinusOne() {
		assertEquals(1, ParseJsonUtil.parseAdsAction("{\"code\":0,\"content\":{\"first\":1}}"));
		// Without content, or with content as an array instead of an object, the result is -1.
		assertEquals(-1, ParseJsonUtil.parseAdsAction("{\"code\":0}"));
		assertEquals(-1, ParseJsonUtil.parseAdsAction("{\"code\":0,\"content\":[]}"));
	}

	@Test
	public void versionAndNotices() {
		ModelVersion version = ParseJsonUtil.parseVersion("{\"code\":0,\"content\":[{\"versionid\":\"4\","
				+ "\"versionCode\":\"9\",\"intro\":\"a\\\\nb\",\"mustUpdate\":1}]}");
		assertEquals("4", version.getVersionid());
		assertEquals("9", version.getVersionCode());
		assertEquals("a\\nb", version.getIntro());
		assertEquals(1, version.getMustUpdate());
		assertEquals("", ParseJsonUtil.parseVersion("{\"code\":0}").getIntro());
		List<ModelHomeNotice> notices = ParseJsonUtil.parserHomeNotice("{\"code\":0,\"content\":["
				+ "{\"noticeid\":\"n1\",\"noticetitle\":\"T\",\"noticetype\":4,\"url\":\"http://u\"}]}");
		assertEquals("n1", notices.get(0).getNoticeid());
		assertEquals(4, notices.get(0).getNoticetype());
		assertEquals("http://u", notices.get(0).getUrl());
	}
}
