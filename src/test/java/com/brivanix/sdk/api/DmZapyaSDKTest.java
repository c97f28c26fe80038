package com.brivanix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import com.brivanix.sdk.core.MessageCodec;
import com.brivanix.sdk.core.PacketHeader;
import com.brivanix.sdk.udp.UdpPacket;
import com.brivanix.sdk.udp.UdpReceiver;
import com.brivanix.sdk.utils.SSIDTranslator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class DmZapyaSDKTest {

	private final List<String> events = new CopyOnWriteArrayList<String>();
	private DmZapyaSDK sdk;
	private FileLock lock;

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
		// the SDK's fixed ports (TCP 31637, UDP 21346) allow one run of these tests at a time on a machine
		lock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "zapya-sdk-test.lock"),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
		startSdk(false);
	}

	@After
	public void tearDown() throws Exception {
		lock.channel().close();
	}

	private void startSdk(boolean p2p) throws Exception {
		Field inst = DmZapyaSDK.class.getDeclaredField("inst");
		inst.setAccessible(true);
		inst.set(null, null);
		events.clear();
		Application app = RuntimeEnvironment.getApplication();
		setWifi(app, "127.0.0.2");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, p2p);
		DmZapyaSDK.setConext(app);
		sdk = DmZapyaSDK.getInstance();
		sdk.registerCallback(recorder);
	}

	public static void setWifi(Context ctx, String ip) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setSSID("home");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Waits for the event (it may have come before others) and takes it off the list. */
	private void await(String event) throws InterruptedException {
		await(event, 20);
	}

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
		await("con STATE_WLAN_START");
		Socket socket = new Socket();
		socket.bind(new InetSocketAddress("127.0.0.3", 0));
		socket.connect(new InetSocketAddress("127.0.0.2", 31637), 5000);
		socket.setSoTimeout(20000);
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
		await("user 1 member");
		await("sdk STATE_WLAN_LINKED");
		assertEquals("127.0.0.3", sdk.findUserByImei("m-1").getIpAddr());
		assertEquals(1, sdk.getAllUsers().size());

		DmFspMsg msg = new DmFspMsg("MESSAGE", "127.0.0.2", "127.0.0.3");
		msg.appendBody(new JSONObject().put("lap", 3));
		MessageCodec.messagePacket(msg.packetize()).write(out);
		await("msg {\"lap\":3}");
		PacketHeader text = MessageCodec.textPacket("go");
		text.setPeer("127.0.0.2");
		text.write(out);
		await("raw go 127.0.0.2");
		// a text for another member is passed on to it, not back to its sender (the next packets read are the host's own)
		PacketHeader relayed = MessageCodec.textPacket("pass");
		relayed.setPeer("127.0.0.4");
		relayed.write(out);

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
		await("user 2 member");
		await("logout member");
		await("sdk STATE_STOPPED");
		assertEquals(0, sdk.getAllUsers().size());
		socket.close();
	}

	@Test
	public void aNewerCommandCancelsTheWaitingLinkAndStopEndsTheGroup() throws Exception {
		sdk.linkWlanUser(DmWlanUser.fromJson("{\"NICK\":\"A\",\"IMEI\":\"a\",\"IP\":\"127.0.0.3\"}"));
		await("sdk STATE_WLAN_LINKING");
		await("con STATE_WLAN_START");
		sdk.linkWlanUser(DmWlanUser.fromJson("{\"NICK\":\"B\",\"IMEI\":\"b\",\"IP\":\"127.0.0.4\"}"));
		await("sdk STATE_CANCEL");
		await("sdk STATE_WLAN_LINKING");
		await("con STATE_IDLE");
		await("con STATE_WLAN_START");
		assertTrue(DmZapyaSDK.isWlanMode());
		sdk.stopGroup();
		await("sdk STATE_STOPPING");
		await("con STATE_IDLE");
		await("sdk STATE_STOPPED");
		assertFalse(events.toString().contains("error"));
	}

	@Test
	public void joinHotspotLogsInAndStopsWhenTheHostFallsSilent() throws Exception {
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress("127.0.0.1", 0));
		String ssid = SSIDTranslator.encode(server.getLocalPort(), "Host");
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setBSSID("aa:bb:cc:00:00:01");
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		sdk.joinGroup(new DmNetworkInfo(ssid, "aa:bb:cc:00:00:01", "[ESS]"), "");
		await("user 1 Host");

		Socket socket = server.accept();
		socket.setSoTimeout(20000);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		DmUserHandle member = MessageCodec.parseUser(read(in));
		assertEquals(DmZapyaSDK.getDeviceId(), member.getUserProfile().getImei());
		DmUserHandle host = new DmUserHandle(new DmBaseProfile(new JSONObject("{\"nick\":\"Host\",\"imei\":\"h-1\"}")));
		host.setIpAddr("127.0.0.1");
		MessageCodec.grantPacket(true, 0, Arrays.asList(host, member)).write(out);
		assertEquals("ConfirmLogin", MessageCodec.parseCommand(read(in)).command);
		await("sdk STATE_WIFI_LINKED");
		await("user 2 Host");
		await("user 1 Host");
		assertTrue(sdk.findUserByIpAddress("127.0.0.1").isHost());
		assertEquals(1, wifi.getConfiguredNetworks().size());

		for (int beat = 1; beat <= 3; beat++) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
			assertEquals("ClientHeartBeat", MessageCodec.parseCommand(read(in)).command);
		}
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		await("error 100");
		await("sdk STATE_STOPPED");
		assertEquals(0, sdk.getAllUsers().size());
		socket.close();
		server.close();
	}

	@Test
	public void hotspotGroupFailsWhereTheApiHasNoHotspot() throws Exception {
		sdk.startGroup("", false);
		await("sdk STATE_WIFI_STARTING");
		await("error 201", 80);
		await("sdk STATE_STOPPED");
		assertTrue(DmZapyaSDK.isIdle());
	}

	@Test
	public void wifiScanReportsTheSdkHotspotsOnly() throws Exception {
		ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
		wifi.setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(SSIDTranslator.encode(31637, "Racer"), "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP]", -40, 2412),
				ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:00:00:02", "[WPA2-PSK-CCMP]", -40, 2412),
				ShadowScanResult.newInstance(SSIDTranslator.encode(9999, "Bob", true), "aa:bb:cc:00:00:03", "[ESS]", -60, 2437)));
		sdk.enableWifiScan(5);
		await("networks Racer:31637 Bob:9999");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		Thread.sleep(300);
		assertFalse(events.contains("networks Racer:31637 Bob:9999"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		await("networks Racer:31637 Bob:9999");
		sdk.disableWifiScan();
	}

	@Test
	public void wlanBeaconGoesOutAndAPeersBeaconComesIn() throws Exception {
		DatagramSocket peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 21346));
		peer.setSoTimeout(20000);
		sdk.start();
		await("con STATE_IDLE");
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		sdk.enableWlanScan();

		DatagramPacket in = new DatagramPacket(new byte[1024], 1024);
		peer.receive(in);
		UdpPacket beacon = new UdpPacket(in.getData(), in.getLength());
		assertTrue(beacon.isValid());
		DmWlanUser self = DmWlanUser.fromJson(new String(beacon.getBody()));
		assertEquals(DmZapyaSDK.getDeviceId(), self.imei);
		assertEquals("127.0.0.2", self.ip);

		// a beacon from an address of this machine that is not loopback
		InetAddress other = null;
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : Collections.list(nif.getInetAddresses())) {
				if (a instanceof Inet4Address && !a.isLoopbackAddress()) other = a;
			}
		}
		assertNotNull("needs an IPv4 address besides loopback", other);
		DatagramSocket remote = new DatagramSocket(new InetSocketAddress(other, 0));
		DmWlanUser user = DmWlanUser.fromJson("{\"NICK\":\"Ann\",\"IMEI\":\"a-1\",\"IP\":\"" + other.getHostAddress() + "\"}");
		byte[] bytes = new UdpPacket(UdpReceiver.PACKET_TYPE_USER_BROADCAST, user.toString().getBytes()).toBytes();
		remote.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.2"), 21346));
		await("wlan Ann " + other.getHostAddress());
		sdk.disableWlanScan();
		remote.close();
		peer.close();
	}

	/** Robolectric's WifiP2pManager answers these through a channel it never opens. */
	@Implements(WifiP2pManager.class)
	public static class P2pPeers extends ShadowWifiP2pManager {
		@Implementation
		protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
		}

		@Implementation
		protected void stopPeerDiscovery(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
		}

		@Implementation
		protected void cancelConnect(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
		}

		@Implementation
		protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener l) {
			WifiP2pDevice owner = new WifiP2pDevice();
			owner.deviceName = SSIDTranslator.encode(31637, "Racer", false);
			owner.deviceAddress = "02:00:00:00:00:01";
			owner.wpsConfigMethodsSupported = 0x80; // push button
			owner.groupCapability = 1;
			l.onPeersAvailable(new WifiP2pDeviceList(new ArrayList<WifiP2pDevice>(Arrays.asList(owner))));
		}
	}

	@Test
	@Config(shadows = P2pPeers.class)
	public void wifiDirectScanAndGroupWithAndWithoutTheFeature() throws Exception {
		sdk.startP2pGroup();
		await("error 502");
		await("sdk STATE_STOPPED");
		sdk.enableP2pScan();

		startSdk(true);
		sdk.start();
		await("con STATE_IDLE");
		Thread.sleep(200);
		sdk.enableP2pScan();
		await("p2p 1");
		sdk.startP2pGroup();
		await("sdk STATE_P2P_STARTING");
		await("con STATE_P2P_START");
		await("sdk STATE_P2P_STARTED");
		assertTrue(DmZapyaSDK.isHostMode());
		sdk.stopGroup();
		await("con STATE_IDLE");
		await("sdk STATE_STOPPED");
	}
}
