package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.components.ComPrize;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.entity.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoldRaceDeclineTest {

	@Test
	public void declinedMoreTimeFinishesAndTheDaysRecordHoldsTheItemsUsed() throws Exception {
		RaceRun run = RaceRun.goldRaceUntilTimeIsUp();
		ComPrize prize = run.player(Component.ComponentType.PRIZE);

		run.timeUp.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run.waitFor(R.id.gold_finish_menu);
		assertTrue(run.activity.findViewById(R.id.gold_finish_menu) != null);
		assertEquals(run.moneyAtStart + prize.prize, PlayerInfo.getInstance().getMoney());
		PersisitenceHelper db = PersisitenceHelper.getSingleton();
		assertTrue(db.getUserBehaviorCycle((int) db.getUserBehaviorTodayId()).getUseProp().contains("8-1"));
	}
}
