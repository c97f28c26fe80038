/*
 * Holds a six-level table of mine wait values, filled once in the constructor, and answers lookups
 * by level. Each MineInfo entry combines the shared upgrade-cost and mPower fields with an mWait
 * value. getWait walks the inherited mSikllInfo list that initLevelInfo fills, and getName
 * resolves the localized title through PlatformInfo.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

/**
 * 地雷威力：地雷停留时间
 *
 *
 */
public class SKMinePower extends SkillBase {

    private static final int NAME = R.string.TITLE_BOMB_EXPERT;

    public SKMinePower() {
        initLevelInfo();
    }

    @Override
    public String getName() {
        return PlatformInfo.getSingleton().getString(NAME);
    }

    /**
     * Returns mWait from the first entry whose level matches, or -1 when none does. Because every
     * stored wait is positive (500 to 4000), -1 cannot be confused with a real value; getWait(3)
     * returns 2000.
     */
    public long getWait(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                MineInfo minfo = (MineInfo) info;
                return minfo.mWait;
            }
        }
        return -1;
    }

    private void initLevelInfo() {
        mSikllInfo = new ArrayList<SkillInfo>();
        MineInfo info = null;

        info = new MineInfo();
        info.mLevel = 0;
        info.mUpGradeGold = 10;
        info.mUpGradePrizeCup = 0;
        // mWait rises by 500 per level, from 500 at level 0 to 2500 at level 4, then jumps to 4000
        // at level 5. Level 0 leaves mPower at the SkillInfo default.
        info.mWait = 500;
        mSikllInfo.add(info);

        info = new MineInfo();
        info.mLevel = 1;
        info.mUpGradeGold = 27;
        info.mUpGradePrizeCup = 0;
        info.mWait = 1000;
        info.mPower = 8;
        mSikllInfo.add(info);

        info = new MineInfo();
        info.mLevel = 2;
        info.mUpGradeGold = 35;
        info.mUpGradePrizeCup = 0;
        info.mWait = 1500;
        info.mPower = 19;
        mSikllInfo.add(info);

        info = new MineInfo();
        info.mLevel = 3;
        info.mUpGradeGold = 67;
        info.mUpGradePrizeCup = 0;
        info.mWait = 2000;
        info.mPower = 22;
        mSikllInfo.add(info);

        info = new MineInfo();
        info.mLevel = 4;
        info.mUpGradeGold = 223;
        info.mUpGradePrizeCup = 0;
        info.mWait = 2500;
        info.mPower = 41;
        mSikllInfo.add(info);

        info = new MineInfo();
        info.mLevel = 5;
        info.mUpGradeGold = 0;
        info.mUpGradePrizeCup = 0;
        info.mWait = 4000;
        info.mPower = 110;
        mSikllInfo.add(info);

    }

    /**
     * Adds mWait to the shared SkillInfo fields; getWait casts matched entries to this type, and
     * that cast holds because initLevelInfo adds only MineInfo objects.
     */
    class MineInfo extends SkillInfo {
        public long mWait;
    }

}
