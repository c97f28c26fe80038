/*
 * When a race finishes, collects the equipped item usage counts and the player's finishing rank,
 * then records them through PersisitenceHelper. The writes cover today's win, race and item-use
 * counters plus a single behavior entry. The per-frame update does nothing; all work happens in
 * onFinishing.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RaceInfo;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.Component;

public class ItemUsageRecordSystem extends RaceGameSystem {
	protected static final String LOG_TAG = "ItemUsageRecordSystem";
	
	private Race mRace;
	
	public ItemUsageRecordSystem(Race race) {
		super(race.getGameContext());
		mRace = race;
	}

	@Override
	public void update(long delta) {
		// nothing to do
	}
	
	@Override
	protected void onFinishing() {
		super.onFinishing();
		handleItemUsageRecord();
	}
	
	/**
	 * 记录道具使用情况和比赛结果
	 */
	private void handleItemUsageRecord(){
		EquipItemInfo.EquipItem[] arr = null;	
		String total = "";
		int raceType = 0;
		RaceInfo raceInfo = RuntimeGameInfo.getInstance().getRaceInfo();
		Race.RaceType rt = raceInfo.getRaceType();
		// 查询得到配置的道具信息
		if(rt == Race.RaceType.GOLD){//金币赛
			// A gold race and any other race type read their item counts through different
			// queries.
			arr = (EquipItemInfo.EquipItem[]) mRace.query(QueryID.GET_GOLD_RACE_ITEM_USAGE_NUMS, null);
		} else {//其他赛
			arr = (EquipItemInfo.EquipItem[]) mRace.query(QueryID.GET_NORMAL_RACE_ITEM_USAGE_NUMS, null);
		}
		// 获取当前玩家的名次
		int rank = 0;
		rank = ((ComScore) mRace.getRaceData().playerCar
				.getComponent(Component.ComponentType.SCORE)).ranking;
		
		// 计算当前赛车类型
		raceType = rt.ordinal();
		if(raceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT){
			// 联网模式
			if(raceInfo.getRaceDescriptor().mulitType == 0){
				// 在线对战
				raceType = Race.RaceType.values().length + 0;
			} else {
				// 好友对战
				raceType = Race.RaceType.values().length + 1;
			}
		}
		
		if(arr != null && arr.length > 0) {
			for(int i = 0; i < arr.length; i++)
			{
				EquipItemInfo.EquipItem equipItem = arr[i];		 
				if(equipItem != null){ 
					// Builds entries like ";3-2;5-1", each with a leading semicolon and null
					// entries skipped. A null or empty array leaves total empty.
					total = total + ";" + equipItem.type + "-" + equipItem.num;
				}
			}
		}
		
		ZLog.d(LOG_TAG, "handleItemUsageRecord total = " + total);
		// 名次为0表示没有名次
		if ((raceType >= Race.RaceType.values().length && rank == 1) 
				|| (raceType < Race.RaceType.values().length && rank != 0 && rank <= 3)) {
			PersisitenceHelper.getSingleton().updateVictory((int)PersisitenceHelper.getSingleton().getUserBehaviorTodayId(), raceType);
			PersisitenceHelper.getSingleton().updateVictoryAll((int)PersisitenceHelper.getSingleton().getUserBehaviorTodayId(), raceType);
		} else {
			PersisitenceHelper.getSingleton().resetVictory((int)PersisitenceHelper.getSingleton().getUserBehaviorTodayId(), raceType);
		}
		
		// The race counter and behavior entry are always written; item use is stored only when
		// some item was recorded.
		PersisitenceHelper.getSingleton().updateRace((int)PersisitenceHelper.getSingleton().getUserBehaviorTodayId(), raceType);
		PersisitenceHelper.getSingleton().saveUserBehaviorSingle(raceType, total, 
				"" + rank, 0l);
		
		if(!StringUtil.isBlank(total)){
			//更新道具使用记录
			PersisitenceHelper.getSingleton().updateUseProp((int)PersisitenceHelper.getSingleton().getUserBehaviorTodayId(), total);
		}
	}
}
