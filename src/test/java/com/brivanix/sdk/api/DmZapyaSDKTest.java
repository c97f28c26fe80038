package com.brivanix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brivanix.sdk.core.MessageCodec;
import com.brivanix.sdk.core.PacketHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DmZapyaSDKTest {

	private final List<String> events = new CopyOnWriteArrayList<String>();
	private DmZapyaSDK sdk;

	private final DmZapyaSDKCallback recorder = new DmZapyaSDKCallback() {
		public void message(JSONObject msg) { events.add("msg " + msg); }
		public void rawMessage(String msg, String ip) { events.add("raw " + msg + " " + ip); }
		public void sdkStateChanged(int type, DmSDKState state) { events.add("sdk " + state); }
		public void hotspotNetworkUpdate(List<DmNetworkInfo> groups) {
			StringBuilder names = new StringBuilder("networks");
			for (DmNetworkInfo n : groups) names.append(' ').append(n.getDisplayName()).append(':').append(n.getPort());
			events.add(names.toString());
		}
		public void userUpdate(DmUserHandle user, int action) { events.add("user " + action + " " + user.getUserProfile().getDisplayName()); }
		public void wlanUserUpdate(List<DmWlanUser> users) { for (DmWlanUser u : users) events.add("wlan " + u.nick + " " + u.ip); }
		public void errorReport(int code) { events.add("error " + code); }
		public void connectionStateChanged(DmConnectionState from, DmConnectionState to) { events.add("con " + to); }
		public void userLogout(DmUserHandle user) { events.add("logout " + user.getUserProfile().getDisplayName()); }
		public void p2pUserUpdate(List<DmP2pUser> users) { events.add("p2p " + users.size()); }
	};

	@Before
	public void setUp() throws Exception {
		Field inst = DmZapyaSDK.class.getDeclaredField("inst");
		inst.setAccessible(true);
		inst.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		setWifi(app, "127.0.0.2");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, false);
		DmZapyaSDK.setConext(app);
		sdk = DmZapyaSDK.getInstance();
		sdk.registerCallback(recorder);
	}

	static void setWifi(Context ctx, String ip) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setSSID("home");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Waits for the event (it may have come before others) and takes it off the list. */
	private void await(String event, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!events.remove(event)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + event + " in " + events);
			}
			Thread.sleep(20);
		}
	}

	private static PacketHeader read(DataInputStream in) throws Exception {
		return PacketHeader.readPacket(in);
	}

	@Test
	public void groupLoginMessagesHeartbeatAndLogout() throws Exception {
		DmWlanUser peer = DmWlanUser.fromJson("{\"NICK\":\"member\",\"IMEI\":\"m-1\",\"IP\":\"127.0.0.3\"}");
		sdk.linkWlanUser(peer);
		await("con STATE_WLAN_START", 10);
		Thread.sleep(300);
		Socket socket = new Socket();
		socket.bind(new InetSocketAddress("127.0.0.3", 0));
		socket.connect(new InetSocketAddress("127.0.0.2", 31637), 5000);
		socket.setSoTimeout(10000);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		DmUserHandle member = new DmUserHandle(new DmBaseProfile(new JSONObject("{\"nick\":\"member\",\"imei\":\"m-1\"}")));

		MessageCodec.loginPacket(member).write(out);
		PacketHeader grant = read(in);
		assertEquals(5, grant.getSubType());
		MessageCodec.GrantResponse response = MessageCodec.parseGrantResponse(grant);
		assertTrue(response.isGranted);
		assertEquals("127.0.0.2", response.userList.get(0).getIpAddr());
		MessageCodec.confirmLoginPacket().write(out);
		await("user 1 member", 5);
		await("sdk STATE_WLAN_LINKED", 5);
		assertEquals("127.0.0.3", sdk.findUserByImei("m-1").getIpAddr());
		assertEquals(1, sdk.getAllUsers().size());

		DmFspMsg msg = new DmFspMsg("MESSAGE", "127.0.0.2", "127.0.0.3");
		msg.appendBody(new JSONObject().put("lap", 3));
		MessageCodec.messagePacket(msg.packetize()).write(out);
		await("msg {\"lap\":3}", 5);
		PacketHeader text = MessageCodec.textPacket("go");
		text.setPeer("127.0.0.2");
		text.write(out);
		await("raw go 127.0.0.2", 5);

		sdk.sendMessage(new JSONObject().put("win", true), "m-1");
		PacketHeader got = read(in);
		assertEquals(7, got.getType());
		assertEquals(true, ((DmFspMsg) MessageCodec.parseMessage(got)).getContent().getBoolean("win"));
		sdk.sendRawMessage("bye", "127.0.0.3");
		got = read(in);
		assertEquals(11, got.getType());
		assertEquals("bye", MessageCodec.parseText(got));

		MessageCodec.clientHeartbeatPacket(member).write(out);
		assertEquals("HostHeartBeat", MessageCodec.parseCommand(read(in)).command);

		MessageCodec.logoutPacket(member).write(out);
		await("user 2 member", 5);
		await("logout member", 5);
		await("sdk STATE_STOPPED", 10);
		assertEquals(0, sdk.getAllUsers().size());
		socket.close();
	}

	@Test
	public void hotspotGroupFailsWhereTheApiHasNoHotspot() throws Exception {
		sdk.startGroup("", false);
		await("sdk STATE_WIFI_STARTING", 5);
		await("error 201", 70);
		await("sdk STATE_STOPPED", 5);
		assertTrue(DmZapyaSDK.isIdle());
	}
}
