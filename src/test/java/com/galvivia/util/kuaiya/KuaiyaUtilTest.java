package com.galvivia.util.kuaiya;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galvivia.crazyspeed.main.MainActivity;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class KuaiyaUtilTest {

	@Test
	public void mainScreenPostsTheInstallPingToTheKuaiyaApi() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GameServer server = new GameServer(80).start();
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			long end = System.currentTimeMillis() + 10000;
			while (server.getInstalls().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			JSONObject ping = new JSONObject(server.getInstalls().get(0));
			assertEquals("3dCrazySpeed", ping.getString("name"));
			assertEquals(6, ping.getInt("category"));
			assertEquals(1, ping.getInt("version"));
			assertEquals("com.galvivia.crazyspeed", ping.getString("pkg"));
			assertEquals(app.getPackageManager().getPackageInfo("com.galvivia.crazyspeed", 0).firstInstallTime,
					ping.getLong("time"));
			assertEquals(Build.MODEL, ping.getString("md"));
			assertEquals(Build.VERSION.RELEASE, ping.getString("osv"));
		} finally {
			server.stop();
		}
	}
}
