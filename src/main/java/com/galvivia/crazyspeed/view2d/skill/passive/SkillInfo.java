/*
 * Holds one level's values for a passive skill: its level number, its power, and the cup and gold
 * costs to upgrade.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

public class SkillInfo {
    public int mLevel;
    public int mPower;
    public int mUpGradePrizeCup;
    public int mUpGradeGold;
}
