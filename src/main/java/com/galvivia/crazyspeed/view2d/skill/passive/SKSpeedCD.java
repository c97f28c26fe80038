/*
 * Holds a six-level table of boost cooldown values, created in the constructor, and returns the
 * value for one level. Each SpeedCDInfo entry pairs the shared cost and mPower fields with
 * mCutCDTime. getCD scans the inherited mSikllInfo list that initLevelInfo fills, and getName
 * resolves the title through PlatformInfo.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

/**
 * 加速冷却：增加加速器冷却时间
 *
 *
 */
public class SKSpeedCD extends SkillBase {

    private static final int NAME = R.string.TITLE_LIGHT_FASTER;

    public SKSpeedCD() {
        initLevelInfo();
    }

    /**
     * Finds the first entry with a matching level and widens its int mCutCDTime to long, returning
     * -1 when no level matches. The values run 41000, 40000, 38000, 36000, 34000 and then 30000,
     * so getCD(3) returns 36000.
     */
    public long getCD(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                SpeedCDInfo sinfo = (SpeedCDInfo) info;
                return sinfo.mCutCDTime;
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
        SpeedCDInfo info;

        info = new SpeedCDInfo();
        info.mLevel = 0;
        // Level 0 costs 3 gold and leaves mPower at its SkillInfo default, while level 5 sets its
        // upgrade gold to 0.
        info.mUpGradeGold = 3;
        info.mUpGradePrizeCup = 0;
        info.mCutCDTime = 41000;
        mSikllInfo.add(info);

        info = new SpeedCDInfo();
        info.mLevel = 1;
        info.mUpGradeGold = 26;
        info.mUpGradePrizeCup = 0;
        info.mCutCDTime = 40000;
        info.mPower = 13;
        mSikllInfo.add(info);

        info = new SpeedCDInfo();
        info.mLevel = 2;
        info.mUpGradeGold = 54;
        info.mUpGradePrizeCup = 0;
        info.mCutCDTime = 38000;
        info.mPower = 25;
        mSikllInfo.add(info);

        info = new SpeedCDInfo();
        info.mLevel = 3;
        info.mUpGradeGold = 86;
        info.mUpGradePrizeCup = 0;
        info.mCutCDTime = 36000;
        info.mPower = 45;
        mSikllInfo.add(info);

        info = new SpeedCDInfo();
        info.mLevel = 4;
        info.mUpGradeGold = 267;
        info.mUpGradePrizeCup = 0;
        info.mCutCDTime = 34000;
        info.mPower = 49;
        mSikllInfo.add(info);

        info = new SpeedCDInfo();
        info.mLevel = 5;
        info.mUpGradeGold = 0;
        info.mUpGradePrizeCup = 0;
        info.mCutCDTime = 30000;
        info.mPower = 197;
        mSikllInfo.add(info);

    }

    /**
     * Stores the cooldown as an int, which getCD returns as a long.
     */
    class SpeedCDInfo extends SkillInfo {
        public int mCutCDTime;
    }
}
