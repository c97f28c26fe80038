/*
 * Base for passive skills: holds per-level SkillInfo rows and looks up the upgrade gold stored on
 * the row for a given level.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import java.util.ArrayList;

public abstract class SkillBase {
    public ArrayList<SkillInfo> mSikllInfo;

    public abstract String getName();

    public final int getCurrentLevelUpGold(int level) {
        // Stays -1 when no row has that level; the first matching row wins, and mSikllInfo must be
        // set before calling.
        int result = -1;
        for (SkillInfo skillInfo : mSikllInfo) {
            if (skillInfo.mLevel == level) {
                result = skillInfo.mUpGradeGold;
                break;
            }
        }
        return result;
    }
}
