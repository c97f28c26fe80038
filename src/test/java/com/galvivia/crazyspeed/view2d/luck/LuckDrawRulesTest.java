package com.galvivia.crazyspeed.view2d.luck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawRulesTest {

	private LuckDrawActivity mLuck;

	@Test
	public void pricesRiseWithTheDaysDrawsAndFullLuckGivesAMissingFragment() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckDrawActivity.class).putExtra("from", "select car page");
		mLuck = Robolectric.buildActivity(LuckDrawActivity.class, intent).setup().get();
		PlayerInfo.Info player = PlayerInfo.getInstance();
		player.setMoney(10000000);

		int[] costs = { 100000, 500000, 1000000, 2000000, 2000000 };
		for (int cost : costs) {
			assertEquals(cost / 10000 + "", price());
			int money = player.getMoney();
			draw();
			// the drawn item may be gold itself
			int won = player.getMoney() - (money - cost);
			assertTrue(won == 0 || won == 100000 || won == 500000 || won == 3000000);
		}

		// a new day starts again at 10w
		player.luckDrawLastDate--;
		tap(); // continue
		assertEquals("10", price());

		// full luck: the first car fragment still missing, and the luck starts over
		assertFalse(player.getFragmentByItemType(318));
		player.setLuckDrawLucky(1000);
		draw();
		assertTrue(player.getFragmentByItemType(318));
		assertEquals(0, player.getLuckDrawLucky());
	}

	private String price() {
		String text = ((TextView) mLuck.findViewById(R.id.luck_description)).getText().toString();
		return text.substring(0, text.indexOf(mLuck.getString(R.string.MESSAGE_GOLD).substring(2)));
	}

	private void draw() {
		if (mLuck.findViewById(R.id.luck_description).getVisibility() != View.VISIBLE) {
			tap(); // continue
		}
		tap();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private void tap() {
		View button = mLuck.findViewById(R.id.luck_start);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
