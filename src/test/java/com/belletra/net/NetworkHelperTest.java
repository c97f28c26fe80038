package com.belletra.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belletra.net.http.HttpUtil;
import com.belletra.net.service.SendMessageManager;
import com.belletra.net.service.TaskRunManager;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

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

	@Test
	public void destroyUnregistersTheReplyReceivers() {
		NetworkHelper.createSingleton(RuntimeEnvironment.getApplication());
		NetworkHelper helper = NetworkHelper.getSingleton();
		helper.dynamicRegisterBroadcast(1004, (tag, json) -> { });
		Intent reply = new Intent(HttpUtil.BROADCAST_ACTION_FILTER_PUBLIC_PREFIX + 1004);
		ShadowApplication application = shadowOf((Application) helper.mContext.getApplicationContext());
		assertTrue(application.hasReceiverForIntent(reply));
		helper.desdroy();
		assertFalse(application.hasReceiverForIntent(reply));
	}

	@Test
	public void requestCancelledBeforeItRunsLetsTheNextOneRun() throws Exception {
		SendMessageManager manager = new SendMessageManager();
		Field field = SendMessageManager.class.getDeclaredField("taskRunManager");
		field.setAccessible(true);
		// the sending thread is busy, so the first request waits unstarted when the second (same tag) cancels it
		CountDownLatch busy = new CountDownLatch(1);
		((TaskRunManager) field.get(manager)).submit(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		List<Integer> replies = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what));
		manager.sendMessage(handler, new ArrayList<>(), 1002, 0);
		manager.sendMessage(handler, new ArrayList<>(), 1002, 0);
		busy.countDown();
		assertTrue(new ServiceHost().runUntil(() -> !replies.isEmpty()));
		assertEquals(List.of(1002), replies);
	}
}
