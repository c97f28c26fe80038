package com.galvivia.crazyspeed.view2d.skill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.RaceActivity;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TasksAndToolsTest {

	private int hotPrice(TasksAndTools screen) {
		return Integer.parseInt(((TextView) screen.findViewById(R.id.task_missle_gold_text)).getText().toString());
	}

	private void click(TasksAndTools screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the gold counts up or down
	}

	@Test
	public void equipsBuysASlotAndStartsTheRace() {
		Robolectric.buildActivity(TasksAndTools.class).create(); // the once-only set-up, StaticInit
		PlayerInfo.Info player = PlayerInfo.getInstance();
		player.Guide = false;
		player.MAP_ID = 1;
		player.MAP_ID_INDEX = 1;
		player.setAvailableSlot(3);
		player.setMoney(400000);
		// the missile was used 10 s before its cool-down ends: equipping it now costs 70 gold a second
		player.toolslastUsedTime[0] = System.currentTimeMillis() - ToolsEnhance.getMissleCoolTime(
				RuntimeEnvironment.getApplication()) * 1000L + 10000;
		TasksAndTools screen = Robolectric.buildActivity(TasksAndTools.class).setup().get();
		int hot = hotPrice(screen);
		assertTrue(hot > 0 && hot <= 700);

		click(screen, R.id.task_missle_incl);
		assertEquals(400000 - hot, player.getMoney());
		click(screen, R.id.task_missle_incl);
		assertEquals(400000, player.getMoney());
		hot = hotPrice(screen); // less as the cool-down runs
		click(screen, R.id.task_missle_incl);
		click(screen, R.id.task_mine_incl);

		// the big skill, missile and mine fill three slots: the shield asks for a fourth at 30 wan
		click(screen, R.id.task_shield_incl);
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, player.getAvailableSlot());
		assertEquals(400000 - hot - 300000, player.getMoney());
		click(screen, R.id.task_shield_incl);

		click(screen, R.id.task_start);
		Intent race = shadowOf(screen).getNextStartedActivity();
		assertEquals(RaceActivity.class.getName(), race.getComponent().getClassName());
		GameData data = race.getParcelableExtra(GameData.NAME);
		assertEquals(RaceDescriptor.RaceMode.SINGLE, data.getRaceDescriptor().mode);
		assertArrayEquals(new int[] { 1, 2, 3, 5 }, data.getPlayerData().getEquipItemInfo().getEquipItemsId());
		assertEquals(player.getItemMissile(), data.getPlayerData().getEquipItemInfo().getItemNum(1));
	}
}
