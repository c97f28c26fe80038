package com.brivanix.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.api.DmUserHandle;
import com.brivanix.sdk.api.DmWlanUser;
import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.api.DmZapyaSDKTest;
import com.brivanix.sdk.core.SocketConnection;

import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

	private final List<Object> done = new CopyOnWriteArrayList<Object>();

	private TaskRunner runner() {
		TaskRunner runner = new TaskRunner(new TaskRunner.TaskListener() {
			public void onGroupCompleted(TaskGroup group) { done.add(group); }
			public void onTaskCompleted(BaseTask task) { done.add(task); }
		});
		runner.start();
		return runner;
	}

	private void waitFor(Object o) throws InterruptedException {
		for (int i = 0; i < 500 && !done.contains(o); i++) Thread.sleep(10);
		assertTrue(done.contains(o));
	}

	@Test
	public void aGroupRunsInOrderStopsAtAFailureAndIsCancelled() throws Exception {
		DmWlanUser peer = DmWlanUser.fromJson("{\"NICK\":\"Bo\",\"IMEI\":\"b-1\",\"IP\":\"10.0.0.9\"}");
		WaitSignalTask loggedIn = new WaitSignalTask(peer);
		WaitSignalTask rejected = new WaitSignalTask(peer);
		WaitSignalTask never = new WaitSignalTask(peer);
		loggedIn.onUserLogin(new DmUserHandle("Bo", "10.0.0.9"));
		rejected.onUserResponse(DmWlanUser.fromJson("{\"NICK\":\"Al\",\"IMEI\":\"x\",\"IP\":\"10.0.0.8\"}"), false);
		rejected.onUserResponse(peer, true);
		rejected.onUserResponse(peer, false);
		TaskGroup group = new TaskGroup(new TaskCommand(2));
		group.addTask(loggedIn);
		group.addTask(rejected);
		group.addTask(never);
		TaskRunner runner = runner();
		runner.setGroup(group);
		waitFor(group);
		assertEquals(3, done.size());
		assertTrue(loggedIn.getResult().isSuccess());
		assertSame(rejected, group.getCurrentTask());
		assertEquals(3, group.getErrorCode());
		assertSame(peer, rejected.getResult().get("wlan_user"));
		assertFalse(runner.isIdle());
		runner.clearGroup(group);
		assertTrue(runner.isIdle());

		WaitSignalTask waiting = new WaitSignalTask(peer);
		TaskGroup second = new TaskGroup(new TaskCommand(2));
		second.addTask(waiting);
		runner.setGroup(second);
		Thread.sleep(200);
		assertFalse(done.contains(second));
		runner.cancelCurrentGroup();
		waitFor(second);
		assertFalse(waiting.getResult().isSuccess());
		assertEquals(0, waiting.getResult().getErrorCode());
		runner.interrupt();
	}

	@Test
	public void connectHostRetriesUntilTheHostListensAndGivesUpAfterThree() throws Exception {
		DmZapyaSDKTest.setWifi(RuntimeEnvironment.getApplication(), "127.0.0.5");
		DmZapyaSDK.setConext(RuntimeEnvironment.getApplication());
		ServerSocket host = new ServerSocket();
		host.bind(new InetSocketAddress("127.0.0.1", 0));
		int port = host.getLocalPort();
		host.close();

		ConnectHostTask task = new ConnectHostTask(port);
		task.run();
		assertEquals(100, task.getResult().getErrorCode());

		task = new ConnectHostTask(port);
		Thread late = new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					ServerSocket s = new ServerSocket();
					s.bind(new InetSocketAddress("127.0.0.1", port));
					s.accept().close();
					s.close();
				} catch (Exception e) {
				}
			}
		};
		late.start();
		task.run();
		assertTrue(task.getResult().isSuccess());
		assertEquals("127.0.0.1", ((SocketConnection) task.getResult().get("client")).getAddress());
		assertEquals("127.0.0.5", task.getResult().get("local_ip"));
		late.join();

		JoinWlanTask cancelled = new JoinWlanTask("127.0.0.1", port);
		cancelled.cancel();
		cancelled.run();
		assertFalse(cancelled.getResult().isSuccess());
		assertEquals(DmConnectionState.STATE_IDLE, cancelled.getState());
	}
}
