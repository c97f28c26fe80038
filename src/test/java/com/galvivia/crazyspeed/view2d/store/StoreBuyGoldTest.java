package com.galvivia.crazyspeed.view2d.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.sg.android.google.PayGoogle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreBuyGoldTest {

	@Test
	public void itemsForGoldAndGoldThroughBilling() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.store(null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreBuyGold.class.getName(), intent.getComponent().getClassName());
		StoreBuyGold store = Robolectric.buildActivity(StoreBuyGold.class, intent).setup().get();
		PlayerInfo.Info player = PlayerInfo.getInstance();
		assertEquals(100000, player.getMoney());
		int speedUp = player.getItemSpeedUp();
		int defense = player.getItemDefense();

		// lingxian: 5 speed-ups and 2 shields for 5w gold
		store.findViewById(R.id.store_buy_lingxian_bg).performClick();
		assertEquals(50000, player.getMoney());
		assertEquals(speedUp + 5, player.getItemSpeedUp());
		assertEquals(defense + 2, player.getItemDefense());
		// leibao costs 10w: refused
		int mine = player.getItemMine();
		store.findViewById(R.id.store_buy_leibao_bg).performClick();
		assertEquals(50000, player.getMoney());
		assertEquals(mine, player.getItemMine());
		assertEquals(store.getString(R.string.MESSAGE_GOLD_LESS),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());

		// 128w gold (304) through billing: nothing until paid
		store.findViewById(R.id.store_buy_gold_1).performClick();
		answerPurchase(store, Activity.RESULT_CANCELED);
		assertEquals(50000, player.getMoney());
		Thread.sleep(2000); // Fee refuses a pay within two seconds of the last
		store.findViewById(R.id.store_buy_gold_1).performClick();
		answerPurchase(store, Activity.RESULT_OK);
		assertEquals(1330000, player.getMoney());
		PlayerInfo.destroy();
		Init.load(store);
		assertEquals(1330000, PlayerInfo.getInstance().getMoney());
	}

	private static void answerPurchase(StoreBuyGold store, int resultCode) {
		Intent purchase = shadowOf(store).getNextStartedActivityForResult().intent;
		assertEquals(PayGoogle.ACTION_PURCHASE, purchase.getAction());
		assertTrue(PayGoogle.getInstance().getIsprogress());
		assertEquals(50000, PlayerInfo.getInstance().getMoney());
		shadowOf(store).receiveResult(purchase, resultCode, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
