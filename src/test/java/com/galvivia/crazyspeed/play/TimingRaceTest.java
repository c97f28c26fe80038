package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.initiative.Speed;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimingRaceTest {

	@Test
	public void theLapWithTimeToSpareRanksByTheTimeLeft() throws Exception {
		RaceRun run = RaceRun.fromTasksAndTools(3, R.id.task_acc_incl); // map 1's timing race
		int money = PlayerInfo.getInstance().getMoney();
		run.countdownEnds();

		// a speed-up lasts the time the player's skill gives it, then the car is back to its own top speed
		run.play(20);
		assertTrue(run.activity.findViewById(R.id.click_speed).performClick());
		ComMove move = run.player(Component.ComponentType.MOVE);
		long lasts = Speed.getContinueTime(PlayerInfo.getInstance().skillTree);
		run.play((int) (lasts * 3 / 4 / RaceRun.FRAME));
		assertTrue(move.maxSpeed > move.originMaxSpeed);
		run.play((int) (lasts / 2 / RaceRun.FRAME));
		assertEquals(move.originMaxSpeed, move.maxSpeed, 0f);

		// 20 s on the clock: one lap takes about 6 s, more than 10 s left is first place
		int frames = run.playUntil(R.id.finish_menu, (int) (20000 / RaceRun.FRAME));
		assertTrue(run.activity.findViewById(R.id.finish_menu) != null);
		assertTrue(frames * RaceRun.FRAME < 10000);
		assertEquals(1, GameViewManager.getInstance().getRanking());
		assertEquals(money + 5000, PlayerInfo.getInstance().getMoney());
	}
}
