package com.galvivia.crazyspeed.view2d.challenge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.RaceActivity;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenvengeSelectItemTest {

	@Test
	public void takesOneOilAndStartsTheMulitRace() throws Exception {
		Robolectric.buildActivity(Challenge.class).create().destroy(); // the once-only set-up, StaticInit
		Challenge.pkType = 0;
		ChallengerInfo npc = new ChallengerInfo();
		npc.mId = 7;
		npc.mName = "npc";
		npc.mUseCarIndex = 3;
		npc.mFighting = 1000;
		new ChallengeListParser().parseAIData(npc, new JSONObject("{equipItems:[1,4],skills:'112,413',accNum:2}"));
		ChallengerInfo me = new ChallengerInfo();
		me.mId = 9;
		me.mName = "me";
		Intent intent = new Intent().putExtra("npc", npc).putExtra("player", me).putExtra("pkid", 42L);
		PlayerInfo.getInstance().setOil(3);
		RenvengeSelectItem screen = Robolectric.buildActivity(RenvengeSelectItem.class, intent).setup().get();

		screen.findViewById(R.id.revenge_item_right_missile).performClick(); // one of the free slots
		screen.begin(null);
		assertEquals(2, PlayerInfo.getInstance().getOil());
		assertEquals(2, Init.loadFromSavedFile(screen).getOil());
		Intent race = null;
		for (long end = System.currentTimeMillis() + 15000; race == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100); // the opponent gets ready, then the count-down ends
			shadowOf(Looper.getMainLooper()).idle();
			race = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(RaceActivity.class.getName(), race.getComponent().getClassName());
		GameData data = race.getParcelableExtra(GameData.NAME);
		assertEquals(RaceDescriptor.RaceMode.MULIT, data.getRaceDescriptor().mode);
		assertArrayEquals(npc.AIData.getEquipItemInfo().getEquipItemsId(),
				data.getMulitPlayerData().getEquipItemInfo().getEquipItemsId());
		assertEquals(2, data.getMulitPlayerData().getSkillTree().getSkillLV(11));
		assertEquals(42L, data.getcChallengeRaceInfo().pkid);
		assertArrayEquals(new int[] { 1, 5 }, data.getPlayerData().getEquipItemInfo().getEquipItemsId());
	}
}
