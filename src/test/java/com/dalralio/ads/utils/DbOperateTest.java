/*
 * Exercises DbOperate against the Robolectric application's database: the single user row, lock
 * ads and their show records, banners, products grouped by sort id, and the region tables. Each
 * test builds its state with DbOperate's own inserts and checks it with its finders. The
 * assertions therefore depend on the exact rules those finders apply, such as date ranges, the
 * download flag and tag matching.
 */
package com.dalralio.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalralio.ads.model.ModelBannerAd;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.model.ModelMallProduct;
import com.dalralio.ads.model.ModelSpinnerItem;
import com.dalralio.ads.model.ModelUser;

@RunWith(RobolectricTestRunner.class)
public class DbOperateTest {

	private final DbOperate db = new DbOperate(RuntimeEnvironment.getApplication());

	@Test
	public void userRowIsSharedAndUpdateKeepsRegister() {
		// Even after the row is deleted, findUserInfo returns a user whose fields read as empty
		// strings.
		db.deleteUserInfo();
		assertEquals("", db.findUserInfo().getUUID());
		ModelUser user = new ModelUser();
		user.setUUID("u1");
		user.setIs_register(true);
		db.insertUserInfo(user);
		user = new ModelUser();
		user.setUUID("u1");
		user.setEdu("本科");
		// The update carries only uuid and edu; the checks below show it writes edu, leaves city
		// empty and keeps is_register true from the insert.
		assertTrue(db.updateUserInfo(user));
		db.closeDb();
		// Closing and reading through a second instance shows that the row was written to the
		// database, not kept in the first object.
		ModelUser found = new DbOperate(RuntimeEnvironment.getApplication(), 0).findUserInfo();
		assertEquals("本科", found.getEdu());
		assertEquals("", found.getCity());
		assertTrue(found.isIs_register());
	}

	private ModelLockAd ad(String adsid, String start, String end) {
		ModelLockAd ad = new ModelLockAd();
		ad.setAdsid(adsid);
		ad.setStart_time(start);
		ad.setEnd_time(end);
		// A whole-day schedule keeps the daily window from hiding the ad at whatever time the run
		// happens.
		ad.setSchedule_start("00:00");
		ad.setSchedule_end("23:59");
		ad.setTagdata("1001,2003");
		return ad;
	}

	@Test
	public void lockAdShowsOnceDownloadedAndRecordsItsShows() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		db.saveLockAd(ad("a1", today, today));
		db.saveLockAd(ad("old", "2000-01-01", "2000-01-02"));
		// Nothing is listed while no ad has its image marked as downloaded.
		assertTrue(db.findNeedToShowAdID().isEmpty());
		db.updateAdImgIsDown("a1", true);
		int id = db.findLockAdByAdsid("a1").getId();
		// Saving the same adsid again keeps its row id and its downloaded flag, because a1 is
		// still listed below; a save of a known ad acts as an update.
		db.saveLockAd(ad("a1", today, today));
		assertEquals(id, db.findLockAdByAdsid("a1").getId());
		assertEquals(Arrays.asList("a1"), db.findNeedToShowAdID());
		// Tags match whole comma-separated entries: 2003 finds both ads tagged 1001,2003, while
		// 200, a prefix of 2003, finds none.
		assertEquals(2, db.findLockAdByTag("2003").size());
		assertTrue(db.findLockAdByTag("200").isEmpty());

		assertFalse(db.checkAdIfShow("a1"));
		db.insertNewShow("a1");
		db.insertNewShow("old");
		assertTrue(db.checkAdIfShow("a1"));
		// Show records carry a number: after a1 is updated to 2, a lookup for 2 succeeds and a
		// lookup for 1 fails.
		assertTrue(db.updataShowById("a1", 2));
		assertTrue(db.findShowByAdid("a1", 2));
		assertFalse(db.findShowByAdid("a1", 1));

		// Only the ad whose end date has passed counts as old. Deleting old ads and then old shows
		// also removes that ad's show record and leaves a1 as the only lock ad.
		assertEquals(Arrays.asList("old"), db.findOldAd());
		db.deleteOldAd();
		db.deleteOldShow();
		assertFalse(db.checkAdIfShow("old"));
		assertEquals(1, db.findAllLockAd().size());
	}

	@Test
	public void bannerUpdateKeepsDownloadFlags() {
		ModelBannerAd banner = new ModelBannerAd();
		banner.setBannerid("b1");
		banner.setImgurl("http://img/1.png");
		db.insertBannerAd(banner);
		db.updateBannerLeng("b1", 100);
		// Length and download flag are set after the insert, so the update below can show that it
		// does not reset them.
		db.updateBannerIsDown("b1", true);
		banner.setOuturl("http://out");
		assertTrue(db.upDateBannerAd(banner, "b1"));
		ModelBannerAd stored = db.findAllBannerAdID().get(0);
		assertEquals("http://out", stored.getOuturl());
		assertTrue(stored.isIs_down());
		assertEquals(100, db.getBannerLeng("b1"));
		// With 2 as its first argument, doDeleteById removes the banner b1, emptying the banner
		// list.
		db.doDeleteById(2, "b1");
		assertTrue(db.findAllBannerAdID().isEmpty());
	}

	@Test
	public void productsArePagedBySort() {
		// Each entry is sortid:productid, so p1 and p3 share sort 10 and come back in insertion
		// order.
		for (String s : new String[] { "10:p1", "11:p2", "10:p3" }) {
			ModelMallProduct p = new ModelMallProduct();
			p.setSortid(s.split(":")[0]);
			p.setProductid(s.split(":")[1]);
			db.insertProduct(p);
		}
		List<ModelMallProduct> sort10 = db.findProductsBySort("10");
		assertEquals("p1", sort10.get(0).getProductid());
		assertEquals("p3", sort10.get(1).getProductid());
		// Deleting the products of sort 10 leaves sort 11 untouched.
		db.deleteOldProduct("10");
		assertTrue(db.findProductsBySort("10").isEmpty());
		assertEquals(1, db.findProductsBySort("11").size());
	}

	@Test
	public void regionsComeFromRawCity() {
		// Province, city and district rows come from the bundled region data: the first province
		// is code 11, and the first district of its first city is code 110101.
		ModelSpinnerItem beijing = db.findAllProvince().get(0);
		assertEquals("11", beijing.getCode());
		assertEquals("北京市", beijing.getName());
		String city = db.findAllCity("11").get(0).getCode();
		ModelSpinnerItem district = db.findAllDistrict(city).get(0);
		assertEquals("110101", district.getCode());
		assertEquals("东城区", district.getName());
	}
}
