package com.belletra.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

	@Test
	public void requestGoesThroughServiceToServerAndBackToCallback() throws Exception {
		GameServer server = new GameServer(80).start();
		final JSONObject[] reply = new JSONObject[2];
		ServiceHost host = new ServiceHost();
		try {
			NetworkHelper.createSingleton(RuntimeEnvironment.getApplication());
			NetworkHelper.getSingleton().dynamicRegisterBroadcast(1002, (tag, json) -> reply[0] = json);
			NetworkHelper.getSingleton().requestByGet(new JSONObject().put("rty", "event").put("num", 2), 1002);
			assertTrue(host.runUntil(() -> reply[0] != null));
			assertEquals(1, reply[0].getInt("count"));
			Map<String, String> report = server.getReports().get(0);
			assertEquals("event", report.get("rty"));
			assertEquals("2", report.get("num"));
		} finally {
			server.stop();
		}
		// server gone: the callback gets an empty reply, the callers' sign of failure
		NetworkHelper.getSingleton().dynamicRegisterBroadcast(1003, (tag, json) -> reply[1] = json);
		NetworkHelper.getSingleton().requestByGet(new JSONObject().put("rty", "event"), 1003);
		assertTrue(host.runUntil(() -> reply[1] != null));
		assertEquals(0, reply[1].length());
	}
}
