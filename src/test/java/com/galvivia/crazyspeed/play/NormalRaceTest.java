package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.save.model.UserBehaviorSingle;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NormalRaceTest {

	@Test
	public void twoLapsUnderTouchWithASpeedUpThenTheRankIsPaid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		RaceRun run = RaceRun.fromTasksAndTools(1, R.id.task_acc_incl);
		int money = PlayerInfo.getInstance().getMoney();
		int speedUps = PlayerInfo.getInstance().getItemSpeedUp();
		run.countdownEnds();

		run.play(60);
		ComMove move = run.player(Component.ComponentType.MOVE);
		assertTrue(move.currentSpeed > 0);
		assertTrue(run.activity.findViewById(R.id.click_speed).performClick());
		run.frame();
		assertEquals(speedUps - 1, PlayerInfo.getInstance().getItemSpeedUp());
		assertTrue(move.maxSpeed > move.originMaxSpeed);

		run.playUntil(R.id.finish_menu, 600);
		assertTrue(run.activity.findViewById(R.id.finish_menu) != null);
		ComScore npc = (ComScore) run.race.getRaceData().npcCars[0].getComponent(Component.ComponentType.SCORE);
		assertTrue(npc.getCircle() >= 1);
		assertEquals(1, GameViewManager.getInstance().getRanking());
		// first place on map 1, race 1 pays the map's "one"
		assertEquals(money + 3000, PlayerInfo.getInstance().getMoney());
		assertEquals(money + 3000, Init.loadFromSavedFile(app).getMoney());
		List<UserBehaviorSingle> rows = PersisitenceHelper.getSingleton().findUserBehaviorSingle();
		assertEquals(Race.RaceType.NORMAL.ordinal(), (int) rows.get(rows.size() - 1).getRaceId());
		assertEquals("1", rows.get(rows.size() - 1).getScore());
		assertTrue(Util.checkTheTaskIsSuccess(1, 1, 1)); // "win first"
	}
}
