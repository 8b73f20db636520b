/*
 * Checks how TimeUtil normalises ad dates and daily times, and its download-hour window, which it
 * reads from adDownStartTime and adDownEndTime in the application preferences.
 */
package com.dalralio.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalralio.ads.SqAdApplication;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	@Test
	public void lockAdDatesAndDailyTimesTakeTheFormsTheAdListMatches() {
		assertEquals("2024-03-05", TimeUtil.formatDate("2024-03-05 10:20:00"));
		// Slash dates gain zero padding, and an all-digit string is read as a seconds timestamp
		// and formatted the way TimeStamp2Date does.
		assertEquals("2024-03-05", TimeUtil.formatDate("2024/3/5"));
		assertEquals(TimeUtil.TimeStamp2Date("1709605200", "yyyy-MM-dd"), TimeUtil.formatDate("1709605200"));
		assertEquals("08:05", TimeUtil.formatTime("8:05"));
		// A time that comes with a date keeps only its padded hour and minute, and text that is
		// not a time is returned unchanged.
		assertEquals("09:30", TimeUtil.formatTime("2024-03-05 9:30:00"));
		assertEquals("soon", TimeUtil.formatTime("soon"));
		assertEquals("", TimeUtil.formatDate(null));
		assertTrue(TimeUtil.getNowTimeStr().matches("\\d{14}"));
	}

	@Test
	public void downloadWindowMayRunOverMidnight() {
		SharedPreferencesUtil prefs = SqAdApplication.getInstance().gSPUtil;
		// With no window stored, downloading is allowed.
		assertTrue(TimeUtil.inTimetoDown());
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// A window from the next hour round to the previous hour wraps past midnight and leaves
		// out only the current hour, so downloading is refused.
		prefs.addPair("adDownStartTime", String.valueOf((hour + 1) % 24));
		prefs.addPair("adDownEndTime", String.valueOf((hour + 23) % 24));
		assertFalse(TimeUtil.inTimetoDown());
		// From the previous hour to minute 59 of the current hour covers now, even when that span
		// crosses midnight.
		prefs.addPair("adDownStartTime", String.valueOf((hour + 23) % 24));
		prefs.addPair("adDownEndTime", String.valueOf(hour) + ":59");
		assertTrue(TimeUtil.inTimetoDown());
	}
}
