/*
 * Chooses targets and spawns items for the timing race on top of ItemSystem. Targets come from the
 * race's obstacle query. Mines go to the nearest obstacle behind the user within mine range, and
 * missiles go to the nearest obstacle ahead. Both searches skip entities that are null or named
 * "cone". Both also write the user's heading into the shared scratch vector mTmpSimpleVector1. The
 * use methods build timing-race item objects, fire them at the chosen target and register them
 * with add, while the big item does nothing here.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.TimingRace.item.TimingItemMine;
import com.galvivia.crazyspeed.play.TimingRace.item.TimingItemMissle;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.item.ItemBase;
import com.galvivia.crazyspeed.play.item.ItemMissile;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.play.normalrace.ItemSystem;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.initiative.Missile;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.SimpleVector;

import java.util.Set;

public class TimingItemSystem extends ItemSystem
{
    /**
     * Race that both target searches query for obstacles.
     */
    private Race mRace;

    public TimingItemSystem(Race race)
    {
        super(race);
        // mRaceContext is set as the user object on new items in the use methods.
        mRaceContext = race.getRaceContext();
        mRace = race;
    }

    @Override
    protected GameEntity getMineTarget(GameEntity owner)
    {
        return getPostNearestObject(owner);
    }

    @Override
    protected GameEntity getMissileTarget(GameEntity owner)
    {
        return getPreNearestObject(owner);
    }

    /**
     * Returns the closest obstacle whose centre lies at least 90 degrees from the heading (behind
     * or beside the entity) and no farther than getMineAttackRange(), or null if none qualifies.
     * Example: with heading (0,0,1) and an obstacle offset of (0,0,-5), the angle is π, so it
     * qualifies if the range is at least 5.
     */
    protected GameEntity getPostNearestObject(GameEntity gameEntity)
    {
        ComModel3D comModel = (ComModel3D)gameEntity.getComponent(Component.ComponentType.MODEL3D);
        final SimpleVector position = comModel.position();// 取位置向量
        SimpleVector heading = comModel.heading(mTmpSimpleVector1);// 取朝向向量

        GameEntity nearestEntity = null;
        // Starting the best distance at the range makes the range the cut-off, so an obstacle is
        // only taken if it is within range and no farther than the best so far.
        float nearestDist = getMineAttackRange();
        @SuppressWarnings("unchecked")
        Set<ObjectHandle> objects = (Set<ObjectHandle>)mRace.query(QueryID.QUERY_OBSTACLES, null);

        ZLog.i("wyl", "obstacles num " + objects.size());

        for (ObjectHandle obj : objects)
        {
            GameEntity npc = obj.getGameEntity();
            if (npc == null || npc.getName().equals("cone"))
            {
                continue;
            }
            comModel = (ComModel3D)npc.getComponent(Component.ComponentType.MODEL3D);
            SimpleVector pos = comModel.getObject3d().getTransformedCenter();
            SimpleVector dv = pos.calcSub(position);// 计算方向向量

            float distance = position.distance(pos);

            // A distance equal to the current best passes, so among equally distant obstacles the
            // later one wins. Angles below 90 degrees mean the obstacle is ahead and are skipped.
            if (distance > nearestDist || (heading.calcAngleFast(dv) < Math.PI / 2))
            {
                continue;
            }

            nearestDist = distance;
            nearestEntity = npc;
        }
        return nearestEntity;
    }

    /**
     * Returns the closest obstacle within 90 degrees of the heading (ahead or beside), measuring
     * distance as the length of the offset vector. For the player's car, the result is also
     * checked against the missile range.
     */
    protected GameEntity getPreNearestObject(GameEntity gameEntity)
    {
        ComModel3D comModel = (ComModel3D)gameEntity.getComponent(Component.ComponentType.MODEL3D);
        final SimpleVector position = comModel.position();// 取位置向量
        SimpleVector heading = comModel.heading(mTmpSimpleVector1);// 取朝向向量
        float nearestDist = 1000000;

        GameEntity nearestEntity = null;
        @SuppressWarnings("unchecked")
        Set<ObjectHandle> objects = (Set<ObjectHandle>)mRace.query(QueryID.QUERY_OBSTACLES, null);

        for (ObjectHandle obj : objects)
        {
            GameEntity npc = obj.getGameEntity();
            if (npc == null || npc.getName().equals("cone"))
            {
                continue;
            }
            ComModel3D npcModel = (ComModel3D)npc.getComponent(Component.ComponentType.MODEL3D);
            SimpleVector pos = npcModel.getObject3d().getTransformedCenter();
            SimpleVector dv = pos.calcSub(position);// 计算方向向量

            if (heading.calcAngleFast(dv) > Math.PI / 2)
            {
                continue;
            }

            float distance = dv.length();

            if (distance < nearestDist)
            {
                nearestDist = distance;
                nearestEntity = npc;
            }
        }

        // 目标超出导弹射程时提示并放弃目标
        if (nearestEntity != null && comModel == mPlayerCar)
        {
            // The range comes from the player's skill tree in PlayerInfo and is checked only when
            // the owner's model is the player car. Other owners keep any forward target regardless
            // of distance.
            float maxRange = Missile.getAttackRange(PlayerInfo.getInstance().skillTree);
            if (maxRange < nearestDist)
            {
                // The player is notified and no target is returned.
                showItemNotice();
                nearestEntity = null;
            }
        }
        return nearestEntity;
    }

    @Override
    protected void useItemBig(GameEntity who, ItemUsageInfo.ItemListener listener)
    {
    }

    @Override
    protected void useItemMine(GameEntity who, GameEntity nearestObj, ItemUsageInfo.ItemListener listener)
    {
        WLog.d("mine fire");
        // Targeting the player's car sets the player's showAimEffect flag before the item is
        // fired.
        if (nearestObj == mPlayer)
        {
            mPlayerEffect.showAimEffect = 1;
        }
        ItemBase item = new TimingItemMine(getGameContext());
        item.setUserObject(mRaceContext);
        item.use(who, nearestObj, listener);

        add(item);
    }

    @Override
    protected void useItemMissile(GameEntity who, GameEntity nearestObj, ItemUsageInfo.ItemListener listener)
    {
        // 根据技能树确定发射导弹数量
        ComSkill comSkill = (ComSkill)who.getComponent(Component.ComponentType.SKILL);
        // The missile count comes from the user's own ComSkill tree, while the range check in
        // getPreNearestObject reads the player's tree.
        int missileCount = Missile.getMissileNum(comSkill.getSkillTree());
        if (nearestObj == mPlayer)
        {
            mPlayerEffect.showAimEffect = 1;
        }

        ItemMissile[] item = new ItemMissile[missileCount];

        for (int i = 0; i < missileCount; ++i)
        {
            item[i] = new TimingItemMissle(getGameContext());
        }
        item[0].setUserObject(mRaceContext);

        for (int i = 0; i < item.length; ++i)
        {
            // Each missile is fired first. Its model origin, as it stands after use(), is then
            // passed with the missile's index and the total count to ItemMissile.setItemPosition,
            // and the returned position replaces the origin.
            item[i].use(who, nearestObj, listener);

            ComModel3D comModel = (ComModel3D)item[i].getGameEntity().getComponent(Component.ComponentType.MODEL3D);

            SimpleVector pos = ItemMissile.setItemPosition(missileCount, i, comModel.getObject3d().getOrigin(),
                comModel);
            comModel.getObject3d().setOrigin(pos);
        }
        // The whole array is registered in one call after every missile has been placed.
        add(item);
    }

}
