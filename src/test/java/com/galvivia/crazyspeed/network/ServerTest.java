package com.galvivia.crazyspeed.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belletra.gui.customview.ImageButton2;
import com.belletra.net.ServiceHost;
import com.belletra.net.http.HttpRequester;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.challenge.ChallengerInfo;

import gameserver.GameServer;

import java.net.BindException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game against its server stand-in on 127.0.0.1:80, with the host's part for started services. */
public abstract class ServerTest {

	static final String TASK_URL = "http://report.example/greport/taskCmm.php?ver=V141110";

	protected GameServer server;
	protected final ServiceHost host = new ServiceHost();
	protected ActivityController<Challenge> controller;
	private FileLock lock;

	@Before
	public void startServer() throws Exception {
		// port 80 serves one of these tests at a time on a machine; others may hold it a moment
		lock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "crazyspeed-port80.lock"),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
		for (int tries = 0; server == null; tries++) {
			try {
				server = new GameServer(80).start();
			} catch (BindException e) {
				if (tries == 100) {
					throw e;
				}
				Thread.sleep(300);
			}
		}
		setNetwork(ConnectivityManager.TYPE_WIFI);
		Challenge.pkType = 0;
	}

	@After
	public void stopServer() throws Exception {
		close();
		server.stop();
		lock.channel().close();
	}

	/** Opens the challenge screen and, with a network, waits for its list. */
	protected Challenge open() throws Exception {
		controller = Robolectric.buildActivity(Challenge.class).setup();
		Challenge challenge = controller.get();
		ListView list = challenge.findViewById(R.id.challenge_list);
		if (list.getVisibility() == View.VISIBLE) {
			assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		}
		return challenge;
	}

	protected void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	/** The player's first list, which joins it to the ladder; returns its id. */
	protected int joinAsPlayer() throws Exception {
		ListView list = open().findViewById(R.id.challenge_list);
		int id = ((ChallengerInfo) list.getAdapter().getItem(8)).mId;
		close();
		return id;
	}

	/** Another player asks for its list, and so joins the ladder; returns its id. */
	protected static int join(String username) throws Exception {
		JSONArray before = get("&cmd=0&username=" + username).getJSONArray("before");
		return before.getJSONObject(before.length() - 1).getInt("id");
	}

	/** Another player wins a PK against the target at its rank. */
	protected static void win(int who, int target, int rank) throws Exception {
		long pkid = get("&cmd=2&who=" + who + "&target=" + target + "&targetrank=" + rank + "&type=0").getLong("pkid");
		get("&cmd=3&who=" + who + "&target=" + target + "&pkid=" + pkid + "&win=1");
	}

	/** A request of another player to the challenge server. */
	protected static JSONObject get(String query) throws Exception {
		return new JSONObject(new HttpRequester().requestByGet(TASK_URL + query));
	}

	/** Presses an ImageButton2: its listener runs when the press animation ends. */
	protected static void press(View button) {
		((ImageButton2) button).playAni();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	protected static String text(View view, int id) {
		return ((TextView) (view.getId() == id ? view : view.findViewById(id))).getText().toString();
	}

	/** type: a ConnectivityManager.TYPE_*, or -1 for no network */
	protected static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}
}
