package com.galvivia.crazyspeed.view2d.streng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CarStrengTest {

	@Test
	public void strengthensTheCarForItsGoldPriceAndSavesIt() {
		SelectCar select = Robolectric.buildActivity(SelectCar.class).setup().get();
		PlayerInfo.Info player = PlayerInfo.getInstance();
		player.streng.clear();
		int car = player.CAR_ID;
		int price = Init.ALL_CAR.get(car).getEnhancePrice() * 10000;
		player.setMoney(price - 1);
		select.streng(null);
		Intent intent = shadowOf(select).getNextStartedActivity();
		CarStreng streng = Robolectric.buildActivity(CarStreng.class, intent).setup().get();

		// too little gold: it says so and strengthens nothing
		streng.next(null);
		assertEquals(streng.getString(R.string.MESSAGE_GOLD_LESS),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(player.streng.contains(car));

		player.setMoney(price + 7);
		streng.next(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.streng.contains(car));
		assertEquals(7, player.getMoney());
		assertTrue(Init.loadFromSavedFile(streng).streng.contains(car));
		assertTrue(streng.isFinishing());
	}
}
