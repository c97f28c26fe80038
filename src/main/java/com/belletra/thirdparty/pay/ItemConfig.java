/*
 * Defines the integer item codes for the shop, grouped by numeric range: -1 for no item, 0-10 for
 * consumables and gold-race boosts, the 100s for cars and their test drives, the 200s for car
 * enhancements, and the 300s and 400s for slots, gold packs, fragments and extras.
 */
package com.belletra.thirdparty.pay;

/**
 * 道具配置
 */
public class ItemConfig {

	/** 初始状态无效 */
	public static final int NONE = -1;

	/** 游戏币 **/
	public static final int GOLD = 0;
	/** 导弹 **/
	public static final int MISSILE = 1;
	/** 地雷 **/
	public static final int MINE = 2;
	/** 防护罩 **/
	public static final int DEFENSE = 3;
	/** 氮气 **/
	public static final int SPEED_UP = 4;
	/** 大炸弹 **/
	public static final int BIG_BOMB = 5;
	/** 入场券 */
	public static final int GOLD_RACE_TICKET = 6;

	/** 延时 **/
	public static final int GOLD_ADD_TIME = 7;
	/** 自动吃道具 **/
	public static final int GOLD_AUTO_EAT = 8;
	/** 加速 **/
	public static final int GOLD_SPEED_UP = 9;
	/** 双倍奖励 **/
	public static final int GOLD_DOUBLE_PRIZE = 10;

	/**
	 * Each car code is 100 plus the car number, so car 3 is 103.
	 */
	public static final int CAR_1 = 101;
	public static final int CAR_2 = 102;
	public static final int CAR_3 = 103;
	public static final int CAR_4 = 104;
	public static final int CAR_5 = 105;
	public static final int CAR_6 = 106;
	public static final int CAR_7 = 107;
	public static final int CAR_8 = 108;

	/**
	 * Each test-drive code is its car code plus 10; for example CAR_3 (103) gives CAR_3_TEST_DRIVE
	 * (113).
	 */
	public static final int CAR_1_TEST_DRIVE = 111;
	public static final int CAR_2_TEST_DRIVE = 112;
	public static final int CAR_3_TEST_DRIVE = 113;
	public static final int CAR_4_TEST_DRIVE = 114;
	public static final int CAR_5_TEST_DRIVE = 115;
	public static final int CAR_6_TEST_DRIVE = 116;
	public static final int CAR_7_TEST_DRIVE = 117;
	public static final int CAR_8_TEST_DRIVE = 118;

	/**
	 * Each enhancement code is its car code plus 100; for example CAR_5 (105) gives CAR_5_ENHANCE
	 * (205).
	 */
	public static final int CAR_1_ENHANCE = 201;
	public static final int CAR_2_ENHANCE = 202;
	public static final int CAR_3_ENHANCE = 203;
	public static final int CAR_4_ENHANCE = 204;
	public static final int CAR_5_ENHANCE = 205;
	public static final int CAR_6_ENHANCE = 206;
	public static final int CAR_7_ENHANCE = 207;
	public static final int CAR_8_ENHANCE = 208;

	// -------------300-------------------
	/** 添加车位4 **/
	public static final int ADD_SLOT_4 = 301;
	/** 添加车位5 **/
	public static final int ADD_SLOT_5 = 302;
	/** 游戏币礼包 **/
	public static final int GOLD_1 = 303;
	/**
	 * The gold packs run consecutively from GOLD_1 (303), so GOLD_n is 302 plus n and GOLD_6 is
	 * 308.
	 */
	public static final int GOLD_2 = 304;
	public static final int GOLD_3 = 305;
	public static final int GOLD_4 = 306;
	public static final int GOLD_5 = 307;
	public static final int GOLD_6 = 308;

	/** 碎片 **/
	public static final int FRAGMENT_1 = 309;
	/**
	 * The fragments follow straight on from the gold packs: FRAGMENT_n is 308 plus n, so
	 * FRAGMENT_12 is 320.
	 */
	public static final int FRAGMENT_2 = 310;
	public static final int FRAGMENT_3 = 311;
	public static final int FRAGMENT_4 = 312;
	public static final int FRAGMENT_5 = 313;
	public static final int FRAGMENT_6 = 314;
	public static final int FRAGMENT_7 = 315;
	public static final int FRAGMENT_8 = 316;
	public static final int FRAGMENT_9 = 317;
	public static final int FRAGMENT_10 = 318;
	public static final int FRAGMENT_11 = 319;
	public static final int FRAGMENT_12 = 320;

	/** 廉价版6号车 **/
	public static final int CAR_6_CHEAP = 403;

	/**
	 * CUP and MAP take 401 and 402 even though they are declared after CAR_6_CHEAP (403), so the
	 * 400 block runs 401 to 405 with no gaps.
	 */
	public static final int CUP = 401;
	/** 显示地图 **/
	public static final int MAP = 402;
	public static final int OIL = 404;
	/** 新人礼包 **/
	public static final int NEW_PLAYER_GIFT = 405;

}
