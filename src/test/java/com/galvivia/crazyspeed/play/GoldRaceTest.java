package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.RaceActivity;
import com.galvivia.crazyspeed.play.components.ComPrize;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.entity.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoldRaceTest {

	@Test
	public void goldPickedUpIsPaidWhenNoTimeIsBought() throws Exception {
		RaceRun.setUp();
		PlayerInfo.getInstance().setCup(Util.returnMapNeedCupNum(2));
		PlayerInfo.getInstance().setAttrace(1); // one gold magnet bought before
		SelectMap screen = Robolectric.buildActivity(SelectMap.class).setup().get();
		screen.findViewById(R.id.map_top_right_btn).performClick(); // the gold race's map
		screen.next(null);
		Intent started = shadowOf(screen).getNextStartedActivity();
		while (!started.getComponent().getClassName().equals(RaceActivity.class.getName())) {
			started = shadowOf(screen).getNextStartedActivity();
		}
		RaceRun run = new RaceRun(started);
		int money = PlayerInfo.getInstance().getMoney();
		run.countdownEnds();

		run.playUntil(0, 20);
		run.activity.findViewById(R.id.gold_attrace).performClick();
		assertEquals(0, PlayerInfo.getInstance().getAttrace());
		// 40 s on the clock, then the race asks to buy more time: billing answers unpaid, the player says no
		AlertDialog more = run.playUntilDialog((int) (60000 / RaceRun.FRAME));
		assertEquals(run.activity.getString(R.string.MESSAGE_ADD_GAMETIME_CONFIRM), shadowOf(more).getMessage());
		ComPrize prize = run.player(Component.ComponentType.PRIZE);
		assertTrue(prize.prize > 0);
		run.press(more, R.id.gold_finish_menu);
		assertTrue(run.activity.findViewById(R.id.gold_finish_menu) != null);
		assertEquals(money + prize.prize, PlayerInfo.getInstance().getMoney());
		// the day's behaviour row records the magnet used
		PersisitenceHelper db = PersisitenceHelper.getSingleton();
		assertTrue(db.getUserBehaviorCycle((int) db.getUserBehaviorTodayId()).getUseProp().contains("8-1"));
	}
}
