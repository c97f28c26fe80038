package com.galvivia.crazyspeed.view2d.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

	@Test
	public void fullOilIsNotSoldAndCupsAndTheNewPlayerGiftAreGivenWhenPaid() throws Exception {
		StoreBuyGold store = Robolectric.buildActivity(StoreBuyGold.class).setup().get();
		PlayerInfo.Info player = PlayerInfo.getInstance();
		player.setOil(99);
		store.findViewById(R.id.store_buy_youtong_bg).performClick();
		assertNull(shadowOf(store).getNextStartedActivityForResult());
		assertEquals(store.getString(R.string.MESSAGE_OIL_ISFULL),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());

		int cup = player.getCup();
		store.findViewById(R.id.store_buy_cup_bg).performClick();
		pay(store);
		assertEquals(cup + 10, player.getCup());

		Thread.sleep(2000);
		int money = player.getMoney();
		int missile = player.getItemMissile();
		assertEquals(View.VISIBLE, store.findViewById(R.id.layoutNewPlayerGift).getVisibility());
		store.findViewById(R.id.store_buy_new_player_gift).performClick();
		pay(store);
		assertEquals(money + 2000000, player.getMoney());
		assertEquals(missile + 5, player.getItemMissile());
		assertEquals(View.INVISIBLE, store.findViewById(R.id.layoutNewPlayerGift).getVisibility());
		// bought once: the store no longer offers it
		store = Robolectric.buildActivity(StoreBuyGold.class).setup().get();
		assertEquals(View.INVISIBLE, store.findViewById(R.id.layoutNewPlayerGift).getVisibility());
	}

	private static void pay(StoreBuyGold store) {
		Intent purchase = shadowOf(store).getNextStartedActivityForResult().intent;
		shadowOf(store).receiveResult(purchase, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
