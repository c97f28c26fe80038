package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PauseAndBackTest {

	@Test
	public void pauseHoldsTheClockAndTheFinishMenuGoesBackToTheMaps() throws Exception {
		RaceRun run = RaceRun.fromTasksAndTools(3, R.id.task_acc_incl); // the timing race, the shortest
		run.countdownEnds();
		run.play(20);

		long now = SystemClock.uptimeMillis();
		run.activity.findViewById(R.id.game_pause).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		RaceRun.idle();
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing() && pause.findViewById(R.id.dialog_game_continue) != null);
		long clock = run.race.getRaceContext().getRaceTime();
		run.play(20);
		assertEquals(Race.State.PAUSE, run.race.getCurrentState());
		assertEquals(clock, run.race.getRaceContext().getRaceTime());

		pause.findViewById(R.id.dialog_game_continue).performClick();
		RaceRun.idle();
		run.play(20);
		assertEquals(clock + 20 * RaceRun.FRAME, run.race.getRaceContext().getRaceTime());

		run.playUntil(R.id.finish_menu, 400);
		run.activity.findViewById(R.id.finish_menu).performClick();
		RaceRun.idle();
		Intent back = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(SelectMap.class.getName(), back.getComponent().getClassName());
		assertTrue(run.activity.isFinishing());
		assertEquals(PlayerInfo.getInstance().getMoney(), Init.loadFromSavedFile(run.activity).getMoney());
	}
}
