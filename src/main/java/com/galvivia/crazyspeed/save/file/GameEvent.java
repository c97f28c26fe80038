/*
 * Integer codes naming game events, with codes 0 to 11 adding resources and 12 to 31 buying or
 * spending them; NONE is -1 for no event. Callers pass these constants around, eventTypeToName
 * turns a code into readable text, and getInstance lazily creates and returns one shared
 * GameEvent.
 */
package com.galvivia.crazyspeed.save.file;

public final class GameEvent {
	
	private static GameEvent mInstance;

	/**
	 * Lies outside the 0 to 31 range of the event codes, so it cannot collide with any of them.
	 */
	public static final int NONE = -1;
	
	////////////////add event///////////////////
	//DEBUG
	public static final int DEBUG_ADD_GOLD = 0;
	
	public static final int AWARD_ADD_GOLD = 1;//赠送的金币
	public static final int GIFT_ADD_SPEED_UP = 2;//赠送的加速道具
	
	public static final int TASK_ADD_CUP = 3;//完成任务后获得的奖杯
	
	public static final int MINE_ADD_GOLD = 4;
	public static final int CHALLENGE_ADD_GOLD = 5;
	public static final int CHALLENGE_ADD_MISSILE = 6;//导弹类
	public static final int CHALLENGE_ADD_MINE = 7;
	public static final int CHALLENGE_ADD_SPEED_UP = 8;//加速类
	public static final int CHALLENGE_ADD_DEFENSE = 9;
	
	public static final int GOLDRACE_ADD_GOLD = 10;
	public static final int NORMALRACE_ADD_GOLD = 11;
	
	////////////////use event///////////////////
	
	public static final int GOLDRACE_BUY_ITEM = 12;
	public static final int GOLDRACE_USE_ITEM = 13;
	public static final int GOLDRACE_SAVE_MONEY = 14;
	
	public static final int ITEMRACE_BUY_ITEM = 15;
	public static final int ITEMRACE_USE_ITEM = 16;
	
	//Challenge
	public static final int CHALLENGE_BUY_OIL = 17;
	
	public static final int BUY_SLOT_4 = 18;
	public static final int BUY_SLOT_5 = 19;
	
	public static final int CHALLENGE_CUT_OIL = 20;
	
	public static final int UNLOCKCAR_USE_GOLD = 21;
	public static final int UNLOCKMAP_GIVE_GOLD = 22;
	
	public static final int TASKSTOOL_USE_GOLD = 23;
	public static final int TASKTOOL_BUY_SLOT_4 = 24;
	public static final int TASKTOOL_BUY_SLOT_5 = 25;
	
	public static final int TASKSTOOL_ADD_GOLD = 26;
	
	public static final int TASKSTOOL_BUY_SLOT_2 = 27;
	public static final int TASKSTOOL_BUY_SLOT_3 = 28;

	public static final int STORE_BUY_CUP = 29;
	public static final int STORE_BUY_OIL = 30;
	public static final int STORE_BUY_GOLD = 31;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GameEvent getInstance() {
		if (mInstance == null) {
			mInstance = new GameEvent();
		}
		return mInstance;
	}
		
	/**
	 * Only DEBUG_ADD_GOLD maps to a name. Every other code, including NONE and 1 through 31, falls
	 * to the default and throws a RuntimeException that carries the code, so this cannot name the
	 * other events.
	 */
	public static String eventTypeToName(int type) {
		switch (type) {
		case DEBUG_ADD_GOLD:
			return "debug add gold!";
		default:
			throw new RuntimeException("错误的道具类型： " + type);
		}
	}
}
