/*
 * Feeds three registration replies for request 49 straight into BussinessService.onComplete and
 * checks the stored user after each. Code 10001 creates a new, unregistered visitor, makes it
 * SqAdApplication.modelUser and starts DOWHAT 2. Code 503 only shows a toast with the bound mobile
 * number and sets isBind to 0, without adopting the reply's uuid. Code 504 adopts the reply's uuid
 * as a registered user.
 */
package com.dalralio.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalralio.ads.AppRun;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.service.BussinessService;
import com.dalralio.ads.utils.DbOperate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration (49) as BussinessService runs it with UserController. */
public class UserControllerTest extends StandInCase {

	@Test
	public void repliesSwitchToANewVisitorWarnOrAdoptTheBoundUser() throws Exception {
		DbOperate db = app().dbOperate;
		BussinessService service = service();
		String visitor = db.findUserInfo().getUUID();
		// Drains earlier starts so that index 0 below is the service started by the 10001 reply.
		started();

		service.onComplete("{\"code\":10001}", 49);
		assertNotEquals(visitor, db.findUserInfo().getUUID());
		assertFalse(db.findUserInfo().isIs_register());
		assertEquals(db.findUserInfo().getUUID(), SqAdApplication.modelUser.getUUID());
		assertEquals("2", started().get(0).getStringExtra("DOWHAT"));

		service.onComplete("{\"code\":503,\"content\":{\"uuid\":\"u503\",\"mobile\":\"5678\"}}", 49);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("5678"));
		assertEquals("0", app().gSPUtil.get("isBind"));
		assertFalse(db.findUserInfo().getUUID().equals("u503"));

		service.onComplete("{\"code\":504,\"content\":{\"uuid\":\"u504\"}}", 49);
		assertEquals("u504", db.findUserInfo().getUUID());
		assertTrue(db.findUserInfo().isIs_register());
		// After the 504 reply, lock ads are stored asynchronously, so the check waits until three
		// are present.
		AppRun.await(() -> db.findAllLockAd().size() == 3);
	}
}
