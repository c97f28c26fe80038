package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.ai.PKSettingData;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.challenge.ChallengePrize;
import com.galvivia.crazyspeed.view2d.challenge.ChallengerInfo;
import com.galvivia.crazyspeed.view2d.challenge.RenvengeSelectItem;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.entity.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PkRaceTest {

	@Test
	public void theRaceEndsWhenACarHasDoneItsLapsAndTheChallengeIsPaid() throws Exception {
		RaceRun.setUp();
		Challenge.pkType = 0;
		ChallengerInfo npc = new ChallengerInfo();
		npc.mId = 7;
		npc.mPrize = new ChallengePrize[] { new ChallengePrize(0, 500) };
		ChallengerInfo me = new ChallengerInfo();
		me.mId = 9;
		Intent intent = new Intent().putExtra("npc", npc).putExtra("player", me).putExtra("pkid", 42L);
		RenvengeSelectItem screen = Robolectric.buildActivity(RenvengeSelectItem.class, intent).setup().get();
		screen.next(null);
		RaceRun run = new RaceRun(shadowOf(screen).getNextStartedActivity());
		int money = PlayerInfo.getInstance().getMoney();
		run.countdownEnds();

		// two laps (MULIT races are 2 laps); the player gets there first
		run.playUntil(R.id.queding, 900);
		ComScore player = run.player(Component.ComponentType.SCORE);
		assertEquals(2, player.getCircle());
		assertEquals(1, player.ranking);
		assertTrue(run.activity.findViewById(R.id.queding) != null); // FinishChallenge, won
		assertEquals(money + 500, PlayerInfo.getInstance().getMoney());
		assertTrue(PKSettingData.getPKInfo() != null); // the winning drive recorded for the next opponents

		run.activity.findViewById(R.id.queding).performClick();
		RaceRun.idle();
		Intent back = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Challenge.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("backFromRace", false));
		assertEquals(1, back.getIntExtra("ranking", 0));
	}
}
