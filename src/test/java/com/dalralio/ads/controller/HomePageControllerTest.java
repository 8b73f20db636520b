/*
 * Passes the same home-notice reply to BussinessService twice as request 33. After the repeat,
 * noticeList must be empty, so a notice handled once is not queued again.
 */
package com.dalralio.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralio.ads.service.BussinessService;

import org.junit.Test;

public class HomePageControllerTest extends StandInCase {

	@Test
	public void aNoticeIsQueuedOnlyOnce() throws Exception {
		String reply = reply(app().homePageController::getHomeNoticeJson);
		BussinessService service = service();
		// each reply queues its new home notices (type 3) and shows the first queued one
		service.onComplete(reply, 33);
		assertEquals(1, app().noticeList.size());
		service.onComplete(reply, 33);
		assertTrue(app().noticeList.isEmpty());
	}
}
