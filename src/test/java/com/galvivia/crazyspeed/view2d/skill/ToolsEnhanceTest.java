package com.galvivia.crazyspeed.view2d.skill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsEnhanceTest {

	@Test
	public void raisesASkillForItsGoldUpToTheMaximum() {
		ToolsEnhance screen = Robolectric.buildActivity(ToolsEnhance.class).setup().get();
		PlayerInfo.Info player = PlayerInfo.getInstance();
		player.skillTree.setSkillLv(Skill.MISSILE_CD, 0);
		int total = 0;
		for (int lv = 0; lv < 5; lv++) {
			total += Skill.missileCD.getCurrentLevelUpGold(lv) * 10000;
		}
		player.setMoney(total + 1);
		screen.findViewById(R.id.missleToolsCoolImg).performClick();
		for (int lv = 1; lv <= 6; lv++) {
			screen.findViewById(R.id.detailEnhance).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the detail shows the next price
		}
		assertEquals(5, player.skillTree.getSkillLV(Skill.MISSILE_CD));
		assertEquals(1, player.getMoney());
		assertEquals("5/5", ((TextView) screen.findViewById(R.id.missleToolsCoolValue)).getText().toString());
		assertEquals(5, Init.loadFromSavedFile(screen).skillTree.getSkillLV(Skill.MISSILE_CD));

		// without the gold it says so and keeps the level
		screen.findViewById(R.id.mineToolsStopImg).performClick();
		int lv = player.skillTree.getSkillLV(Skill.MINE_POWER);
		screen.findViewById(R.id.detailEnhance).performClick();
		assertEquals(lv, player.skillTree.getSkillLV(Skill.MINE_POWER));
		assertEquals(screen.getString(R.string.MESSAGE_GOLD_LESS),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
