package com.galvivia.crazyspeed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayGiftTest extends ServerTest {

	@Test
	public void paidPurchaseBringsTheProductsGifts() throws Exception {
		// as a user starts: the launcher's main menu registers the account, then its store button
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.store(null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreBuyGold.class.getName(), intent.getComponent().getClassName());
		StoreBuyGold store = Robolectric.buildActivity(StoreBuyGold.class, intent).setup().get();
		int oil = PlayerInfo.getInstance().getOil();
		int bombs = PlayerInfo.getInstance().getItemBig();
		int doubles = PlayerInfo.getInstance().getDouble();
		store.findViewById(R.id.store_buy_youtong_bg).performClick();
		// the billing answers paid
		shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals(oil + 10, PlayerInfo.getInstance().getOil());
		// the gifts of the oil: a big bomb and two double prizes
		assertTrue(host.runUntil(() -> PlayerInfo.getInstance().getItemBig() == bombs + 1));
		assertEquals(doubles + 2, PlayerInfo.getInstance().getDouble());
		assertEquals(store.getString(R.string.MESSAGE_BUYGIFT_CONFIRM), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
