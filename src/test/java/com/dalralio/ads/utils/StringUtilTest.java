/*
 * Pins StringUtil's parsing rules: null and empty strings are invalid, number parsing yields zero
 * on junk instead of throwing, fen amounts become yuan strings with fixed decimals, and image
 * names are taken from URL paths.
 */
package com.dalralio.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void nullAndEmptyAreNotValid() {
		assertFalse(StringUtil.stringIsValid(null));
		assertFalse(StringUtil.stringIsValid(""));
		assertTrue(StringUtil.stringIsNull(""));
		assertTrue(StringUtil.stringIsValid("a"));
	}

	@Test
	public void numbersGiveZeroOnJunk() {
		// getInt trims surrounding spaces, while toInt accepts a decimal and drops the fraction,
		// so 12.5 gives 12.
		assertEquals(12, StringUtil.getInt(" 12 "));
		assertEquals(0, StringUtil.getInt(null));
		assertEquals(0, StringUtil.getInt("abc"));
		assertEquals(12, StringUtil.toInt("12.5"));
		assertEquals(0, StringUtil.toInt(""));
		assertEquals(1.5, StringUtil.getDouble("1.5"), 0);
		assertEquals(0, StringUtil.getDouble("x"), 0);
	}

	@Test
	public void fenBecomesYuan() throws Exception {
		// 150 fen divided by 100 is 1.5 yuan, written with two decimals as 1.50; the input 150.0
		// gives the same result.
		assertEquals("1.50", StringUtil.changeF2Y("150"));
		assertEquals("1.50", StringUtil.changeF2Y("150.0"));
		assertEquals(1.5, StringUtil.getDouble(StringUtil.changeF2Y("150")), 0);
		// changeF2Ysave5 keeps five decimals: 0.5 fen is 0.005 yuan, written as 0.00500.
		assertEquals("0.00500", StringUtil.changeF2Ysave5("0.5"));
	}

	/**
	 * Unlike the number helpers, changeF2Y lets junk input throw.
	 */
	@Test(expected = Exception.class)
	public void junkFenThrows() throws Exception {
		StringUtil.changeF2Y("abc");
	}

	@Test
	public void imageNamesComeFromTheUrl() {
		// Banner names keep their extension and ad image names drop it, while a null or empty URL
		// gives an empty name.
		assertEquals("b1.jpg", StringUtil.getBannerNameByUrl("/upload/banner/b1.jpg"));
		assertEquals("ad1", StringUtil.getImageNameByUrl("/upload/ads/ad1.png"));
		assertEquals("", StringUtil.getImageNameByUrl(null));
		assertEquals("", StringUtil.getImageNameByUrl(""));
	}
}
