/*
 * Keeps a six-level table pairing a wait value with a missile count, filled in the constructor.
 * getHidWait and getMissileNum each scan the same inherited mSikllInfo list and read a different
 * field of the matching MissileNumWaitInfo. A caller that needs both values therefore scans the
 * list twice. getName turns the title resource into text through PlatformInfo.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

/**
 * 导弹威力：多发导弹
 *
 *
 */
public class SKMissilePower extends SkillBase {

    private static final int NAME = R.string.TITLE_MULTIPLE_FIRE;

    public SKMissilePower() {
        initLevelInfo();
    }

    /**
     * Returns mWait for the first matching level, or -1 if there is none. Level 0 stores 0, so 0
     * is a valid result and only -1 marks an unknown level.
     */
    public long getHidWait(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                MissileNumWaitInfo minfo = (MissileNumWaitInfo) info;
                return minfo.mWait;
            }
        }
        return -1;
    }

    /**
     * Returns the missile count for the first matching level, or -1 if there is none. Levels 0 and
     * 1 both give 1, and each later level adds one, up to 5 at level 5; getMissileNum(3) returns
     * 3.
     */
    public int getMissileNum(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                MissileNumWaitInfo missileNumWaitInfo = (MissileNumWaitInfo) info;
                return missileNumWaitInfo.mMissileNum;
            }
        }
        return -1;
    }

    @Override
    public String getName() {
        return PlatformInfo.getSingleton().getString(NAME);
    }

    private void initLevelInfo() {
        mSikllInfo = new ArrayList<SkillInfo>();
        MissileNumWaitInfo info = null;

        info = new MissileNumWaitInfo();
        info.mLevel = 0;
        info.mUpGradeGold = 5;
        info.mUpGradePrizeCup = 0;
        // Level 0 has no wait and a single missile, and leaves mPower at its SkillInfo default.
        info.mWait = 0;
        info.mMissileNum = 1;
        mSikllInfo.add(info);

        info = new MissileNumWaitInfo();
        info.mLevel = 1;
        info.mUpGradeGold = 19;
        info.mUpGradePrizeCup = 0;
        info.mWait = 500;
        info.mMissileNum = 1;
        info.mPower = 4;
        mSikllInfo.add(info);

        info = new MissileNumWaitInfo();
        info.mLevel = 2;
        info.mUpGradeGold = 37;
        info.mUpGradePrizeCup = 0;
        info.mWait = 1000;
        info.mMissileNum = 2;
        info.mPower = 8;
        mSikllInfo.add(info);

        info = new MissileNumWaitInfo();
        info.mLevel = 3;
        info.mUpGradeGold = 58;
        info.mUpGradePrizeCup = 0;
        info.mWait = 1500;
        info.mMissileNum = 3;
        info.mPower = 26;
        mSikllInfo.add(info);

        info = new MissileNumWaitInfo();
        info.mLevel = 4;
        info.mUpGradeGold = 135;
        info.mUpGradePrizeCup = 0;
        // The wait goes 500, 1000 and 1500, then steps by 1000 to 2500 here and by 1500 to 4000 at
        // level 5.
        info.mWait = 2500;
        info.mMissileNum = 4;
        info.mPower = 72;
        mSikllInfo.add(info);

        info = new MissileNumWaitInfo();
        info.mLevel = 5;
        info.mUpGradeGold = 0;
        info.mUpGradePrizeCup = 0;
        info.mWait = 4000;
        info.mMissileNum = 5;
        info.mPower = 110;
        mSikllInfo.add(info);

    }

    /**
     * Holds the two per-level values, mWait and mMissileNum; both lookup methods cast matched
     * entries to this type.
     */
    class MissileNumWaitInfo extends SkillInfo {
        public long mWait;
        public int mMissileNum;
    }
}
