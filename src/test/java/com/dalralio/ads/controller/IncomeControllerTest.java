/*
 * Parses the money and point replies into IncomeController and saves them. It then parses a failed
 * reply (code 500) and saves again. Fresh controllers read back the stored values, which shows
 * that the failure left the earlier money in place and that an update time was written with it.
 */
package com.dalralio.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralio.ads.model.ModelMoney;
import com.dalralio.ads.model.ModelPoint;
import com.dalralio.ads.utils.StringUtil;

import org.junit.Test;

public class IncomeControllerTest extends StandInCase {

	@Test
	public void incomeIsStoredWithItsTimeAndAFailedReplyKeepsIt() throws Exception {
		IncomeController income = app().incomeController;
		// Before any reply, the stored money has no detail rows and the points have no update
		// time.
		assertEquals(0, income.getLocalMoney().getDetailList().size());
		assertFalse(StringUtil.stringIsValid(income.getLocalPoint().getUpdate_time()));

		income.parseMoney(reply(income::getMoneyJson));
		income.saveMoneyToLocal();
		income.parsePoint(reply(income::getPointJson));
		income.savePointToLocal();
		income.parseMoney("{\"code\":500}");
		income.saveMoneyToLocal();

		ModelMoney money = new IncomeController(app()).getLocalMoney();
		ModelPoint point = new IncomeController(app()).getLocalPoint();
		assertEquals("12", money.getToday());
		assertEquals("100", money.getUse());
		assertFalse(money.getDetailList().isEmpty());
		assertEquals("50", point.getInfo());
		assertTrue(StringUtil.stringIsValid(money.getUpdate_time()));
	}
}
