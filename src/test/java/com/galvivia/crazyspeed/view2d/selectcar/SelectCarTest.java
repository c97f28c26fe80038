package com.galvivia.crazyspeed.view2d.selectcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;
import com.galvivia.crazyspeed.view2d.streng.CarStreng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectCarTest {

	/** A player who owns the first car and looks at it. */
	private SelectCar open() {
		Robolectric.buildActivity(SelectCar.class).create(); // the once-only set-up, StaticInit
		PlayerInfo.getInstance().car.clear();
		PlayerInfo.getInstance().car.add(0);
		PlayerInfo.getInstance().CAR_ID = 0;
		return Robolectric.buildActivity(SelectCar.class).setup().get();
	}

	/** Presses next and then the buy button of each dialog that asks (the screen's, then billing's). */
	private Dialog nextAndBuy(SelectCar screen) {
		Dialog before = ShadowDialog.getLatestDialog();
		screen.next(screen.findViewById(R.id.next));
		Dialog asked = ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
		for (Dialog dialog = asked; dialog != null && dialog != before;) {
			before = dialog;
			dialog.findViewById(R.id.dialog_right_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		return asked;
	}

	@Test
	public void pagesBuysWithGoldAndGoesOnToTheMaps() {
		SelectCar screen = open();
		int price = Init.ALL_CAR.get(1).getPrice() * 10000;
		PlayerInfo.getInstance().setMoney(price - 1);
		ViewGroup cars = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.select_car_viewGroup)).getChildAt(0);
		int[] swipe = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < swipe.length; i++) { // a quick swipe to the left pages to the next car
			cars.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, swipe[i], 300 - i * 100, 50, 0));
		}
		assertEquals(1, PlayerInfo.getInstance().CAR_ID);

		// too little gold: the car asks money through billing, which answers unpaid
		assertTrue(nextAndBuy(screen) != null);
		assertEquals(screen.getString(R.string.notice1), ShadowToast.getTextOfLatestToast());
		assertFalse(PlayerInfo.getInstance().car.contains(1));
		assertEquals(price - 1, PlayerInfo.getInstance().getMoney());

		PlayerInfo.getInstance().setMoney(price + 5);
		nextAndBuy(screen);
		assertEquals(screen.getString(R.string.MESSAGE_BUY_SUCCESS),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
		assertTrue(PlayerInfo.getInstance().car.contains(1));
		assertEquals(5, PlayerInfo.getInstance().getMoney());
		assertTrue(Init.loadFromSavedFile(screen).car.contains(1));

		screen.streng(null);
		Intent streng = shadowOf(screen).getNextStartedActivity();
		assertEquals(CarStreng.class.getName(), streng.getComponent().getClassName());
		assertEquals(1, streng.getIntExtra("index", -1));

		screen.next(screen.findViewById(R.id.next));
		assertTrue(screen.isFinishing());
		assertEquals(SelectMap.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCarLockedByCupsOpensToGoldWithItsCups() {
		SelectCar screen = open();
		int need = Init.ALL_CAR.get(2).getUnlockCups();
		PlayerInfo.getInstance().setMoney(Init.ALL_CAR.get(2).getPrice() * 10000);
		PlayerInfo.getInstance().setCup(need - 1);
		screen.clickRight(null);
		screen.clickRight(null);
		assertEquals(2, PlayerInfo.getInstance().CAR_ID);
		assertTrue(need > 0);

		View item = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.select_car_viewGroup)).getChildAt(0)).getChildAt(2);
		assertEquals(View.VISIBLE, item.findViewById(R.id.select_car_car_lock_by_cups).getVisibility());
		assertSame(null, nextAndBuy(screen));
		assertFalse(PlayerInfo.getInstance().car.contains(2));
		assertTrue(screen.findViewById(R.id.next).isEnabled()); // to be pressed again once the cups are won

		PlayerInfo.getInstance().setCup(need);
		nextAndBuy(screen);
		assertTrue(PlayerInfo.getInstance().car.contains(2));
		assertEquals(0, PlayerInfo.getInstance().getMoney());
	}
}
