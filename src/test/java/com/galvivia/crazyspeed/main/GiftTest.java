package com.galvivia.crazyspeed.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@Test
	public void newPlayerTakesTheGiftThenTheDaysGoldOncePerDay() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(PlayerInfo.getInstance().mNewPlayerGift);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.begin_page).getVisibility());
		assertEquals(null, ShadowDialog.getLatestDialog());

		main.findViewById(R.id.gift).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.begin_page).getVisibility());
		PlayerInfo.destroy();
		Init.load(main);
		assertFalse(PlayerInfo.getInstance().mNewPlayerGift);

		// the gift leads to the first day's reward
		int money = PlayerInfo.getInstance().getMoney();
		takeReward();
		assertEquals(money + 100000, PlayerInfo.getInstance().getMoney());
		SharedPreferences sp = main.getSharedPreferences("reward7day", 0);
		assertEquals("1", sp.getString("day", null));

		// the same day a new start offers nothing more
		Dialog taken = ShadowDialog.getLatestDialog();
		restart();
		assertSame(taken, ShadowDialog.getLatestDialog());

		// the next day brings the second day's gold
		String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
		sp.edit().putString("login", yesterday).commit();
		restart();
		money = PlayerInfo.getInstance().getMoney();
		takeReward();
		assertEquals(money + 200000, PlayerInfo.getInstance().getMoney());
		assertEquals("2", sp.getString("day", null));
	}

	private static void restart() throws Exception {
		Field notice = Gift.class.getDeclaredField("mHasGetNotice");
		notice.setAccessible(true);
		notice.set(null, false);
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static void takeReward() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.reward_7day_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());
	}
}
