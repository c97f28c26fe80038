package com.galvivia.crazyspeed.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogGiftNotice;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogReward7Day;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GiftRulesTest {

	@Test
	public void hourlyGiftAfterAnHourAndTheSeventhDayIsTheLast() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PlayerInfo.Info player = PlayerInfo.getInstance();
		player.mNewPlayerGift = false;
		long now = System.currentTimeMillis();

		// less than an hour since the last login, and all seven days taken: no gift
		player.mLastLoginDate = now - 30 * 60 * 1000;
		Init.save(main);
		setRewardDay(main, "7", new Date(now - 86400000L));
		restart();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// two hours later a random gift of 1 to 6 items (5 speed-ups bring 1 missile); the seventh day gives 100w gold
		player.mLastLoginDate = now - 2 * 60 * 60 * 1000;
		int items = player.getItemSpeedUp() + player.getItemMissile() + player.getItemMine();
		int money = player.getMoney();
		setRewardDay(main, "6", new Date(now - 86400000L));
		restart();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals(2, shown.size());
		assertTrue(shown.get(0) instanceof MyDialogGiftNotice);
		int got = player.getItemSpeedUp() + player.getItemMissile() + player.getItemMine() - items;
		assertTrue(got >= 1 && got <= 6);
		assertTrue(player.mLastLoginDate >= now);
		shown.get(0).findViewById(R.id.gift_dialog_get).performClick();

		MyDialogReward7Day reward = (MyDialogReward7Day) shown.get(1);
		reward.findViewById(R.id.reward_7day_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(money + 1000000, player.getMoney());
		assertEquals("7", main.getSharedPreferences("reward7day", 0).getString("day", null));
	}

	private static void setRewardDay(MainActivity main, String day, Date login) {
		main.getSharedPreferences("reward7day", 0).edit().putString("day", day)
				.putString("login", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(login)).commit();
	}

	private static void restart() throws Exception {
		Field notice = Gift.class.getDeclaredField("mHasGetNotice");
		notice.setAccessible(true);
		notice.set(null, false);
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
	}
}
