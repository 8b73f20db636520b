/*
 * For every ActionListener.Action, checks the log entries that the callbacks write. onSuccess
 * writes one entry whose tag names the action with success. Each onFailure call writes one entry
 * naming the failure, carries the exception's message when there is one, and still logs when the
 * exception is null.
 */
package com.dalralio.ads.myinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.dalralio.ads.myinterface.ActionListener.Action;

@RunWith(RobolectricTestRunner.class)
public class ActionListenerTest {

	@Test
	public void logsSuccessAndFailureOfEachAction() {
		for (Action action : Action.values()) {
			ActionListener listener = new ActionListener(RuntimeEnvironment.getApplication(), action, "lock/ads", "hello");
			// Clearing after construction leaves exactly the three entries that the calls below
			// produce.
			ShadowLog.clear();
			listener.onSuccess(null);
			listener.onFailure(null, new RuntimeException("broker gone"));
			listener.onFailure(null, null);
			List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
			assertEquals(3, logs.size());
			String name = action.name().toLowerCase();
			assertTrue(logs.get(0).tag, logs.get(0).tag.contains(name + " succee"));
			assertTrue(logs.get(1).tag.contains(name + " fail"));
			assertTrue(logs.get(1).msg.contains("broker gone"));
			assertTrue(logs.get(2).tag.contains(name + " fail"));
		}
		ShadowLog.clear();
		new ActionListener(RuntimeEnvironment.getApplication(), Action.PUBLISH, "lock/ads", "hello").onSuccess(null);
		// The success message ends with the topic and the payload joined by a colon.
		assertTrue(ShadowLog.getLogs().get(0).msg.endsWith("lock/ads:hello"));
	}
}
