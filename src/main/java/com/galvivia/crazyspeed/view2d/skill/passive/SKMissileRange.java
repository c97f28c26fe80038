/*
 * Defines six aiming-range levels in the constructor and returns the range for a given level. Each
 * RangeInfo entry adds mAddRange to the shared cost and mPower fields. getRange walks the
 * inherited mSikllInfo list that initLevelInfo fills. getName reads the title string through the
 * PlatformInfo singleton.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

/**
 * 鹰眼视力：增加瞄准镜视野
 *
 *
 */
public class SKMissileRange extends SkillBase {

    private static final int NAME = R.string.TITLE_EGLE_EYE;

    public SKMissileRange() {
        initLevelInfo();
    }

    @Override
    public String getName() {
        return PlatformInfo.getSingleton().getString(NAME);
    }

    /**
     * Casts the first entry whose level matches and returns its mAddRange, or -1 when no entry
     * matches. Every stored range is positive, from 800 at level 0 to 4000 at level 5, so -1
     * always means an unknown level; getRange(4) returns 3000.
     */
    public int getRange(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                RangeInfo sinfo = (RangeInfo) info;
                return sinfo.mAddRange;
            }
        }
        return -1;
    }

    private void initLevelInfo() {
        mSikllInfo = new ArrayList<SkillInfo>();
        RangeInfo info;

        info = new RangeInfo();
        info.mLevel = 0;
        info.mUpGradeGold = 5;
        info.mUpGradePrizeCup = 0;
        // Level 0 already has a nonzero range of 800 but no mPower set, so mPower stays at its
        // SkillInfo default.
        info.mAddRange = 800;
        mSikllInfo.add(info);

        info = new RangeInfo();
        info.mLevel = 1;
        info.mUpGradeGold = 10;
        info.mUpGradePrizeCup = 0;
        info.mAddRange = 1000;
        info.mPower = 6;
        mSikllInfo.add(info);

        info = new RangeInfo();
        info.mLevel = 2;
        info.mUpGradeGold = 25;
        info.mUpGradePrizeCup = 0;
        info.mAddRange = 1500;
        info.mPower = 10;
        mSikllInfo.add(info);

        info = new RangeInfo();
        info.mLevel = 3;
        info.mUpGradeGold = 60;
        info.mUpGradePrizeCup = 0;
        info.mAddRange = 2000;
        info.mPower = 21;
        mSikllInfo.add(info);

        info = new RangeInfo();
        info.mLevel = 4;
        info.mUpGradeGold = 100;
        info.mUpGradePrizeCup = 0;
        info.mAddRange = 3000;
        info.mPower = 46;
        mSikllInfo.add(info);

        info = new RangeInfo();
        info.mLevel = 5;
        info.mUpGradeGold = 0;
        info.mUpGradePrizeCup = 0;
        info.mAddRange = 4000;
        info.mPower = 100;
        mSikllInfo.add(info);

    }

    /**
     * Adds the per-level range value, mAddRange, to the shared SkillInfo fields.
     */
    class RangeInfo extends SkillInfo {
        public int mAddRange;
    }

}
