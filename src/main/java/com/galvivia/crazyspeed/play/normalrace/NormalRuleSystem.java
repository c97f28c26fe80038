/*
 * Builds and drives item-use AI rules for a chosen set of NPC cars. The constructor maps each rule
 * slot i to an NPC index and gives it its own rule group. initRules then pairs each slot with an
 * AI data instance and turns every property of that instance into a rule whose conditions and
 * cooldown depend on the property type. Each update advances the base rules, then scales every
 * targeted NPC's speed by how far it is ahead of or behind the player in waypoints. The big-bomb
 * flag is static, shared by all instances, and cleared only by reset.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.play.ai.AIRuleSystem;
import com.galvivia.crazyspeed.play.ai.AISystem;
import com.galvivia.crazyspeed.play.ai.rule.ActionUseItem;
import com.galvivia.crazyspeed.play.ai.rule.ConBehindByWaypoints;
import com.galvivia.crazyspeed.play.ai.rule.ConCanUseItem;
import com.galvivia.crazyspeed.play.ai.rule.ConHasBuff;
import com.galvivia.crazyspeed.play.ai.rule.ConInAttackRange;
import com.galvivia.crazyspeed.play.ai.rule.ConInDefenseRange;
import com.galvivia.crazyspeed.play.ai.rule.ConIsTrue;
import com.galvivia.crazyspeed.play.ai.rule.Conditions;
import com.galvivia.crazyspeed.play.ai.rule.Rule;
import com.galvivia.crazyspeed.play.ai.rule.RuleGroup;
import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.data.AiData;
import com.galvivia.crazyspeed.play.data.AiDataInstance;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class NormalRuleSystem extends AIRuleSystem {

    protected AiDataInstance[] mAiDataInstances;
    /**
     * Slot i in every per-NPC array here refers to npcCars[mTargetNpcsIdx[i]].
     */
    protected int[] mTargetNpcsIdx;
    protected AISystem mAiSystem;
    protected ComWayPoint[] mNpcComWayPoints;
    protected ComWayPoint mPlayerComWayPoint;
    protected static boolean sBigBombUsed = false;


    public NormalRuleSystem(AISystem aiSystem, NormalRace race, int[] iTargetNpcs) {
        super(race);
        mAiSystem = aiSystem;


        mTargetNpcsIdx = iTargetNpcs;

        mRuleGroups = new RuleGroup[iTargetNpcs.length];
        for (int i = 0; i < iTargetNpcs.length; i++) {
            mRuleGroups[i] = new RuleGroup(race);
        }
    }

    @Override
    protected void initRules(final NormalRace race) {
        mAiDataInstances = new AiDataInstance[mTargetNpcsIdx.length];
        mNpcComWayPoints = new ComWayPoint[mTargetNpcsIdx.length];
        mPlayerComWayPoint = (ComWayPoint) mRace.getRaceData().playerCar.getComponent(Component.ComponentType.WAYPOINT);

        AiData[] allAiData = RuntimeGameInfo.getInstance().getAiData();
        for (int i = 0; i < mAiDataInstances.length; i++) {
            // AI data is assigned round robin: with three slots and two entries, slots 0, 1 and 2
            // use entries 0, 1 and 0; an empty AI data array makes the modulo throw
            // ArithmeticException.
            mAiDataInstances[i] = allAiData[i % allAiData.length].createInstance();
            mNpcComWayPoints[i] = (ComWayPoint) mRace.getRaceData().npcCars[mTargetNpcsIdx[i]].getComponent(Component.ComponentType.WAYPOINT);

            GameEntity npc = mRace.getRaceData().npcCars[mTargetNpcsIdx[i]];
            GameEntity player = mRace.getRaceData().playerCar;

            for (int k = 0; k < mAiDataInstances[i].getProperties().length; k++) {
                AiDataInstance.PropertyInstance p = mAiDataInstances[i].getProperties()[k];


                Conditions cons = new Conditions();

                // needCon
                cons.add(new ConCanUseItem(p));


                // Every rule starts with the can-use-item check, then adds one type-specific
                // condition and takes its cooldown from the property; types outside 1 to 5 add no
                // rule.
                switch (p.getType()) {
                    case 1: // attack
                        cons.add(new ConInAttackRange(1, 2000.0f, npc, player));

                        Rule r = new Rule(cons, new ActionUseItem(p, npc, null));
                        r.setCD(p.getTargetProperty().getCooldown());
                        add(i, r);

                        break;
                    case 2: // mine
                        AiData.Rule.Mine m = (AiData.Rule.Mine) p.getTargetProperty();

                        // The player is passed before the NPC here, the reverse of the speedup
                        // waypoint case below.
                        cons.add(new ConBehindByWaypoints(m.getWaypoint(), player, npc));
                        r = new Rule(cons, new ActionUseItem(p, npc, null));
                        r.setCD(p.getTargetProperty().getCooldown());
                        add(i, r);

                        break;
                    case 3: // defense

                        cons.add(new ConInDefenseRange(npc, mRace, 100.0f));

                        // Defense and speedup actions target the NPC itself, attack targets null,
                        // and the big bomb targets the player.
                        r = new Rule(cons, new ActionUseItem(p, npc, npc));
                        r.setCD(p.getTargetProperty().getCooldown());
                        add(i, r);
                        break;
                    case 4: // speedup
                        AiData.Rule.Speedup rsp = (AiData.Rule.Speedup) p.getTargetProperty();
                        // Mode 0 fires when the player has a speed buff; any other mode uses the
                        // waypoint gap condition.
                        if (rsp.getMode() == 0) {
                            cons.add(new ConHasBuff(Buff.BuffType.SPEED, player));
                        } else {
                            cons.add(new ConBehindByWaypoints(rsp.getWaypoint(), npc, player));
                        }

                        r = new Rule(cons, new ActionUseItem(p, npc, npc));
                        r.setCD(p.getTargetProperty().getCooldown());
                        add(i, r);
                        break;
                    case 5: // big bomb, used at most once
                        cons.add(new ConIsTrue(new ConIsTrue.Check() {
                            @Override
                            public boolean isTrue() {
                                return PlayerInfo.getInstance().MAP_ID > 3;
                            }
                        }));
                        cons.add(new ConIsTrue(new ConIsTrue.Check() {
                            @Override
                            public boolean isTrue() {
                                // This check claims the shared flag the first time it returns
                                // true, so across all slots and instances at most one big-bomb
                                // rule passes it until reset clears the flag.
                                if (!sBigBombUsed) {
                                    sBigBombUsed = true;
                                    return true;
                                }

                                return false;
                            }
                        }));
                        r = new Rule(cons, new ActionUseItem(p, npc, player));
                        r.setCD(p.getTargetProperty().getCooldown());
                        add(i, r);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void update(long delta) {
        super.update(delta);

        // The player waypoint component is assigned in initRules, so this guard skips the speed
        // scaling while it is unset, such as before initRules has run.
        if (mPlayerComWayPoint == null) {
            return;
        }

        for (int i = 0; i < mAiDataInstances.length; i++) {
            int waypointNum = mPlayerComWayPoint.getWayPointsNum();
            // Progress is flattened to round * waypoint count + next index, using the player's
            // waypoint count for both cars: with 20 waypoints, the player at round 1, next 5 gives
            // 25, an NPC at round 1, next 2 gives 22, so calcSpeedMulti gets -3.
            int playerPos = mPlayerComWayPoint.getRound() * waypointNum + mPlayerComWayPoint.getNextIndex();
            int npcPos = mNpcComWayPoints[i].getRound() * waypointNum + mNpcComWayPoints[i].getNextIndex();

            float speedMulti = mAiDataInstances[i].calcSpeedMulti(npcPos - playerPos);
            mAiSystem.getMoving().setSpeedMulti(mTargetNpcsIdx[i], speedMulti);

            mAiDataInstances[i].update(delta);
        }


    }

    @Override
    public void reset() {
        super.reset();
        for (int i = 0; i < mAiDataInstances.length; i++) {
            mAiDataInstances[i].reset();
        }

        // Clearing the static flag lets one big bomb be used again in the next race.
        sBigBombUsed = false;
    }
}
