/*
 * String checks, lenient number parsing, cent-to-yuan conversion and file names taken from URLs.
 * The number parsers return 0 instead of throwing. The money converters let NumberFormatException
 * or NullPointerException through to the caller.
 */
package com.dalralio.ads.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

	/**
	 * null and "" are not valid.
	 */
	public static boolean stringIsValid(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean stringIsNull(String str) {
		return !stringIsValid(str);
	}

	/**
	 * 0 for null, "" or junk.
	 */
	public static int getInt(String str) {
		try {
			// trim lets " 42 " parse; null, text, and values beyond int range such as "3000000000"
			// all end in the catch and give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Like getInt, but a decimal such as "12.5" gives its whole part.
	 */
	public static int toInt(String str) {
		// The cast truncates toward zero, so "-2.7" gives -2; parsing as a double also accepts
		// forms like "1e3", which gives 1000.
		return (int) getDouble(str);
	}

	public static double getDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 分转元: "150" gives "1.50". Throws on null or junk.
	 */
	public static String changeF2Y(String fen) throws Exception {
		return fen2yuan(fen, 2);
	}

	/**
	 * 分转元, 保留5位小数 (share income).
	 */
	public static String changeF2Ysave5(String fen) throws Exception {
		return fen2yuan(fen, 5);
	}

	private static String fen2yuan(String fen, int scale) {
		// Dividing by 100 always gives an exact decimal. Example: "150" becomes 1.5, then scale 2
		// gives "1.50"; "1" with scale 5 gives "0.01000". HALF_UP only matters for input that has
		// its own fraction.
		return new BigDecimal(fen.trim()).divide(new BigDecimal(100)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Banner image file name: the last segment of the url, "" for null or "".
	 */
	public static String getBannerNameByUrl(String url) {
		if (stringIsNull(url)) {
			return "";
		}
		// With no slash, lastIndexOf gives -1, so the whole url is returned; a trailing slash
		// gives "".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Lock-ad image file name: the last segment without its extension (".ad" is appended when
	 * stored), "" for null or "".
	 */
	public static String getImageNameByUrl(String url) {
		String name = getBannerNameByUrl(url);
		int dot = name.lastIndexOf('.');
		// Only the last dot counts, so "a/pic.v2.jpg" gives "pic.v2"; dot > 0 keeps a name such as
		// ".png" whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
