package com.galvivia.crazyspeed.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.belletra.net.http.HttpRequester;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.network.ServerTest;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest extends ServerTest {

	private MainActivity main;
	private AlertDialog input;

	@Before
	public void openMenu() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void inviteCodeGivesItsItemOnce() throws Exception {
		int missiles = PlayerInfo.getInstance().getItemMissile();
		enter(() -> main.exchange(null), "INVITE01");
		assertEquals(missiles + 5, PlayerInfo.getInstance().getItemMissile());
		assertEquals(main.getString(R.string.MESSAGE_GHEXCHANGE_SUCCESS, "导弹", 5), ShadowToast.getTextOfLatestToast());
		assertEquals(0, tries());

		enter(() -> main.exchange(null), "INVITE01");
		assertEquals(main.getString(R.string.MESSAGE_EXCHANGE_CODE_USED), ShadowToast.getTextOfLatestToast());
		assertEquals(missiles + 5, PlayerInfo.getInstance().getItemMissile());
	}

	@Test
	public void exchangeCodeGivesGoldAndIsSpent() throws Exception {
		int money = PlayerInfo.getInstance().getMoney();
		Exchange exchange = new Exchange(main);
		enter(exchange::show, "SPEED");
		assertEquals(money + 500 * 10000, PlayerInfo.getInstance().getMoney());
		assertEquals(main.getString(R.string.MESSAGE_EXCHANGE_SUCCESS, 500), ShadowToast.getTextOfLatestToast());
		// the game tells the server the code is spent
		long end = System.currentTimeMillis() + 5000;
		while (!"{\"re\":2}".equals(new HttpRequester().requestByGet(HttpUtil.getCheckUrl("crazyspeed", "SPEED")))) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		enter(exchange::show, "SPEED");
		assertEquals(main.getString(R.string.MESSAGE_EXCHANGE_CODE_USED), ShadowToast.getTextOfLatestToast());
		assertEquals(money + 500 * 10000, PlayerInfo.getInstance().getMoney());
	}

	@Test
	public void wrongCodesCountTriesUntilLockedOutForHalfAnHour() throws Exception {
		enter(() -> main.exchange(null), "NOSUCH");
		assertEquals(main.getString(R.string.MESSAGE_EXCHANGE_CODE_ERROR), ShadowToast.getTextOfLatestToast());
		enter(() -> main.exchange(null), "abc");
		assertEquals(main.getString(R.string.MESSAGE_EXCHANGE_CODE_INVALID), ShadowToast.getTextOfLatestToast());
		enter(() -> main.exchange(null), "NOSUCH");
		assertEquals(3, tries());

		int oil = PlayerInfo.getInstance().getOil();
		enter(() -> main.exchange(null), "INVITE02");
		assertEquals(main.getString(R.string.MESSAGE_EXCHANGE_ERRTIMEMAX, 3, 30), ShadowToast.getTextOfLatestToast());
		assertEquals(oil, PlayerInfo.getInstance().getOil());

		SharedPreferences prefs = main.getSharedPreferences(Exchange.PREF_NAME, 0);
		prefs.edit().putLong("LastTryTime", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
		enter(() -> main.exchange(null), "INVITE02");
		assertEquals(oil + 3, PlayerInfo.getInstance().getOil());
		assertEquals(0, tries());
	}

	@Test
	public void unknownRewardOrNoServerGivesNothing() throws Exception {
		int money = PlayerInfo.getInstance().getMoney();
		enter(() -> main.exchange(null), "INVITE09");
		assertEquals(main.getString(R.string.MESSAGE_GHEXCHANGE_FAILED), ShadowToast.getTextOfLatestToast());

		server.stop();
		enter(new Exchange(main)::show, "GOLD8");
		assertEquals(main.getString(R.string.MESSAGE_EXCHANGE_NETERROR), ShadowToast.getTextOfLatestToast());
		assertEquals(money, PlayerInfo.getInstance().getMoney());
	}

	/** Opens the code dialog (it stays up after a refused code), types the code, presses exchange, waits for the notice. */
	private void enter(Runnable open, String code) throws InterruptedException {
		open.run();
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		if (shadowOf(latest).getView() instanceof EditText) {
			input = latest;
		}
		((EditText) shadowOf(input).getView()).setText(code);
		int toasts = ShadowToast.shownToastCount();
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private int tries() {
		SharedPreferences prefs = main.getSharedPreferences(Exchange.PREF_NAME, 0);
		return prefs.getInt("TryTimes", 0);
	}
}
