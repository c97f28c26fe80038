/*
 * Tracks a cooldown in milliseconds for each equipped item, one slot per item, where 0 means the
 * item is ready. update adds up frame time and, about once a second, subtracts the whole
 * accumulated amount from every running cooldown and flags that slot's UI for refresh. Most public
 * methods take an item type and map it to a slot through EquipItemInfo.typeToIndex.
 * getCurrentCDByIndex takes the slot directly.
 */
package com.galvivia.crazyspeed.play.item;

import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.galvivia.crazyspeed.view2d.skill.initiative.BigBomb;
import com.galvivia.crazyspeed.view2d.skill.initiative.Defense;
import com.galvivia.crazyspeed.view2d.skill.initiative.Mine;
import com.galvivia.crazyspeed.view2d.skill.initiative.Missile;
import com.galvivia.crazyspeed.view2d.skill.initiative.Speed;
import com.belletra.f3d.debug.Debug;

public class ColdTimeHandler {

    private static final long   UPDATE_TIME = 1000;
    private ComSkill            mSkill;
    private EquipItemInfo.EquipItem[] mEquipItems;
    private long[]              mItemsCD;
    private long                mTime       = 0;
    private boolean[]           mNeedUpdateUI;

    public ColdTimeHandler(EquipItemInfo equipItemInfo, ComSkill comSkill) {
        mSkill = comSkill;
        mEquipItems = equipItemInfo.getEquipItems();
        mItemsCD = new long[mEquipItems.length];
        mNeedUpdateUI = new boolean[mEquipItems.length];
        Debug.assertNotNull(mSkill);
        initCDTime();
    }

    /**
     * Restarts the cooldown at the full duration the skill tree gives for this type, so isCDFull
     * returns false until it counts back down to 0.
     */
    public void clearCd(int type) {
        int i = EquipItemInfo.typeToIndex(type);
        long coldTime = Skill.getFullCDTime(type, mSkill.getSkillTree());
        mItemsCD[i] = coldTime;
    }

    /**
     * Zeroing the slot makes the item ready at once.
     */
    public void fillCd(int type) {
        int i = EquipItemInfo.typeToIndex(type);
        mItemsCD[i] = 0;
    }

    public long getCurrentCD(int i) {
        i = EquipItemInfo.typeToIndex(i);
        return mItemsCD[i];
    }
    
    public long getCurrentCDByIndex(int i) {
        return mItemsCD[i];
    }

    /**
     * Returns the live flag array. No method in this class sets a flag back to false.
     */
    public boolean[] getUpdatingItemIndex() {
        return mNeedUpdateUI;
    }

    public boolean isCDFull(int type) {
        int index = EquipItemInfo.typeToIndex(type);
        return mItemsCD[index] == 0;
    }

    public void reset() {
        initCDTime();
        mTime = 0;
    }

    public void update(long ms, boolean itemCommand) {
        mTime += ms;
        // The whole accumulated time is subtracted, not exactly 1000. With 16 ms frames the step
        // fires at 1008 ms and removes 1008.
        if (mTime >= UPDATE_TIME) {
            updateItemCD(mTime, itemCommand);
            mTime = 0;
        }
    }

    /**
     * 标记道具的UI需要刷新
     * @param itemType 道具类型（见EquipItemInfo里面的定义）
     */
    public void updateUI(int itemType) {
        int i = EquipItemInfo.typeToIndex(itemType);
        mNeedUpdateUI[i] = true;
    }

    /**
     * Writes the first five slots by fixed position, so the equipped item list must hold at least
     * five entries.
     */
    private void initCDTime() {
        mItemsCD[0] = Missile.getCD_3D(mSkill.getSkillTree()); // 获得导弹道具的CD时间
        mItemsCD[1] = Mine.getCD_3D(mSkill.getSkillTree()); // 获得地雷道具的CD时间
        mItemsCD[2] = Speed.getCD_3D(mSkill.getSkillTree()); // 获得加速道具的CD时间
        mItemsCD[3] = Defense.getCD_3D(mSkill.getSkillTree()); // 获得防御道具的CD时间
        mItemsCD[4] = BigBomb.getCD_3D(mSkill.getSkillTree()); // 获得BigBomb道具的CD时间
    }

    private void updateItemCD(long time, boolean itemCommand) {
        int index;
        for (int i = 0; i < mEquipItems.length; i++) {
            // 类型5的道具不参与CD倒计时
            if (mEquipItems[i].enable && mEquipItems[i].type != 5) {
                index = EquipItemInfo.typeToIndex(mEquipItems[i].type);
                // Slots already at 0 are skipped and not flagged again. A value that would go
                // negative, such as 300 minus 1008, is clamped to 0.
                if (mItemsCD[index] != 0) {
                    mItemsCD[index] -= time;
                    if (mItemsCD[index] < 0)
                        mItemsCD[index] = 0;
                    mNeedUpdateUI[index] = true;
                }
            }
        }
    }
}
