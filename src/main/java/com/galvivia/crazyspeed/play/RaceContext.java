/*
 * Holds per-race values that systems read and write: the PK record, the race time, a remaining
 * time that uses -1 for "none", and a TaskInfo of counters and flags about the race. There is no
 * synchronization; callers set values through setters or public fields and read them back.
 * clearRaceLeftTime and TaskInfo.reSetTaskInfo return the values to their starting state.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.pkrace.PKRecordSystem;

/**
 * 用以实现系统之间进行信息交换
 */

public class RaceContext {
    private PKRecordSystem.PKRecord mPkRecord;
    private long mRaceTime;
    /**
     * -1 means no remaining time has been set since construction or the last clearRaceLeftTime, so
     * a reader must treat a negative value as absent rather than as a time.
     */
    private long mRaceLeftTime = -1;
    /**
     * TaskInfo is a non-static inner class, so each instance belongs to this context. The same
     * object is kept for the context's lifetime, and reSetTaskInfo clears it in place rather than
     * replacing it.
     */
    public TaskInfo mTaskInfo = new TaskInfo();

    public RaceContext() {
    }

    public void clearRaceLeftTime() {
        mRaceLeftTime = -1;
    }

    public long getRaceLeftTime() {
        return mRaceLeftTime;
    }

    public long getRaceTime() {
        return mRaceTime;
    }

    public void setRaceLeftTime(long t) {
        mRaceLeftTime = t;
    }

    public void setRaceTime(long t) {
        mRaceTime = t;
    }

    public PKRecordSystem.PKRecord getPkRecord() {
        return mPkRecord;
    }

    public void setPkRecord(PKRecordSystem.PKRecord record) {
        mPkRecord = record;
    }

    // 任务信息
    public class TaskInfo {
        public long mRaceTime;// 比赛时间
        /**
         * Uses the same -1 "not set" convention as the outer mRaceLeftTime, but it is a separate
         * field: setting one does not change the other.
         */
        public long mRaceLeftTime = -1;
        public boolean mUseItem;// 是否使用道具
        /**
         * Starts true and is reset to true, while every other flag and counter here resets to
         * false, zero or null.
         */
        public boolean mContinueUseSpeedIsTrue = true;// 连续使用加速过程是否中断
        public int mUseItemMissileCounts;// 使用导弹次数
        public int mUseItemMineCounts;// 使用地雷次数
        public int mUseItemDefenseCounts;// 使用防御次数
        public int mUsetItemSpeedCounts;// 使用加速次数
        public int mUsetItemBigCounts;// 使用巨化次数
        public int mMissileHidCounts;// 被导弹攻击次数
        public int mMineHidCounts;// 被地雷攻击次数
        public int mDefensedCounts;// 攻击被防御次数
        public int mTriggerMoneyExpertCounts;// 触发金币专家
        public int mTriggerGaleCounts;// 触发疾风骤雨
        public int mTriggerLifeCounts;// 触发享受人生
        public int mContinueSpeedCounts;// 持续加速次数
        public long mSpeedMaxContinueTime;// 保持最高速度时间
        public int mCollisionPointCounts;// 撞击检查碰撞点
        public int mCollisionNailCounts;// 撞击铁钉
        public int mCollisionNailHasDefenseCounts;// 撞击铁钉时，护盾使用情况
        public int mHidNailCounts;// 钉子来不及刹车至少碰到一次
        public int mCollisionCarCounts;// 撞击车辆
        public int mCollisionCarDefenseCounts;// 撞击车辆时，护盾使用情况
        public int mHidCarCounts;// 来不及碰车
        public int mCollisionBarrierCounts;// 撞击缓冲墙
        public int mRaceTotalNailCounts;// 钉子出现总次数
        public int mRaceTotalCarCounts;// 总车辆次数
        public int mRaceTotalBarrierCounts;// 总缓冲次数
        public String mMissileHidLastNpcName;// 每次追踪导弹的对象
        public String mMissileHidNowNpcName;// 每次追踪导弹的对象
        public int mGetAddTimeCounts;// 遍历拿时间
        public int mBeHidCounts;// 被炸飞次数

        /**
         * Each field must be set back to its declared initial value. A field added to TaskInfo but
         * left out of this method keeps its value into the next use.
         */
        public void reSetTaskInfo() {
            mRaceTime = 0;
            mRaceLeftTime = -1;
            mUseItem = false;
            mContinueUseSpeedIsTrue = true;
            mUseItemMissileCounts = 0;
            mUseItemMineCounts = 0;
            mUseItemDefenseCounts = 0;
            mUsetItemSpeedCounts = 0;
            mUsetItemBigCounts = 0;
            mMissileHidCounts = 0;
            mMineHidCounts = 0;
            mDefensedCounts = 0;
            mTriggerMoneyExpertCounts = 0;
            mTriggerGaleCounts = 0;
            mTriggerLifeCounts = 0;
            mContinueSpeedCounts = 0;
            mSpeedMaxContinueTime = 0;
            mCollisionPointCounts = 0;
            mCollisionNailCounts = 0;
            mCollisionNailHasDefenseCounts = 0;
            mHidNailCounts = 0;
            mCollisionCarCounts = 0;
            mCollisionCarDefenseCounts = 0;
            mHidCarCounts = 0;
            mCollisionBarrierCounts = 0;
            mRaceTotalNailCounts = 0;
            mRaceTotalCarCounts = 0;
            mRaceTotalBarrierCounts = 0;
            mMissileHidLastNpcName = null;
            mMissileHidNowNpcName = null;
            mGetAddTimeCounts = 0;
            mBeHidCounts = 0;
        }
    }
}
