/*
 * Grants in-race bonuses to the player's selected car, but only once that car is strengthened. The
 * car index maps to one of four attribute codes, and each static trigger method checks this code
 * before it acts. Supply and focus raise item counts in PlayerInfo, persist them with Init.save
 * and post a notice to the game view. Miracle sets an extra-big count at race start, and bless
 * doubles a money amount. All state is static, and the constructor must run first because it sets
 * mRace and mPlayerItem, which the actions and notices use.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.util.Handler2D;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.Component;

public class CarSpecialAttrbuteSystem extends RaceGameSystem {
	
	private static final String LOG_TAG = "CarSpecialAttrbuteSystem";
	
	/** 车的特殊属性 */
	// 无
	public static final int NONE = 0;
	
	/** 车的特殊属性 */
	// 祝福
	public static final int BLESS = 1;
	
	/** 车的特殊属性 */
	// 资助
	public static final int SUPPLY = 2;
	
	/** 车的特殊属性 */
	// 专注
	public static final int FOCUS = 3;
	
    /** 车的特殊属性 */
	// 奇迹
	public static final int MIRACLE = 4;
	
	/** 奇迹触发时给予的extra_big数量 */
	public static final int EXTRA_BIG_NUM = 1;

	/**
	 * Static so the static trigger methods can reach the race; every notice is posted through this
	 * race's game view.
	 */
	private static Race mRace;
	
	/**
	 * These flags record which item counts the latest supply or focus call raised; the posted
	 * notice reads them to choose what to show.
	 */
	private static boolean mDefenseIncreased = false;
	private static boolean mSpeedIncreased = false;
	private static boolean mMissileIncreased = false;
	private static boolean mMineIncreased = false;
	
	/**
	 * The player car's item component, used to check which item kinds were selected before a count
	 * is raised.
	 */
	private static ComItem mPlayerItem;
	
	public CarSpecialAttrbuteSystem(Race race) {
		super(race.getGameContext());
		mRace = race;
		mPlayerItem = (ComItem)race.getRaceData().playerCar
				.getComponent(Component.ComponentType.ITEM);
		
		// Resets the extra-big count so that a miracle from an earlier race starts at zero here.
		ClearMiracle();
	}

	@Override
	protected void onStart() {
		// 游戏开始，触发奇迹
		triggerBeginRace();
	}

	@Override
	public void update(long delta) {
		
	}

	
	@Override
	protected void onFinished() {
		// 清除奇迹
		ClearMiracle();
	}

	/**
	 * 攻击了别人，触发资助
	 * @param type
	 */
	public static void triggerAttack(int type){
		ZLog.d(LOG_TAG, " triggerAttack,type:" + type);
		int attribute = getCurrentCarSpicalAttribute();
		switch(attribute){
			case SUPPLY:
				// Only attack type 5 grants supply, and every other type is ignored.
				if(type == 5){
					supply();
				}
				break;
		}
	}
	
	/**
	 * 游戏开始，触发奇迹
	 */
	public static void triggerBeginRace(){
		int attribute = getCurrentCarSpicalAttribute();
		switch(attribute){
			case MIRACLE:
				miracle();
				break;
		}
	}

	/**
	 * 被攻击之后，触发某些特殊属性
	 * @param type
	 */
	public static void triggerInjured(int type){
		ZLog.d(LOG_TAG, " triggerInjured.....type:" + type);
		int attribute = getCurrentCarSpicalAttribute();
		switch(attribute){
			case FOCUS:
				// Only injury type 1 grants focus, and other injury types do nothing.
				if(type == 1){
					focus();
				}
				break;
		}
	}
	
	
	/**
	 * 获取玩家当前选择的赛车的特殊属性
	 * @return
	 */
	public static int getCurrentCarSpicalAttribute(){
		// Stays NONE (0) when the car is not strengthened or has no attribute, for example a
		// strengthened car at index 0.
		int result = 0;
		PlayerInfo.Info playinfo = PlayerInfo.getInstance();
		// 获取当前选择的车的索引
		int carIndex = playinfo.CAR_ID;
		boolean strength = Util.checkStreng(carIndex);
		ZLog.d(LOG_TAG, " CAR_ID:" + carIndex + " strength:" + strength);
		if (strength) {
			// 当前车已经强化
			switch(carIndex) {
				case 0:// 疾风
					break;
				case 1:// 阿飞
					break;
				case 2:// 雷电
					result = BLESS;
					break;
				case 3:// 沙暴
					break;
				case 4:// 福尔斯
					break;
				case 5:// 卡拉丁
					result = SUPPLY;
					break;
				case 6:// 索罗门
					result = FOCUS;
					break;
				case 7:// BOB
					result = MIRACLE;
					break;
				// Any strengthened index outside 0 to 7 throws instead of returning NONE.
				default:
				  throw new RuntimeException("车索引不存在！");
			}
		}
		
	    return result;
	}
	
	/**
	 * 祝福，
	 * 祝福玩家在单人赛，timing,elimate,normal的模式下，奖励双倍。
	 * 目前都是双倍。
	 * @param money
	 * @return
	 */
	public static int bless(int money){
		RaceDescriptor.RaceMode mode = RuntimeGameInfo.getInstance().getRaceInfo().getRaceDescriptor().mode;
		Race.RaceType raceType = RuntimeGameInfo.getInstance().getRaceInfo().getRaceType();
		ZLog.d(LOG_TAG, "mode:" + mode +  " raceType:" + raceType + " money:" + money);
		// Example: a bless car in a SINGLE race of type TIMING turns money 50 into 100. With any
		// other mode, race type or attribute, the amount is returned unchanged.
		if((getCurrentCarSpicalAttribute() == BLESS) 
				&& (mode == RaceDescriptor.RaceMode.SINGLE)
				&& (raceType == Race.RaceType.NORMAL || raceType == Race.RaceType.ELIMINATE 
					|| raceType == Race.RaceType.TIMING)){
			// 祝福的获取：金币数量乘以2
			money = money * 2;
			// A negative amount also skips the notice.
			if (money > 0) {
				// money为0时不显示祝福提示
				mRace.getGameContext().getGameView().post(new Runnable() {
					@Override
					public void run() {
						GameViewManager.getInstance().showAttributeTriggered(BLESS, false, false, false, false, false);
					}
				});
			}
		}
		
		ZLog.d(LOG_TAG, "money:" + money);
		return money;
	}
		
	/**
	 * 资助
	 */
	private static void supply(){
		// The flags are cleared first so that the notice reports only the items raised in this
		// call.
		mDefenseIncreased = false;
		mSpeedIncreased = false;
		mMissileIncreased = false;
		mMineIncreased = false;
		PlayerInfo.Info playerInfo = PlayerInfo.getInstance();
		
		// 防护
		if (mPlayerItem.hasSelectedItem(3))
		{
			playerInfo.setItemDefense(playerInfo.getItemDefense() + 1);
			Handler2D.updateItemNum(3);
			
			mDefenseIncreased = true;
		}
		// 加速
		if (mPlayerItem
				.hasSelectedItem(4))
		{
			playerInfo.setItemSpeedUp(playerInfo
					.getItemSpeedUp() + 1);
			Handler2D.updateItemNum(4);
			
			mSpeedIncreased = true;
		}
		
		// 导弹
		if (mPlayerItem.hasSelectedItem(1))
		{
			playerInfo.setItemMissile(playerInfo.getItemMissile() + 1);
			Handler2D.updateItemNum(1);
			
			mMissileIncreased = true;
		}
		// 地雷
		if (mPlayerItem.hasSelectedItem(2))
		{
			playerInfo.setItemMine(playerInfo.getItemMine() + 1);
			Handler2D.updateItemNum(2);
			
			mMineIncreased = true;
		}
		// Saves the player data after all four checks, even when no count was raised.
		Init.save(mRace.getGameContext().getContext());
		
		// The flags passed on tell the view which of the four items were raised.
		if(mMissileIncreased || mDefenseIncreased || mSpeedIncreased || mMineIncreased){
			mRace.getGameContext().getGameView().post(new Runnable() {
				@Override
				public void run() {
					GameViewManager.getInstance().showAttributeTriggered(SUPPLY, mMissileIncreased, mDefenseIncreased, 
							mSpeedIncreased, mMineIncreased, false);
				}
			});
		}
	}
	
	/**
	 * 专注
	 */
	private static void focus(){
		// Focus touches only the speed flag, so the other flags keep their values from the last
		// supply call.
		mSpeedIncreased = false;
		PlayerInfo.Info playerInfo = PlayerInfo.getInstance();
		
		// 加速
		if (mPlayerItem
				.hasSelectedItem(4))
		{
			playerInfo.setItemSpeedUp(playerInfo
					.getItemSpeedUp() + 1);
			Handler2D.updateItemNum(4);
			
			mSpeedIncreased = true;
		}
		Init.save(mRace.getGameContext().getContext());
		
		if (mSpeedIncreased) {
			mRace.getGameContext().getGameView().post(new Runnable() {
				@Override
				public void run() {
					GameViewManager.getInstance().showAttributeTriggered(FOCUS, false, false, true, false, false);
				}
			});
		}
	}
	
	// 奇迹
	private static void miracle(){
		// Sets the count to EXTRA_BIG_NUM rather than adding to it, so repeated triggers keep it
		// at 1. Item 5 then refreshes the extra-big display.
		PlayerInfo.getInstance().setExtraBig_SpecialCarAttribute(EXTRA_BIG_NUM);
		// extra_big
		Handler2D.updateItemNum(5);
		
		mRace.getGameContext().getGameView().post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().showAttributeTriggered(MIRACLE, false, false, false, false, true);
			}
		});
	}
	
	/**
	 * 清除奇迹
	 */
	public static void ClearMiracle() {
		// Called from the constructor and from onFinished, so the count is reset both before and
		// after each race.
		PlayerInfo.getInstance().setExtraBig_SpecialCarAttribute(0);
	}

}
