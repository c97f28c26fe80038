package com.galvivia.crazyspeed.view2d.luck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawTest {

	@Test
	public void aDrawCostsItsGoldAndGivesTheItem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.beginGame(new View(main));
		Challenge challenge = Robolectric.buildActivity(Challenge.class, shadowOf(main).getNextStartedActivity()).setup().get();
		challenge.onLuckDrawPressed(null);
		Intent intent = shadowOf(challenge).getNextStartedActivity();
		assertEquals(LuckDrawActivity.class.getName(), intent.getComponent().getClassName());
		LuckDrawActivity luck = Robolectric.buildActivity(LuckDrawActivity.class, intent).setup().get();

		PlayerInfo.Info player = PlayerInfo.getInstance();
		assertEquals(100000, player.getMoney());
		int big = player.getItemBig();
		// the first draw of all costs 10w and gives a big bomb; the cards turn
		tap(luck.findViewById(R.id.luck_start));
		assertEquals(0, player.getMoney());
		assertEquals(big + 1, player.getItemBig());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, luck.findViewById(R.id.luck_start).getVisibility());
		assertEquals(View.INVISIBLE, luck.findViewById(R.id.luck_progress_hint).getVisibility());

		// "continue", then the second draw of the day costs 50w: refused
		tap(luck.findViewById(R.id.luck_start));
		tap(luck.findViewById(R.id.luck_start));
		assertEquals(0, player.getMoney());
		assertEquals(big + 1, player.getItemBig());
		assertEquals(luck.getString(R.string.MESSAGE_GOLD_LESS),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
	}

	// ImageButton2 answers a touch once its press animation has played
	private static void tap(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
