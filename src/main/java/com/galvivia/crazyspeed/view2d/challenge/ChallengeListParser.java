/*
 * Turns a challenge-list JSON response into ChallengerInfo objects and builds AI race data for one
 * challenger. parseList reads the "before" array first, recording its ranks in mBeforeRank, then
 * reads the "top" array and drops entries whose rank was already recorded, so the "before" array
 * must be parsed first. parseAIData is called separately for a single challenger: it fills the
 * challenger's MulitPlayerData from JSON, then generates item usage randomly from the fighting
 * power. The tier tables and mItemTypeIndexArray are instance state that persists between calls.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.MulitPlayerData;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.belletra.f3d.debug.ZLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChallengeListParser {
	private static final String LOG_TAG = "ChallengeListParser";
	/**
	 * Item types handed out by loop position: the first k generated items always get types 1 to k.
	 */
	int[] mItemType = new int[] { 1, 2, 3, 4, 5 };
	/**
	 * Only the length of this array is used, as the count of item types to generate, and it keeps
	 * that length from one call to the next.
	 */
	int[] mItemTypeIndexArray = { 0, 1, 2, 3 };
	int[] mItemTimes = new int[] {};
	/**
	 * Static, so it is shared by every parser instance; it holds the rank of the last
	 * non-duplicate entry flagged "me" == 1.
	 */
	public static int mPlayRank = -1;
	/**
	 * Indexed by the fighting-power tier (0 to 9), as are mMinNum, mMaxNum and mBigNum.
	 */
	int[] indexTotalArray = { 1, 1, 2, 2, 2, 3, 3, 3, 4, 4 };
	int[] mMinNum = { 0, 1, 1, 1, 2, 2, 2, 2, 3, 4 };
	int[] mMaxNum = { 2, 3, 3, 3, 4, 3, 4, 4, 5, 6 };
	int[] mBigNum = { 0, 0, 0, 1, 1, 1, 1, 2, 2, 3 };
	/**
	 * Race length in milliseconds over which getTime spreads fire times.
	 */
	int mTotalTime = 80*1000;
	/**
	 * Only ever set to true here, never reset.
	 */
	boolean mRankIsFive = false;
	ArrayList mBeforeRank = new ArrayList(5);
	
	
	public void parseArray(JSONArray array, List<ChallengerInfo> list, boolean isBefore) throws JSONException {
		
		if (array == null) {
			return;
		}
		
		ZLog.d(LOG_TAG, "parseChallengeArray... array size: " + array.toString());
		
		// Only a non-null "before" array clears the recorded ranks.
		if (isBefore) {
			mBeforeRank.clear();
		}
		
		for (int i = 0; i < array.length(); i++) {
			ChallengerInfo info = new ChallengerInfo();
			JSONObject jsonSub = array.getJSONObject(i);
			
			//ID号
			info.mId = jsonSub.getInt("id");
			// 姓名
			info.mName = jsonSub.getString("name");
			ZLog.d(LOG_TAG, "---------------------------------------");
			ZLog.d(LOG_TAG, "解析挑战列表数据：" + info.mName);
			
			
			int rank = jsonSub.getInt("rank");
			// For the "before" pass this records the rank and returns false; for the "top" pass it
			// reports whether the rank is a duplicate.
			boolean haveSame = haveSameRank(rank, isBefore);
			if (!haveSame) {
				if (jsonSub.has("me")) {
					int me = jsonSub.getInt("me");
					if (me == 1) {
						// 积分赛名次
						mPlayRank = jsonSub.getInt("rank");
						if (isBefore) {
							// The flag is set only from the "before" array, and only when the
							// player's own rank is under 5.
							if (rank < 5) {
								mRankIsFive = true;
							}
						}
					}
				}
				
				// 挑战者影响数据
				parseBaseInfo(info, jsonSub);
				// 挑战的奖励
				parseAwards(info, jsonSub);
				
				list.add(info);
			} else {
				continue;
			}
		}
	}
	
	
	private boolean haveSameRank(int rank, boolean isBefore) {
		if (!isBefore) {
			for (int i = 0; i < mBeforeRank.size(); i++) {
				if (rank == ((Integer) mBeforeRank.get(i)).intValue()) {
					return true;
				}
			}
		} else {
			mBeforeRank.add(Integer.valueOf(rank));
		}
		return false;
	}
	
	
	/**
	 * If the player ranked under 5 in "before", that group goes first; otherwise the "top" group
	 * leads.
	 */
	public ArrayList<ChallengerInfo> parseList(JSONObject json) throws JSONException {
		ArrayList<ChallengerInfo> listData = new ArrayList<ChallengerInfo>(16);
		ZLog.d(LOG_TAG, "parse challenge list..." + json.toString());
		
		ArrayList<ChallengerInfo> beforeData = new ArrayList<ChallengerInfo>(1);
		ArrayList<ChallengerInfo> topData = new ArrayList<ChallengerInfo>(1);
		
		// before
		JSONArray beforeArray = json.optJSONArray("before");
		parseArray(beforeArray, beforeData, true);
		
		// top
		JSONArray tenArray = json.optJSONArray("top");
		parseArray(tenArray, topData, false);
		
		if (!mRankIsFive) {
			_addList(listData, topData);
			_addList(listData, beforeData);
		} else {
			_addList(listData, beforeData);
			_addList(listData, topData);
		}
		return listData;
	}
	
	
	private void _addList(List<ChallengerInfo> from, List<ChallengerInfo> temp) {
		for (int i = 0; i < temp.size(); i++) {
			from.add(temp.get(i));
		}
	}
	
	
	/**
	 * Requires parseBaseInfo to have filled mUseCarIndex, mCarLevel and mFighting. The car counts
	 * as enhanced only when the grade is exactly 1.
	 */
	public void parseAIData(ChallengerInfo info, JSONObject jsonSub) throws JSONException {
		ZLog.d(LOG_TAG, "parseAIData......");
		ZLog.d(LOG_TAG, "All: " + jsonSub);
		// 车
		info.AIData.getEquipCarInfo().setCarIndex(info.mUseCarIndex);
		info.AIData.getEquipCarInfo().setCarEnhancedState((info.mCarLevel == 1) ? true : false);
		// 配备道具
		info.AIData.setEquipItemInfo(parseItem(info, jsonSub));
		// 技能
		info.AIData.setSkillTree(parseSkillTree(jsonSub));
		// 特殊能力
		if (jsonSub.has("specialattr")) {
			
			ZLog.d(LOG_TAG, "jsonSub.getInt(PKProtocol.KEY_SPECIAL_ATTR):"+jsonSub.optInt("specialattr"));
			info.AIData.getAiAttribute().setSpecialAttr(jsonSub.optInt("specialattr"));
		}
		// SpeedUp触发次数
		info.AIData.getAiAttribute().setAccTriggerNum(jsonSub.optInt("accNum"));
		// 失误时间点
		info.AIData.getAiAttribute().setFaultTimePoints(parseFaultTp(jsonSub));
		
		// 道具使用数据按战斗力生成
		parseItemUsage(info.AIData, info.mFighting);
	}
	
	
	/**
	 * Each entry in "awards" becomes one ChallengePrize, keeping the same order.
	 */
	private void parseAwards(ChallengerInfo info, JSONObject jsonSub) throws JSONException {
		JSONArray awardsArray = jsonSub.optJSONArray("awards");
		
		int num = awardsArray.length();
		info.mPrize = new ChallengePrize[num];
		for (int j = 0; j < num; j++) {
			ChallengePrize prize = new ChallengePrize();
			
			JSONObject awardObj = awardsArray.getJSONObject(j);
			prize.type = awardObj.getInt("type");
			prize.num = awardObj.getInt("num");
			
			info.mPrize[j] = prize;
		}
	}
	
	
	private void parseBaseInfo(ChallengerInfo info, JSONObject jsonSub) throws JSONException {
		int rank = jsonSub.getInt("rank");
		// 名次
		info.mRanking = rank;
		// Every accepted entry's rank is passed to the persisted highest-ranking record for
		// today's id.
		PersisitenceHelper.getSingleton().updateHighestRanking((int) PersisitenceHelper.
				getSingleton().getUserBehaviorTodayId(), rank);
		
		// 战斗力
		info.mFighting = jsonSub.getInt("power");
		// 使用的车
		info.mUseCarIndex = jsonSub.getInt("car");
		// 车的等级
		info.mCarLevel = jsonSub.getInt("grade");
		// 状态
		info.mState = jsonSub.getInt("state");
		// 是否挑战
		info.ispk = jsonSub.getInt("ispk");
		//是否有revengeId
		if (jsonSub.has("revenge_id")) {
			info.revengeId = jsonSub.getInt("revenge_id");
		} else {
			info.revengeId = -1;
		}
		//是否是自己
		if (jsonSub.has("me")) {
			// Only the presence of the key matters, so "me": 0 also sets mType to 1.
			info.mType = 1;
		} 
		if (jsonSub.has("lastwin")) {
			info.isBeChallenge = 1;
		} 
		
		//挑战者变化趋势
		int beforeRank = jsonSub.getInt("prank");
		// A rank equal to or better than the previous rank gives 1. Example: rank 3 with prank 5
		// gives 1, and rank 6 with prank 5 gives 0.
		if (rank <= beforeRank) {
			info.mTendency = 1;
		} else {
			info.mTendency = 0;
		}
	}
	
	
	private long[] parseFaultTp(JSONObject jsonSub) throws JSONException {
		ZLog.d(LOG_TAG, "parseFaultTp.....");
		// 失误时间点数组
		long[] tp = {-1};
		if (jsonSub.has("faultTP")) {
			JSONArray tpArray = jsonSub.optJSONArray("faultTP");
			int length = tpArray.length();
			tp = new long[length];
			for (int j = 0; j < tp.length; j++) {
				tp[j] = tpArray.getLong(j);
			}
			return tp;
		}
		return tp;
	}
	
	
	private EquipItemInfo parseItem(ChallengerInfo info, JSONObject jsonSub) throws JSONException {
		ZLog.d(LOG_TAG, "parseItem......");
		
		EquipItemInfo.EquipItem[] items = {};
		if (jsonSub.has("equipItems")) {
			JSONArray npcEquipItemsArray = jsonSub.optJSONArray("equipItems");
			items = new EquipItemInfo.EquipItem[npcEquipItemsArray.length()];
			
			for (int i = 0; i < npcEquipItemsArray.length(); i++) {
				// The entry is converted through its string form, so both numbers and numeric
				// strings parse. Any value outside 1 to 5 throws a RuntimeException.
				int n = Integer.parseInt(String.valueOf(npcEquipItemsArray.get(i)));
				switch (n) {
				
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					items[i] = new EquipItemInfo.EquipItem(n, 0, true);
					ZLog.d(LOG_TAG, "select " + Item.itemTypeToName(n));
					break;
				
				default:
					//未找到相应类型
					throw new RuntimeException("not find the type = "+n);
				}
			}
		} 
		
		return new EquipItemInfo(items);
	}
	
	/**
	 * Reads the "<name>-N", "-H" and "-TP" keys for each equipped item type, using the name from
	 * Item.itemTypeToName. Any missing key leaves that setting unchanged.
	 */
	private void parseItemUsage(MulitPlayerData playerData, JSONObject jsonSub) throws JSONException {
		ZLog.d(LOG_TAG, "parseItemUsage......");
		int[] itemId = playerData.getEquipItemInfo().getEquipItemsId();
		for (int i = 0; i < itemId.length; i++) {
			int type = itemId[i];
			
			// N
			String name = Item.itemTypeToName(type);
			String key = name + "-N";
			if (jsonSub.has(key)) {
				int total = jsonSub.getInt(key);
				playerData.getAiAttribute().setItemUsageNums(type, total);
				ZLog.d(LOG_TAG, key + ": " + total);
			}
			// H
			key = name + "-H";
			if (jsonSub.has(key)) {
				int hit = jsonSub.getInt(key);
				playerData.getAiAttribute().setItemHitNums(type, hit);
				ZLog.d(LOG_TAG, key + ": " + hit);
			}
			
			key = name + "-TP";
			if (jsonSub.has(key)) {
				JSONArray array = jsonSub.optJSONArray(key);
				int size = array.length();
				long[] tp = new long[size];
				for (int j = 0; j < size; j++) {
					tp[j] = array.getLong(j);
					ZLog.d(LOG_TAG, key + ": " + tp[j]);
				}
				playerData.getAiAttribute().setFireTP(type, tp);
			}
		}
	}
	
	/**
	 * Maps fighting power to a tier from 0 to 9. Below 900 the tier is 0. At 1100 it is 1 +
	 * 200/200 = 2. At 1800 it is 2 + 4 - 1 = 5. At 2400 it is 2 + 7 - 1 = 8. From 2500 up it is 9.
	 */
	private void parseItemUsage(MulitPlayerData playerData, int fight) {
		int type = 0;
		if (fight >= 900) {
			type = fight / 900 + (fight - 900) / 200;
		}
		if (fight >= 1800) {
			--type;
		}
		if (fight >= 2500) {
			type = 9;
		}
		createMulitPlayerData(playerData, type);
	}
	
	private void createMulitPlayerData(MulitPlayerData playerData, int type) {
		// Tiers 8 and 9 give a count of 4, so the field's current array is reused as it stands.
		// Smaller counts draw a fresh array of that length.
		int temp = this.indexTotalArray[type];
		if (temp <= 3) {
			this.mItemTypeIndexArray = randomArray(0, 3, this.indexTotalArray[type]);
		}
		if (this.mItemTypeIndexArray == null) {
			throw new RuntimeException("mItemTypeIndexArray 为空: "+type);
		}
		
		// Example for tier 2: types 1 and 2 each get a usage count from 1 to 3. The hit count
		// equals the usage count, and that many fire times are set.
		for (int i = 0; i < this.mItemTypeIndexArray.length; ++i) {
			int times = randomArray(this.mMinNum[type], this.mMaxNum[type], 1)[0];
			playerData.getAiAttribute().setItemUsageNums(this.mItemType[i], times);
			playerData.getAiAttribute().setItemHitNums(this.mItemType[i], times);
			playerData.getAiAttribute().setFireTP(this.mItemType[i], getTime(times));
		}
		// Type 5 gets extra uses added on top of any count already set, and its fire times are
		// replaced.
		if (this.mBigNum[type] != 0) {
			playerData.getAiAttribute().addItemUsageNums(5, this.mBigNum[type]);
			playerData.getAiAttribute().addItemHitNums(5, this.mBigNum[type]);
			playerData.getAiAttribute().setFireTP(5, getTime(this.mBigNum[type]));
		}
	}
	
	/**
	 * Splits mTotalTime into `times` equal slots and picks one random point in each, so the
	 * results rise strictly. With times 0 the result is an empty array and no division happens.
	 */
	private long[] getTime(int times) {
		long[] tp = new long[times];
		int start = 0;
		for (int i = 0; i < times; ++i) {
			// Example: times 2 gives slots from 0 to 40000 and from 40001 to 80000. With times 3
			// the integer quotient 26666 makes the last slot end at 79998.
			int end = this.mTotalTime / times * (i + 1);
			if (end > this.mTotalTime) {
				end = this.mTotalTime;
			}
			tp[i] = randomArray(start, end, 1)[0];
			start = end + 1;
		}
		return tp;
	}
	
	//取min-max之间n个不同随机数
	public static int[] randomArray(int min, int max, int n) {
		// A partial Fisher-Yates shuffle that returns null when max < min or when n is larger than
		// the range. In this class it is only called with n no larger than the range.
		int len = max - min + 1;
		
		if (max < min || n > len) {
			return null;
		}
		
		// 初始化给定范围的待选数组
		int[] source = new int[len];
		for (int i = min; i < min + len; i++) {
			source[i - min] = i;
		}
		
		int[] result = new int[n];
		Random rd = new Random();
		int index = 0;
		// The remainder lies strictly between -len and len, so the absolute value is a valid
		// index. The chosen slot is then overwritten by the last candidate, which is excluded
		// after the decrement, so no value repeats.
		for (int i = 0; i < result.length; i++) {
			// 待选数组0到(len-1)随机一个下标
			index = Math.abs(rd.nextInt() % len--);
			// 将随机到的数放入结果集
			result[i] = source[index];
			// 将待选数组中被随机到的数，用待选数组(len-1)下标对应的数替换
			source[index] = source[len];
		}
		return result;
	}
	
	/**
	 * "skills" is a comma-separated list. In each entry the first two characters are the skill
	 * type and the rest is the level, so "0103" sets type 1 to level 3.
	 */
	private SkillTree parseSkillTree(JSONObject jsonSub) throws JSONException {
		ZLog.d(LOG_TAG, "parseSkillTree......");
		SkillTree tree = new SkillTree();
		
		if (jsonSub.has("skills")) {
			String skillTreeStr = jsonSub.getString("skills");
			String[] splitArray = skillTreeStr.split(",");
			for (int j = 0; j < splitArray.length; j++) {
				String skill = splitArray[j];
				int type = Integer.parseInt(skill.substring(0, 2));
				int level = Integer.parseInt(skill.substring(2));
				tree.setSkillLv(type, level);
			}
			return tree;
		}
		
		return tree;
	}
}
