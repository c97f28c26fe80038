/*
 * Sets up six levels of boost duration in the constructor and looks up the duration for a level.
 * Each SpeedOverTimeInfo entry holds mOverTime alongside the shared cost and mPower fields.
 * getContinueTime scans the inherited mSikllInfo list that initLevelInfo fills. getName resolves
 * the title text through PlatformInfo.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

/**
 * 燃料富集：加速器作用时间
 *
 *
 */
public class SKSpeedTime extends SkillBase {

    private static final int NAME = R.string.TITLE_FUEL_ENRICH;

    public SKSpeedTime() {
        initLevelInfo();
    }

    /**
     * Returns mOverTime from the first entry whose mLevel matches, or -1 when none does. The
     * duration grows by 500 per level, from 1000 at level 0 to 3000 at level 4, then jumps to 4000
     * at level 5; getContinueTime(2) returns 2000.
     */
    public long getContinueTime(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                SpeedOverTimeInfo sinfo = (SpeedOverTimeInfo) info;
                return sinfo.mOverTime;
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
        SpeedOverTimeInfo info;

        info = new SpeedOverTimeInfo();
        info.mLevel = 0;
        // Level 0 costs 1 gold to upgrade and leaves mPower at its SkillInfo default.
        info.mUpGradeGold = 1;
        info.mUpGradePrizeCup = 0;
        info.mOverTime = 1000;
        mSikllInfo.add(info);

        info = new SpeedOverTimeInfo();
        info.mLevel = 1;
        info.mUpGradeGold = 10;
        info.mUpGradePrizeCup = 0;
        info.mOverTime = 1500;
        info.mPower = 11;
        mSikllInfo.add(info);

        info = new SpeedOverTimeInfo();
        info.mLevel = 2;
        info.mUpGradeGold = 64;
        info.mUpGradePrizeCup = 0;
        info.mOverTime = 2000;
        info.mPower = 25;
        mSikllInfo.add(info);

        info = new SpeedOverTimeInfo();
        info.mLevel = 3;
        info.mUpGradeGold = 157;
        info.mUpGradePrizeCup = 0;
        info.mOverTime = 2500;
        info.mPower = 39;
        mSikllInfo.add(info);

        info = new SpeedOverTimeInfo();
        info.mLevel = 4;
        info.mUpGradeGold = 257;
        info.mUpGradePrizeCup = 0;
        info.mOverTime = 3000;
        info.mPower = 72;
        mSikllInfo.add(info);

        info = new SpeedOverTimeInfo();
        info.mLevel = 5;
        info.mUpGradeGold = 0;
        // The top level's upgrade gold is 0, unlike the positive costs of levels 0 to 4.
        info.mUpGradePrizeCup = 0;
        info.mOverTime = 4000;
        info.mPower = 185;
        mSikllInfo.add(info);

    }

    /**
     * Adds the per-level duration field, mOverTime, which getContinueTime reads after casting each
     * matched entry to this type.
     */
    class SpeedOverTimeInfo extends SkillInfo {
        public long mOverTime;
    }

}
