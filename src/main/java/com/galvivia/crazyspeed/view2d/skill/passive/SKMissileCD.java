/*
 * Keeps a six-level table of missile cooldown values, built in the constructor, and looks up one
 * value per level. Each MissileCDInfo entry holds the shared cost and mPower fields plus
 * mCutMissileCD. getCD scans the inherited mSikllInfo list that initLevelInfo fills, and getName
 * fetches the title text from the PlatformInfo singleton.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

/**
 * 导弹冷却：提高导弹冷却时间
 *
 *
 */
public class SKMissileCD extends SkillBase {

    private static final int NAME = R.string.TITLE_LIGHT_FASTER;

    public SKMissileCD() {
        initLevelInfo();
    }

    /**
     * Scans for the first entry with a matching mLevel and widens its int mCutMissileCD to long,
     * returning -1 for a level outside 0..5. The values fall by 1000 per level from 42000 at level
     * 0 to 38000 at level 4, then drop to 32000 at level 5, so getCD(2) returns 40000.
     */
    public long getCD(int level) {
        for (SkillInfo info : mSikllInfo) {
            if (info.mLevel == level) {
                MissileCDInfo sinfo = (MissileCDInfo) info;
                return sinfo.mCutMissileCD;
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
        MissileCDInfo info;

        info = new MissileCDInfo();
        info.mLevel = 0;
        // The upgrade costs here are 1 at level 0 and 2 at level 1, well below the later steps of
        // 75, 170 and 575.
        info.mUpGradeGold = 1;
        info.mUpGradePrizeCup = 0;
        info.mCutMissileCD = 42000;
        mSikllInfo.add(info);

        info = new MissileCDInfo();
        info.mLevel = 1;
        info.mUpGradeGold = 2;
        info.mUpGradePrizeCup = 0;
        info.mCutMissileCD = 41000;
        info.mPower = 11;
        mSikllInfo.add(info);

        info = new MissileCDInfo();
        info.mLevel = 2;
        info.mUpGradeGold = 75;
        info.mUpGradePrizeCup = 0;
        info.mCutMissileCD = 40000;
        info.mPower = 20;
        mSikllInfo.add(info);

        info = new MissileCDInfo();
        info.mLevel = 3;
        info.mUpGradeGold = 170;
        info.mUpGradePrizeCup = 0;
        info.mCutMissileCD = 39000;
        info.mPower = 24;
        mSikllInfo.add(info);

        info = new MissileCDInfo();
        info.mLevel = 4;
        info.mUpGradeGold = 575;
        info.mUpGradePrizeCup = 0;
        info.mCutMissileCD = 38000;
        info.mPower = 45;
        mSikllInfo.add(info);

        info = new MissileCDInfo();
        info.mLevel = 5;
        info.mUpGradeGold = 0;
        info.mUpGradePrizeCup = 0;
        info.mCutMissileCD = 32000;
        info.mPower = 165;
        mSikllInfo.add(info);

    }

    /**
     * Stores the cooldown as an int, while getCD returns a long.
     */
    class MissileCDInfo extends SkillInfo {
        public int mCutMissileCD;
    }
}
