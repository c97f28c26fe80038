package com.galvivia.crazyspeed.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.net.http.HttpRequester;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.Skill;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

	private GameServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new GameServer(80).start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// what StaticInit sets up for the exchange
		PlatformInfo.createSingleton(activity);
		Skill.init();
		Init.load(activity);
		Init.readExchange(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void inviteCodeGivesItsItemOnce() throws Exception {
		int missiles = PlayerInfo.getInstance().getItemMissile();
		GHExchange exchange = new GHExchange(activity);
		enter(exchange, "INVITE01");
		assertEquals(missiles + 5, PlayerInfo.getInstance().getItemMissile());
		assertEquals(activity.getString(R.string.MESSAGE_GHEXCHANGE_SUCCESS, "导弹", 5), ShadowToast.getTextOfLatestToast());
		assertEquals(0, tries());

		enter(exchange, "INVITE01");
		assertEquals(activity.getString(R.string.MESSAGE_EXCHANGE_CODE_USED), ShadowToast.getTextOfLatestToast());
		assertEquals(missiles + 5, PlayerInfo.getInstance().getItemMissile());
	}

	@Test
	public void exchangeCodeGivesGoldAndIsSpent() throws Exception {
		int money = PlayerInfo.getInstance().getMoney();
		Exchange exchange = new Exchange(activity);
		enter(exchange, "SPEED");
		assertEquals(money + 500 * 10000, PlayerInfo.getInstance().getMoney());
		assertEquals(activity.getString(R.string.MESSAGE_EXCHANGE_SUCCESS, 500), ShadowToast.getTextOfLatestToast());
		// the game tells the server the code is spent
		long end = System.currentTimeMillis() + 5000;
		while (!"{\"re\":2}".equals(new HttpRequester().requestByGet(HttpUtil.getCheckUrl("crazyspeed", "SPEED")))) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		enter(exchange, "SPEED");
		assertEquals(activity.getString(R.string.MESSAGE_EXCHANGE_CODE_USED), ShadowToast.getTextOfLatestToast());
		assertEquals(money + 500 * 10000, PlayerInfo.getInstance().getMoney());
	}

	@Test
	public void wrongCodesCountTriesUntilLockedOutForHalfAnHour() throws Exception {
		GHExchange exchange = new GHExchange(activity);
		enter(exchange, "NOSUCH");
		assertEquals(activity.getString(R.string.MESSAGE_EXCHANGE_CODE_ERROR), ShadowToast.getTextOfLatestToast());
		enter(exchange, "abc");
		assertEquals(activity.getString(R.string.MESSAGE_EXCHANGE_CODE_INVALID), ShadowToast.getTextOfLatestToast());
		enter(exchange, "NOSUCH");
		assertEquals(3, tries());

		int oil = PlayerInfo.getInstance().getOil();
		enter(exchange, "INVITE02");
		assertEquals(activity.getString(R.string.MESSAGE_EXCHANGE_ERRTIMEMAX, 3, 30), ShadowToast.getTextOfLatestToast());
		assertEquals(oil, PlayerInfo.getInstance().getOil());

		SharedPreferences prefs = activity.getSharedPreferences(Exchange.PREF_NAME, 0);
		prefs.edit().putLong("LastTryTime", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
		enter(exchange, "INVITE02");
		assertEquals(oil + 3, PlayerInfo.getInstance().getOil());
		assertEquals(0, tries());
	}

	@Test
	public void unknownRewardOrNoServerGivesNothing() throws Exception {
		int money = PlayerInfo.getInstance().getMoney();
		enter(new GHExchange(activity), "INVITE09");
		assertEquals(activity.getString(R.string.MESSAGE_GHEXCHANGE_FAILED), ShadowToast.getTextOfLatestToast());

		server.stop();
		enter(new Exchange(activity), "GOLD8");
		assertEquals(activity.getString(R.string.MESSAGE_EXCHANGE_NETERROR), ShadowToast.getTextOfLatestToast());
		assertEquals(money, PlayerInfo.getInstance().getMoney());
	}

	/** Shows the code dialog if it is not up, types the code, presses exchange and waits for the answer. */
	private static void enter(Exchange exchange, String code) throws InterruptedException {
		if (!exchange.mIsShowing) {
			exchange.show();
		}
		AlertDialog dialog = (AlertDialog) exchange.inputDialog;
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (exchange.isLoading && System.currentTimeMillis() < end);
	}

	private int tries() {
		SharedPreferences prefs = activity.getSharedPreferences(Exchange.PREF_NAME, 0);
		return prefs.getInt("TryTimes", 0);
	}
}
