package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EliminateRaceTest {

	private static int out(GameEntity[] npcs) {
		int n = 0;
		for (GameEntity npc : npcs) {
			n += ((ComAI) npc.getComponent(Component.ComponentType.AI)).isDeactivate() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theLastCarIsOutAtEachIntervalThenTheRaceEnds() throws Exception {
		RaceRun run = RaceRun.fromTasksAndTools(2, R.id.task_missle_incl); // map 1's eliminate race
		int money = PlayerInfo.getInstance().getMoney();
		run.countdownEnds();
		GameEntity[] npcs = run.race.getRaceData().npcCars;

		// intervals of 5 s: two NPCs, one out at each of the first two ends, the third ends the race
		run.play((int) (5000 / RaceRun.FRAME));
		assertEquals(1, out(npcs));
		run.play((int) (5000 / RaceRun.FRAME));
		assertEquals(2, out(npcs));
		run.playUntil(R.id.finish_menu, (int) (5000 / RaceRun.FRAME) + 40);
		assertTrue(run.activity.findViewById(R.id.finish_menu) != null);
		assertEquals(1, GameViewManager.getInstance().getRanking());
		assertEquals(money + 4000, PlayerInfo.getInstance().getMoney());
	}
}
