/*
 * Gives the player's car and the first NPC car special attributes at race setup, each attribute
 * code becoming a buff on its own car or on the opponent's. The constructor reads the NPC code
 * from its AI attribute and the player code from PlayerInfo, then applies both through
 * addSpecialAttr. The player's buff and item components are kept so that onStart can fill item
 * cooldowns when the player has the COOL buff.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.buff.BuffAngry;
import com.galvivia.crazyspeed.play.buff.BuffCool;
import com.galvivia.crazyspeed.play.buff.BuffDefense;
import com.galvivia.crazyspeed.play.buff.BuffFair;
import com.galvivia.crazyspeed.play.buff.BuffGreed;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.Component;

public class SpecialAttributeSystem extends RaceGameSystem {
	private static final String LOG_TAG = "BuffSpecialSystem";
	private ComBuff mPlayerBuffer;
	private ComItem mPlayerItem;

	public SpecialAttributeSystem(Race race) {
		super(race.getGameContext());
		RaceData raceData = race.getRaceData();

		// 赋予NPC对人的特殊属性
		ComBuff srcComBuff = (ComBuff) raceData.npcCars[0]
				.getComponent(Component.ComponentType.BUFF);
		ComBuff dstComBuff = (ComBuff) raceData.playerCar
				.getComponent(Component.ComponentType.BUFF);
		ComAI comAI = (ComAI) raceData.npcCars[0]
				.getComponent(Component.ComponentType.AI);
		// The NPC is the source here and the player the target, so code 30 puts BuffFair on the
		// player, while codes 31 to 34 buff the NPC itself.
		int spacialattr = comAI.getAiAttribute().getSpecialAttr();
		addSpecialAttr(spacialattr, srcComBuff, dstComBuff);

		// 赋予玩家对NPC的特殊属性
		mPlayerBuffer = (ComBuff) raceData.playerCar
				.getComponent(Component.ComponentType.BUFF);
		ComBuff computerbuffer = (ComBuff) raceData.npcCars[0]
				.getComponent(Component.ComponentType.BUFF);
		spacialattr = PlayerInfo.getInstance().spacialattr;
		RuntimeGameInfo.getInstance().getPlayerData().setSpacialattr(
				PlayerInfo.getInstance().spacialattr);
		// The roles are swapped here, with the player as source, so for example code 33 adds
		// BuffCool to mPlayerBuffer, which onStart later checks.
		addSpecialAttr(spacialattr, mPlayerBuffer, computerbuffer);
		// The code is cleared after being copied into RuntimeGameInfo and applied; 0 falls to the
		// default case, so a later race without a new value adds no player buff.
		PlayerInfo.getInstance().spacialattr = 0;

		mPlayerItem = (ComItem) raceData.playerCar
				.getComponent(Component.ComponentType.ITEM);
	}

	private void addSpecialAttr(int spacialattr, ComBuff srcComBuff,
			ComBuff dstComBuff) {
		// Only case 30 writes to dstComBuff, and any code outside 30 to 34 adds nothing.
		switch (spacialattr) {
		case 30:
			ZLog.d(LOG_TAG, "FAIR...");
			dstComBuff.addBuff(new BuffFair(Long.MAX_VALUE));
			break;
		case 31:
			ZLog.d(LOG_TAG, "CRAZY...");
			srcComBuff.addBuff(new BuffDefense(Long.MAX_VALUE, Integer.MAX_VALUE));
			break;
		case 32:
			ZLog.d(LOG_TAG, "ANGRY...");
			srcComBuff.addBuff(new BuffAngry(Long.MAX_VALUE));
			break;
		case 33:
			ZLog.d(LOG_TAG, "BuffCool.....");
			srcComBuff.addBuff(new BuffCool(Long.MAX_VALUE));
			break;
		case 34:
			ZLog.d(LOG_TAG, "GREED...");
			srcComBuff.addBuff(new BuffGreed(Long.MAX_VALUE));
			break;
		default:
			break;
		}
	}

	@Override
	public void update(long delta) {

	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onStart() {
		super.onCreate();
		int[] items = mPlayerItem.getEquipItemInfo().getEquipItemsId();
		for (int i = 0; i < items.length; i++) {
			// While COOL is present, every equipped item except id 5 gets fillCd and then
			// updateUI, so the display matches the new cooldown.
			if (mPlayerBuffer.hasBuff(Buff.BuffType.COOL)) {
				if (items[i] != 5) {
					mPlayerItem.getColdTimeHandler().fillCd(items[i]);
					mPlayerItem.getColdTimeHandler().updateUI(items[i]);
				}
			}
		}
	}
}
