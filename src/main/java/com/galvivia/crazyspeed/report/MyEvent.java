/*
 * Holds the analytics event ids, parameter keys and bucket labels used by the report code, with
 * one nested class per event. Nearly all of them are static finals read from string resources
 * through the PlatformInfo singleton. Each nested class therefore resolves its strings once, when
 * it is first touched, and PlatformInfo must already exist at that point; a later locale change
 * does not update them. Java initialises nested classes separately from MyEvent, so GiveCarOfBaoMa
 * is looked up only when MyEvent itself is first used. GameCrash alone uses literals and does not
 * depend on PlatformInfo.
 */
package com.galvivia.crazyspeed.report;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

/** 描述 event类，包括event.Id，event.key和value */
public class MyEvent {
	/**
	 * The twelve id_N fields are separate event ids, one per skill title, and all of them share
	 * the single level key.
	 */
	public static class Skill {
		public static final String key = PlatformInfo.getSingleton().getString(R.string.TITLE_LEVEL);
		public static final String id_1 = PlatformInfo.getSingleton().getString(R.string.TITLE_SPEED_FASTER);
		public static final String id_2 = PlatformInfo.getSingleton().getString(R.string.TITLE_MULTIPLE_FIRE);
		public static final String id_3 = PlatformInfo.getSingleton().getString(R.string.TITLE_EGLE_EYE);
		public static final String id_4 = PlatformInfo.getSingleton().getString(R.string.TITLE_LOADING_FASTER);
		public static final String id_5 = PlatformInfo.getSingleton().getString(R.string.TITLE_BOMB_EXPERT);
		public static final String id_6 = PlatformInfo.getSingleton().getString(R.string.TITLE_MONEY_EXPERT);
		public static final String id_7 = PlatformInfo.getSingleton().getString(R.string.TITLE_MINE_EXPERT);
		public static final String id_8 = PlatformInfo.getSingleton().getString(R.string.TITLE_DEFENCE_EXPERT);
		public static final String id_9 = PlatformInfo.getSingleton().getString(R.string.TITLE_DEFENCE_ABSORB);
		public static final String id_10 = PlatformInfo.getSingleton().getString(R.string.TITLE_DEFENCE_COLD);
		public static final String id_11 = PlatformInfo.getSingleton().getString(R.string.TITLE_FUEL_ENRICH);
		public static final String id_12 = PlatformInfo.getSingleton().getString(R.string.TITLE_LIGHT_FASTER);
	}

	/**
	 * ReportHelper.reportMemoryLimit sends the device's per-app memory class, in megabytes, under
	 * this id and key.
	 */
	public static class Memory {
		public static final String id = PlatformInfo.getSingleton().getString(R.string.TITLE_MEMORY_MAX);
		public static final String key = PlatformInfo.getSingleton().getString(R.string.TITLE_SPREAD);
	}

	/**
	 * Normal races and gold races report under separate ids with the same key, so their frame-rate
	 * values are not mixed.
	 */
	public static class Fps {
		public static final String id_normalRace = PlatformInfo.getSingleton().getString(R.string.TITLE_FPS_RACE);
		public static final String id_goldRace = PlatformInfo.getSingleton().getString(R.string.TITLE_FPS_GOLDRACE);
		public static final String key = PlatformInfo.getSingleton().getString(R.string.TITLE_SPREAD);
	}

	/**
	 * Memory, Fps and Equip all resolve their key from the same TITLE_SPREAD resource, so the key
	 * string is identical across these events.
	 */
	public static class Equip {
		public static final String key = PlatformInfo.getSingleton().getString(R.string.TITLE_SPREAD);
		public static final String id = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEM_EQUIP);
	}

	/** 比赛中购买道具 */
	public static class BuyItemInPkRace {
		/**
		 * One event id, with one key for each purchasable item type: missile, mine, defence,
		 * speed-up and bomb.
		 */
		public static final String id = PlatformInfo.getSingleton().getString(R.string.MESSAGE_BUYITEM_INPK);
		public static final String key_missile = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_MISSLE);
		public static final String key_mine = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_MINE);
		public static final String key_defense = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_DEFENCE);
		public static final String key_speed = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SPEEDUP);
		public static final String key_bomb = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_BOMB);
	}

	/** 等待时间和加载时间 */
	public static class Challenge {
		/**
		 * Waiting for a PK match and loading it are kept apart as two keys under the single
		 * network-time event id.
		 */
		public static final String id = PlatformInfo.getSingleton().getString(R.string.MESSAGE_STATIS_NETTIME);
		public static final String key_PKWaitting = PlatformInfo.getSingleton().getString(R.string.MESSAGE_WAITTIME_FORPK);
		public static final String key_loadList = PlatformInfo.getSingleton().getString(R.string.MESSAGE_TIME_FOR_LOADPK);

		/**
		 * Twelve ascending duration labels: one-second steps from 2 s to 10 s after an opening 0-2
		 * s bucket, then 10-15 s, 15-20 s and over 20 s.
		 */
		public static final String LoadTime_1 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_0_2s);
		public static final String LoadTime_2 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_2_3s);
		public static final String LoadTime_3 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_3_4s);
		public static final String LoadTime_4 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_4_5s);
		public static final String LoadTime_5 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_5_6s);
		public static final String LoadTime_6 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_6_7s);
		public static final String LoadTime_7 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_7_8s);
		public static final String LoadTime_8 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_8_9s);
		public static final String LoadTime_9 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_9_10s);
		public static final String LoadTime_10 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_10_15s);
		public static final String LoadTime_11 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_RANGE_15_20s);
		public static final String LoadTime_12 = PlatformInfo.getSingleton().getString(R.string.MESSAGE_OVER_20s);

	}

	/** 技能升级 */
	public static class SkillEnhance {
		public static final String id = PlatformInfo.getSingleton().getString(R.string.MESSAGE_CLICK_ENCHANCE);
	}

	/** 商店里购买钱 */
	public static class clickStore {
		public static final String id = PlatformInfo.getSingleton().getString(R.string.MESSAGE_CLICK_STORE);
	}

	/** 获得宝马赛车 */
	public static final String GiveCarOfBaoMa = PlatformInfo.getSingleton().getString(R.string.MESSAGE_GET_BMW);

	/** 尝试加速 */
	public static class AccTrigger {
		public static final String id = PlatformInfo.getSingleton().getString(R.string.MESSAGE_STEPON_SPEEDPOINT);
		public static final String key = PlatformInfo.getSingleton().getString(R.string.TITLE_TIMES);
	}

	/** 打开卡槽 */
	public static class Slot {
		public static final String key = PlatformInfo.getSingleton().getString(R.string.MESSAGE_SLOT_NUMBER);
		public static final String id = PlatformInfo.getSingleton().getString(R.string.MESSAGE_OPEN_SLOT);
	}

	/**
	 * GameCrashReporter reads these: key holds the reason, and every key_ field below is put into
	 * the same map.
	 */
	public static class GameCrash {
		public static final String id = "游戏崩溃";
		public static final String key = "原因";

		/**
		 * These three reason values are chosen by exception type: OutOfMemoryError,
		 * NullPointerException, or anything else.
		 */
		public static final String value_OOM = "内存不足";
		public static final String value_NullPointer = "NullPointer";
		public static final String value_Others = "其它";

		/**
		 * Filled with Build.VERSION.RELEASE, the Android release string.
		 */
		public static final String key_version = "系统"; // Android
															// SystemVersion
		public static final String key_memLimit = "内存上限"; // 64M、32M
		/**
		 * GameCrashReporter stores one of five bucket labels here, never the raw number.
		 */
		public static final String key_SysMem = "系统空闲内存"; // >100M, 50-100M, 25-50M,
															// 10-25M, <10M
		public static final String key_appMemUsedVM = "app已用VM内存";
		public static final String key_appMemUsedNative = "app已用native内存";
		public static final String key_appMemUsedTotal = "app已用总内存";
		/**
		 * GameCrashReporter puts ReportHelper's boolean fields here as-is, so the map value is a
		 * Boolean.
		 */
		public static final String key_isNewPlayer = "是否为新玩家"; // 是、否
		public static final String KEY_isFirstRace = "是否为第一场比赛"; // 是、否
		public static final String key_whichActivity = "崩溃时所在界面";
		/**
		 * GameCrashReporter fills this from localised R.string labels rather than from the ranges
		 * listed here.
		 */
		public static final String key_playingTime = "本次游戏时长"; // 0-10s,10-30s,30-60s,1-5m,5-10m，10-30m，>30m
	}

}
