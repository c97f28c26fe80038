/*
 * Builds a six-level table (levels 0 to 5) of MinePrizeInfo entries in the constructor and answers
 * per-level lookups against it. Each entry holds the shared upgrade-cost fields and mPower, plus a
 * hide rate and a hidden prize amount that both rise with level. getPrizeInfo scans the inherited
 * mSikllInfo list, so it relies on the constructor having filled that list first. getName turns
 * the title resource id into text through the PlatformInfo singleton.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

/**
 * 隐藏财宝：可能隐藏道具个数
 *
 *
 */
public class SKMineHit extends SkillBase {

    private static final int NAME = R.string.TITLE_MONEY_EXPERT;

    public SKMineHit() {
        initLevelInfo();
    }

    @Override
    public String getName() {
        return PlatformInfo.getSingleton().getString(NAME);
    }

    /**
     * Returns the whole entry instead of one field because it carries two values, mHidRate and
     * mHidedPrize. The linear scan returns the first entry whose mLevel matches, and null for any
     * level outside 0..5; for example, getPrizeInfo(6) is null, so callers must check for it.
     */
    public MinePrizeInfo getPrizeInfo(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                return (MinePrizeInfo) info;
            }
        }
        return null;
    }

    private void initLevelInfo() {
        // Assigns a fresh list rather than appending to an existing one, so the table holds
        // exactly the six entries added below.
        mSikllInfo = new ArrayList<SkillInfo>();
        MinePrizeInfo info = null;

        info = new MinePrizeInfo();
        // Level 0 has rate 0 and prize 0, and mPower is not set here, so it keeps whatever value
        // SkillInfo starts with.
        info.mLevel = 0;
        info.mUpGradeGold = 5;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0;
        info.mHidedPrize = 0;
        mSikllInfo.add(info);

        info = new MinePrizeInfo();
        info.mLevel = 1;
        info.mUpGradeGold = 17;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.1f;
        info.mHidedPrize = 1000;
        info.mPower = 16;
        mSikllInfo.add(info);

        info = new MinePrizeInfo();
        info.mLevel = 2;
        info.mUpGradeGold = 42;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.2f;
        info.mHidedPrize = 5000;
        info.mPower = 22;
        mSikllInfo.add(info);

        info = new MinePrizeInfo();
        info.mLevel = 3;
        info.mUpGradeGold = 86;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.3f;
        info.mHidedPrize = 10000;
        info.mPower = 41;
        mSikllInfo.add(info);

        info = new MinePrizeInfo();
        info.mLevel = 4;
        info.mUpGradeGold = 212;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.4f;
        info.mHidedPrize = 15000;
        info.mPower = 72;
        mSikllInfo.add(info);

        info = new MinePrizeInfo();
        info.mLevel = 5;
        // The top level's upgrade gold is 0, while every lower level has a positive cost.
        info.mUpGradeGold = 0;
        info.mUpGradePrizeCup = 0;
        info.mHidRate = 0.5f;
        info.mHidedPrize = 100000;
        info.mPower = 149;
        mSikllInfo.add(info);

    }

    /**
     * Declared static, so it can be named and created outside SKMineHit without an enclosing
     * instance. mHidRate runs from 0 to 0.5 in steps of 0.1, and mHidedPrize runs from 0 to
     * 100000.
     */
    public static class MinePrizeInfo extends SkillInfo {
        public float mHidRate;
        public int mHidedPrize;
    }

}
