/*
 * Holds one NPC's serializable AI plan for five item slots, each reached through
 * EquipItemInfo.typeToIndex. Every slot has a list of fire time points walked by a cursor, plus
 * counters for remaining uses and hits. A separate list of fault time points has its own cursor.
 * Callers read the next point, act on it, then advance the matching cursor.
 */
package com.galvivia.crazyspeed.play.ai;

import com.galvivia.crazyspeed.play.data.EquipItemInfo;

import java.io.Serializable;

public class AIAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	// 每种道具当前使用到的发射时间点下标
	private int mCurrentFireTimeIndex[];

	// NPC故意失误的时间点
	private long[] mFaultTimePoints;

	// 当前NPC故意失误时间点下标
	private int mFaultTPIndex;

	private int[] mLeftItemHitNums;

    private int accTriggerNum;

	private int[] mLeftItemUsageNums;
	// 一个道具对应多个时间点
	private long[][] mItemFireTimePoints;

    private int specialAttr;

	public AIAttribute() {
		mItemFireTimePoints = new long[5][];
		mLeftItemUsageNums = new int[5];
		mLeftItemHitNums = new int[5];
		mCurrentFireTimeIndex = new int[5];
		// Each slot starts with the single point -1, and fault points start the same way, so the
		// next-point getters have an element to return before any setter runs.
		for (int i = 0; i < 5; i++) {
			mItemFireTimePoints[i] = new long[] { -1 };
		}
		mFaultTimePoints = new long[] { -1 };
	}

	public void addItemHitTimes(int type, int num) {
		int i = EquipItemInfo.typeToIndex(type);
		mLeftItemHitNums[i] += num;
	}

	public void addItemUsageTimes(int type, int num) {
		int i = EquipItemInfo.typeToIndex(type);
		mLeftItemUsageNums[i] += num;
	}

	public boolean couldFail() {
		return mFaultTPIndex < mFaultTimePoints.length;
	}

    public int getAccTriggerNum() {
        return accTriggerNum;
    }

	public long[] getFaultTimePoints() {
		return mFaultTimePoints;
	}

	public long[] getFireTimePoints(int type) {
		int i = EquipItemInfo.typeToIndex(type);
		return mItemFireTimePoints[i];
	}

	public long getLastFireTimePoint(int mType) {
		int i = EquipItemInfo.typeToIndex(mType);
		// Before any advance this gives 0. For example, with points {1000, 3000} and cursor 1 it
		// returns 1000.
		return mCurrentFireTimeIndex[i] < 1 ? 0
				: mItemFireTimePoints[i][mCurrentFireTimeIndex[i] - 1];
	}

	public int getLeftItemHitNums(int type) {
		int i = EquipItemInfo.typeToIndex(type);
		return mLeftItemHitNums[i];
	}

	public int getLeftItemUsageNums(int type) {
		int i = EquipItemInfo.typeToIndex(type);
		return mLeftItemUsageNums[i];
	}

	public long getNextFaultTimePoint() {
		// Clamps to the last fault point once the cursor has passed the end; couldFail returns
		// false from then on.
		int i = mFaultTPIndex >= mFaultTimePoints.length ? mFaultTimePoints.length - 1
				: mFaultTPIndex;
		return mFaultTimePoints[i];
	}

	public long getNextFireTimePoint(int type) {
		int i = EquipItemInfo.typeToIndex(type);
		return mItemFireTimePoints[i][mCurrentFireTimeIndex[i]];
	}

	public void increaseFaultTimePointIndex() {
		mFaultTPIndex++;
	}

	public void increaseFireTimeIndex(int type) {
		int i = EquipItemInfo.typeToIndex(type);
		// Stops at the last index, so after the end getNextFireTimePoint keeps returning the final
		// point. With {1000, 3000} the cursor stays at 1.
		if (mCurrentFireTimeIndex[i] < mItemFireTimePoints[i].length - 1) {
			mCurrentFireTimeIndex[i]++;
		}
	}

    public void setAccTriggerNum(int accTriggerNum) {
        this.accTriggerNum = accTriggerNum;
    }

	public void setFaultTimePoints(long[] timePoints) {
		mFaultTimePoints = timePoints;
	}

	public void setFireTP(int type, long[] times) {
		int i = EquipItemInfo.typeToIndex(type);
		// Only the array is replaced; the slot's cursor is kept, so it must stay within the new
		// array's length.
		mItemFireTimePoints[i] = times;
	}

	public void setItemHitNums(int type, int num) {
		int i = EquipItemInfo.typeToIndex(type);
		mLeftItemHitNums[i] = num;
	}

	public void setItemUsageNums(int type, int num) {
		int i = EquipItemInfo.typeToIndex(type);
		mLeftItemUsageNums[i] = num;
	}
	public void addItemUsageNums(int type, int num) {
		int i = EquipItemInfo.typeToIndex(type);
		mLeftItemUsageNums[i] += num;
	}
	public void addItemHitNums(int type, int num) {
		int i = EquipItemInfo.typeToIndex(type);
		mLeftItemHitNums[i] += num;
	}

    public int getSpecialAttr() {
        return specialAttr;
    }

    public void setSpecialAttr(int specialAttr) {
        this.specialAttr = specialAttr;
    }
}
