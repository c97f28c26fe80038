package com.brivanix.zapyasdkserverlitedemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KuaiyaShareGameActivityTest {
	private static final String APK_URL = "http://127.0.0.1:9999/com.galvivia.crazyspeed.apk";

	private ActivityController<KuaiyaShareGameActivity> controller;

	@Test
	public void challengeSharesTheGameApkWholeAndByRangeWhileTheHotspotFails() throws Exception {
		// a device without Wi-Fi Direct (the SDK's P2P side needs the system's P2P service)
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, false);
		Challenge challenge = Robolectric.buildActivity(Challenge.class).setup().get();
		challenge.shareKuaiYa(null);
		Intent share = shadowOf(challenge).getNextStartedActivityForResult().intent;
		assertEquals(KuaiyaShareGameActivity.class.getName(), share.getComponent().getClassName());
		controller = Robolectric.buildActivity(KuaiyaShareGameActivity.class, share).setup();
		Activity activity = controller.get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) find("iv_qr_code")).getDrawable()).getBitmap();
		assertTrue(Arrays.stream(pixels(qr)).anyMatch(p -> Color.alpha(p) > 0));
		waitForStatus("创建连接...");

		byte[] apk = Files.readAllBytes(Paths.get(activity.getApplicationInfo().sourceDir));
		HttpURLConnection whole = open(APK_URL, null);
		assertEquals(200, whole.getResponseCode());
		assertEquals(hex(MessageDigest.getInstance("MD5").digest(apk)), whole.getHeaderField("Content-MD5"));
		assertArrayEquals(apk, read(whole));
		HttpURLConnection part = open(APK_URL, "bytes=100-");
		assertEquals(206, part.getResponseCode());
		assertEquals("bytes 100-" + (apk.length - 1) + "/" + apk.length, part.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(apk, 100, apk.length), read(part));
		assertEquals(404, open("http://127.0.0.1:9999/other.apk", null).getResponseCode());
		waitUntil(() -> ((ProgressBar) find("pb_progress")).getProgress() == 99);
		assertEquals(View.VISIBLE, find("rl_processing").getVisibility());
		assertEquals(99, ((ProgressBar) find("pb_progress")).getProgress());
		assertEquals("99.00%", ((TextView) find("tv_progress")).getText().toString());
		// a suffix range is the file's last bytes; a closed range ends at its last byte
		HttpURLConnection tail = open(APK_URL, "bytes=-100");
		assertEquals("bytes " + (apk.length - 100) + "-" + (apk.length - 1) + "/" + apk.length, tail.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(apk, apk.length - 100, apk.length), read(tail));
		try (Socket socket = new Socket("127.0.0.1", 9999)) {
			socket.getOutputStream().write("GET /com.galvivia.crazyspeed.apk HTTP/1.1\r\nRange: bytes=100-199\r\n\r\n".getBytes());
			String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
			assertEquals(100, reply.length() - reply.indexOf("\r\n\r\n") - 4);
		}

		// API 35 has no hotspot call: the start fails after its polls and the screen shows the SDK idle
		waitForStatus("空闲状态...");

		assertEquals(200, open("http://127.0.0.1:9999/com.galvivia.crazyspeed.end", null).getResponseCode());
		waitUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		controller.pause().stop().destroy();
		// the challenge screen gets the share's success: two more of each item on top of those held
		PlayerInfo.getInstance().setItemSpeedUp(3);
		PlayerInfo.getInstance().setItemMissile(3);
		shadowOf(challenge).receiveResult(share, Activity.RESULT_OK, null);
		assertEquals(5, PlayerInfo.getInstance().getItemSpeedUp());
		assertEquals(5, PlayerInfo.getInstance().getItemMissile());
	}

	private View find(String name) {
		Activity activity = controller.get();
		return activity.findViewById(MResource.getIdByName(activity, "id", name));
	}

	private void waitForStatus(String status) throws InterruptedException {
		TextView tvStatus = (TextView) find("tv_status");
		waitUntil(() -> status.equals(tvStatus.getText().toString()));
		assertEquals(status, tvStatus.getText().toString());
	}

	// the server thread posts its events to the main looper: idle it until the condition holds
	private void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 80000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
	}

	private void idle() {
		shadowOf(controller.get().getMainLooper()).idle();
	}

	private static HttpURLConnection open(String url, String range) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (range != null) {
			connection.setRequestProperty("Range", range);
		}
		return connection;
	}

	private static byte[] read(HttpURLConnection connection) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(out);
		}
		return out.toByteArray();
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
