/*
 * Records how the player drives in a PK race and, if the player wins, hands the record to
 * PKSettingData as AI attributes of a MulitPlayerData. Each update logs bar-collision times from
 * the player car's collision component, at most one per 1000 ms and at most 96 in all. It also
 * moves any pending item fire time into that item's list. The pending time is set through the
 * PKRecord that the constructor stores on the race context. On finishing with ranking 1, fault
 * times, the acc trigger count and each equipped item's usage, hits and fire times are copied out.
 */
package com.galvivia.crazyspeed.play.pkrace;

import android.util.SparseArray;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.RaceEnv;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.ai.PKSettingData;
import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.MulitPlayerData;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

import java.util.ArrayList;

public class PKRecordSystem extends RaceGameSystem{
	private static final String LOG_TAG = "PKRecordSystem";
	
	/**
	 * Per-race item statistics: usage counts, hit counts and one pending fire time per item sit in
	 * arrays of length 5 indexed through EquipItemInfo.typeToIndex. Fire time lists are keyed by
	 * the raw item type 1 to 5.
	 */
	public static class PKRecord{
		private int[] mUsageNums;
		private int[] mHitNums;
		/**
		 * Pending fire time per item; a nonzero value is picked up by updateItemTP, appended to
		 * the item's list and reset to 0.
		 */
		private long[] mFireTP;
		/**
		 * SparseArray.get returns null for a key other than 1 to 5, so addFireTP or convertTP with
		 * any other type throws NullPointerException.
		 */
		private SparseArray<ArrayList<Long>> mItemTP;
		
		public PKRecord() {
			mUsageNums = new int[5];
			mHitNums = new int[5];
			mFireTP = new long[5];
			mItemTP = new SparseArray<ArrayList<Long>>(5);
			// one list of fire time points per item type
			mItemTP.append(1, new ArrayList<Long>(32));
			mItemTP.append(2, new ArrayList<Long>(32));
			mItemTP.append(4, new ArrayList<Long>(32));
			// Key 3 is appended after 4, out of ascending order; SparseArray.append still inserts
			// it in sorted position, just without its fast path.
			mItemTP.append(3, new ArrayList<Long>(32));
			mItemTP.append(5, new ArrayList<Long>(32));
		}
		
		/**
		 * Uses the raw item type as the key, unlike the counters, which go through typeToIndex.
		 */
		public void addFireTP(int item, long tp){
			mItemTP.get(item).add(tp);
		}
		
		public void addHitNum(int item, int num){
			int index = EquipItemInfo.typeToIndex(item);
			mHitNums[index] += num;
		}
		
		public void addUsageNum(int item, int num){
			int index = EquipItemInfo.typeToIndex(item);
			mUsageNums[index] += num;
		}
		
		public long getFireTP(int item){
			int index = EquipItemInfo.typeToIndex(item);
			return mFireTP[index];
		}
		
		public int getHitNum(int item){
			int index = EquipItemInfo.typeToIndex(item);
			return mHitNums[index];
		}
		
		/**
		 * Unboxes the item's list into a fresh long[], so later adds do not change the result.
		 * Example: a list [1200, 5300] gives {1200, 5300}.
		 */
		private long[] convertTP(int item) {			
			int size = mItemTP.get(item).size();
			long[] tps;
			if(size <= 0){
				tps =  new long[]{-1};
			}else {
				Long[] tmp = new Long[size];
				mItemTP.get(item).toArray(tmp);
				tps = new long[tmp.length];
				for(int i = 0;i < tps.length;i ++){
					tps[i] = tmp[i];
				}
			}
			return tps;
		}
		
		/**
		 * return value is {-1} when no fire time point was recorded;
		 */
		public long[] getTP(int item){
			return convertTP(item);
		}
		
		public int getUsageNum(int item){
			int index = EquipItemInfo.typeToIndex(item);
			return mUsageNums[index];
		}
		
		/**
		 * A tp of 0 means nothing is pending, so a fire stored with time 0 is never moved into the
		 * list.
		 */
		public void setFireTP(int item, long tp){
			int index = EquipItemInfo.typeToIndex(item);
			mFireTP[index] = tp;
		}
	}
	//----------------------------------------------------------------//

	private MulitPlayerData mPlayerData;
	private RaceEnv mEnv;
	private RaceContext mRaceContext;
	private ComCollision mCollision;
	private PKRecord mPkRecord;
	private ComScore mPlayerScore;
	
	/**
	 * Bar-collision race times filled from slot 0; mFaultIndex counts the used slots and is the
	 * next write position.
	 */
	private long[] mFaultTP;
	private int mFaultIndex;
	/**
	 * Once all slots are used, updateFaultTP stops recording.
	 */
	private static final int MAX_FAULT_TIMES = 96;
	
	/**
	 * Equipped item type ids, read once here; both the update loop and the finishing loop iterate
	 * over exactly these.
	 */
	private int[] mItems;

	
	//----------------------------------------------------------------//
	public PKRecordSystem(Race race) {
		super(race.getGameContext());
		
		mEnv = race.getRaceData().env;
		mRaceContext = race.getRaceContext();

		// Set before the get so that mPkRecord is the same instance other code reaches through the
		// race context.
		mRaceContext.setPkRecord(new PKRecord());
		mPkRecord = mRaceContext.getPkRecord();
		
		mPlayerData = new MulitPlayerData();
		mPlayerData.setEquipCarInfo(RuntimeGameInfo.getInstance().getPlayerData().getEquipCarInfo());
		mPlayerData.setEquipItemInfo(RuntimeGameInfo.getInstance().getPlayerData().getEquipItemInfo());
		//record skill
		mPlayerData.setSkillTree(RuntimeGameInfo.getInstance().getPlayerData().
				getSkillTree());
		
		GameEntity playerCar = race.getRaceData().playerCar;
		mCollision = (ComCollision) playerCar.getComponent(Component.ComponentType.COLLISION);
		
		mFaultTP = new long[MAX_FAULT_TIMES];
		mItems = mPlayerData.getEquipItemInfo().getEquipItemsId();
		
		mPlayerScore = (ComScore) playerCar.getComponent(Component.ComponentType.SCORE);
		
		recordSpecialAttr();
	}
	
	@Override
	public void update(long delta) {
		updateFaultTP();
		for(int i = 0;i < mItems.length; i ++){
			updateItemTP(mItems[i]);
		}
	}

	@Override
	protected void onFinishing() {
		super.onFinishing();
		ZLog.d(LOG_TAG, "pk onFinishing");
		// only a first place finish is recorded
		if(mPlayerScore.ranking != 1){
			return;
		}
		ZLog.d(LOG_TAG, "--------------------------------------------------");
		ZLog.d(LOG_TAG, "pk record");
		
		recordFaultTP();
		recordAccNum();
		for(int i = 0; i < mItems.length; i ++){
			recordItem(mItems[i]);
		}
		
		PKSettingData.setPKInfo(mPlayerData);
	}
	
	private void recordSpecialAttr(){
		int specialAttr = PlayerInfo.getInstance().spacialattr;
		ZLog.d(LOG_TAG, "specialAttr: " + specialAttr);
		mPlayerData.getAiAttribute().setSpecialAttr(specialAttr);
	}
	
	private void recordAccNum() {
		// Integer division truncates: 7 collision points with maxCircles 3 gives 2.
		int accNum = mRaceContext.mTaskInfo.mCollisionPointCounts / mEnv.maxCircles;
		mPlayerData.getAiAttribute().setAccTriggerNum(accNum);
		ZLog.d(LOG_TAG, "accNum: " + accNum);
	}
	
	private void recordFaultTP(){
		long[] faultTps;
		// With no faults the sentinel {-1} is stored, matching what getTP returns for an item with
		// no fire times.
		if(mFaultIndex <= 0){
			faultTps = new long[]{-1};;
		}else {
			faultTps = new long[mFaultIndex];
			System.arraycopy(mFaultTP, 0, faultTps, 0, mFaultIndex);
		}
		mPlayerData.getAiAttribute().setFaultTimePoints(faultTps);
		for(int i = 0; i < faultTps.length; i ++){
			ZLog.d(LOG_TAG, "faultTp: " + faultTps[i]);
		}
	}
	
	private void recordItem(int item){
		int usageNum = mPkRecord.getUsageNum(item);
		int hitNum = mPkRecord.getHitNum(item);
		mPlayerData.getAiAttribute().setItemUsageNums(item, usageNum);
		mPlayerData.getAiAttribute().setItemHitNums(item, hitNum);
		mPlayerData.getAiAttribute().setFireTP(item, mPkRecord.getTP(item));
		
		String itemName = Item.itemTypeToName(item);
		
		ZLog.d(LOG_TAG, itemName + "usage: " + usageNum);
		ZLog.d(LOG_TAG, itemName + "hit: " + hitNum);
		long[] itemTp = mPlayerData.getAiAttribute().getFireTimePoints(item);
		for(int i = 0;i < itemTp.length; i ++){
			ZLog.d(LOG_TAG, itemName + "TP: " + itemTp[i]);
		}
	}
	
	private void updateFaultTP() {
		// Buffer full: later collisions are dropped.
		if(mFaultIndex == mFaultTP.length){
			return;
		}
		if(!mCollision.collisionWithBar){
			return;
		}
		long raceTime = mRaceContext.getRaceTime();
		// Debounces one collision that lasts across frames. Times 5000, 5400 and 6100 store 5000
		// and 6100, since 5400 is only 400 after 5000.
		if(mFaultIndex <= 0 || raceTime - mFaultTP[mFaultIndex - 1] >= 1000){
			mFaultTP[mFaultIndex ++] = mRaceContext.getRaceTime();
		}
	}
	
	
	private void updateItemTP(int item) {
		// A value of 0 means no fire is pending for this item.
		if(mPkRecord.getFireTP(item) == 0){
			return;
		}
		//add a time point
		mPkRecord.addFireTP(item, mRaceContext.getRaceTime());
		//clear use
		mPkRecord.setFireTP(item, 0);
	}
}
