package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.components.ComPrize;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.entity.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoldRaceTest {

	@Test
	public void goldPickedUpIsPaidWhenTheMoreTimeAskedIsNotPaid() throws Exception {
		RaceRun run = RaceRun.goldRaceUntilTimeIsUp();
		ComPrize prize = run.player(Component.ComponentType.PRIZE);
		assertTrue(prize.prize > 0);

		// yes, more time: billing answers unpaid
		run.timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RaceRun.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
		Intent purchase = shadowOf(run.activity).getNextStartedActivityForResult().intent;
		shadowOf(run.activity).receiveResult(purchase, Activity.RESULT_CANCELED, null);
		run.waitFor(R.id.gold_finish_menu);
		assertTrue(run.activity.findViewById(R.id.gold_finish_menu) != null);
		assertEquals(run.moneyAtStart + prize.prize, PlayerInfo.getInstance().getMoney());
	}
}
