/*
 * Builds a six-level table of speed-up pickup chances in the constructor and hands back whole
 * entries by level. Each MissileSpeedUpInfo carries the shared cost and mPower fields plus a rate
 * and a time value. getSpeedUpInfo scans the inherited mSikllInfo list that initLevelInfo fills.
 * getName resolves the title through PlatformInfo.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

/**
 * 加速获得：获得加速的可能性增加
 *
 *
 */
public class SKMissileHit extends SkillBase {

    private static final int NAME = R.string.TITLE_SPEED_FASTER;

    public SKMissileHit() {
        initLevelInfo();
    }

    @Override
    public String getName() {
        return PlatformInfo.getSingleton().getString(NAME);
    }

    /**
     * Returns the first entry whose mLevel equals the argument, so callers can read both mHidRate
     * and mHidedSpeedTime from one lookup. It returns null for any level not in 0..5, so callers
     * must check for null before reading fields.
     */
    public MissileSpeedUpInfo getSpeedUpInfo(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                return (MissileSpeedUpInfo) info;
            }
        }
        return null;
    }

    private void initLevelInfo() {
        mSikllInfo = new ArrayList<SkillInfo>();
        MissileSpeedUpInfo info;

        info = new MissileSpeedUpInfo();
        info.mLevel = 0;
        info.mUpGradeGold = 10;
        info.mUpGradePrizeCup = 0;
        // Level 0 sets rate 0 and time 0 and leaves mPower at its SkillInfo default.
        info.mHidRate = 0;
        info.mHidedSpeedTime = 0;
        mSikllInfo.add(info);

        info = new MissileSpeedUpInfo();
        info.mLevel = 1;
        info.mUpGradeGold = 27;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.05f;
        // mHidedSpeedTime is 2000 at every level from 1 to 5; only mHidRate changes, going 0.05,
        // 0.1, 0.15, 0.3 and then 0.6.
        info.mHidedSpeedTime = 2000;
        info.mPower = 10;
        mSikllInfo.add(info);

        info = new MissileSpeedUpInfo();
        info.mLevel = 2;
        info.mUpGradeGold = 35;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.1f;
        info.mHidedSpeedTime = 2000;
        info.mPower = 15;
        mSikllInfo.add(info);

        info = new MissileSpeedUpInfo();
        info.mLevel = 3;
        info.mUpGradeGold = 67;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.15f;
        info.mHidedSpeedTime = 2000;
        info.mPower = 34;
        mSikllInfo.add(info);

        info = new MissileSpeedUpInfo();
        info.mLevel = 4;
        info.mUpGradeGold = 223;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.3f;
        info.mHidedSpeedTime = 2000;
        info.mPower = 82;
        mSikllInfo.add(info);

        info = new MissileSpeedUpInfo();
        info.mLevel = 5;
        info.mUpGradeGold = 0;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.6f;
        info.mHidedSpeedTime = 2000;
        info.mPower = 185;
        mSikllInfo.add(info);

    }

    /**
     * A non-static inner class whose instances are created only in initLevelInfo; callers obtain
     * them through getSpeedUpInfo.
     */
    public class MissileSpeedUpInfo extends SkillInfo {
        public float mHidRate;// 加速所占百分比
        public long mHidedSpeedTime;// 得到此加速道具耗时
    }
}
