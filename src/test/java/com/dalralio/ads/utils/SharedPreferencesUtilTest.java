/*
 * Checks SharedPreferencesUtil on its default file and on a named file. A missing key reads as an
 * empty string or as the supplied default, addLastADID stores under lastshowadid and deleteAll
 * clears it. A value written through the named file is a plain string there and cannot be seen
 * through the default file.
 */
package com.dalralio.ads.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void missingKeyReadsEmptyAndLastAdIdIsStored() {
		SharedPreferencesUtil util = new SharedPreferencesUtil(context);
		assertEquals("", util.get("first"));
		assertEquals("1", util.get("lockcolor", "1"));
		util.addLastADID("7");
		assertEquals("7", util.get("lastshowadid"));
		util.deleteAll();
		assertEquals("", util.get("lastshowadid"));
	}

	@Test
	public void namedFileHoldsPlainStrings() {
		new SharedPreferencesUtil(context, "lock", Context.MODE_PRIVATE).addPair("imglockpass", "123");
		assertEquals("123", context.getSharedPreferences("lock", 0).getString("imglockpass", null));
		assertEquals("", new SharedPreferencesUtil(context).get("imglockpass"));
	}
}
