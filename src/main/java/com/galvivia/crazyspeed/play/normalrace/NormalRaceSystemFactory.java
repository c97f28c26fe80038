/*
 * Assembles the list of game systems for a normal race. build casts the race to NormalRace and
 * adds each system in a fixed sequence, handing the normal-race-specific builders the narrowed
 * type. The protected builder methods let subclasses substitute individual systems.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.play.CarSpecialAttrbuteSystem;
import com.galvivia.crazyspeed.play.ItemUsageRecordSystem;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.RaceSystemFactory;
import com.galvivia.crazyspeed.play.TaskSystem;
import com.galvivia.crazyspeed.play.WayPointSystem;
import com.galvivia.crazyspeed.play.ai.AISystem;

public class NormalRaceSystemFactory extends RaceSystemFactory {

    @Override
    protected void build(Race race) {
        // Any Race that is not a NormalRace fails here with a ClassCastException.
        NormalRace normalRace = (NormalRace) race;

        add(buildControllSystem(race));
        add(buildWayPointSystem(normalRace));
        add(buildPlayerMovementSystem(race));
        add(buildReportSystem(race));
        add(buildBarCollisionSystem(race));
        add(buildInfoSystem(normalRace));
        add(buildAiSystem(normalRace));
        add(buildAccTriggerCollisionSystem(normalRace));
        add(buildItemSystem(race));
        add(buildBuffSystem(race));
        add(buildScoreSystem(normalRace));
        add(buildView2DSystem(race));
        add(buildResultSystem(race));
        add(buildEffectSystem(race));
        add(buildTaskSystem(race));
        add(buildCameraSystem(race));

        // These two systems are created directly rather than through overridable builders, so
        // subclasses cannot replace them.
        add(new ItemUsageRecordSystem(race));
        add(new CarSpecialAttrbuteSystem(race));
    }

    protected RaceGameSystem buildAccTriggerCollisionSystem(NormalRace normalRace) {
        return new AccTriggerCollisionSystem(normalRace);
    }

    /**
     * Creates the AI system.
     */
    protected RaceGameSystem buildAiSystem(NormalRace race) {
        return new AISystem(race);
    }

    /**
     * Creates the debug system.
     */
    protected RaceGameSystem buildDebugSystem(NormalRace normalRace) {
        return new DebugSystem(normalRace);
    }

    /**
     * Creates the info system.
     */
    protected RaceGameSystem buildInfoSystem(NormalRace race) {
        return new InfoSystem(race);
    }

    /**
     * Creates the result system.
     */
    @Override
    protected RaceGameSystem buildResultSystem(Race race) {
        // The normal result system's constructor reads player and NPC components, so the race's
        // cars must already be created when this runs.
        return new NormalRaceResultSystem((NormalRace) race);
    }

    /**
     * Creates the score system.
     */
    protected RaceGameSystem buildScoreSystem(NormalRace normalRace) {
        return new ScoreSystem(normalRace);
    }

    protected RaceGameSystem buildTaskSystem(Race race) {
        return new TaskSystem(race);
    }

    @Override
    protected RaceGameSystem buildView2DSystem(Race race) {
        // The 2D view system requires a NormalRace; the cast fails for other race types.
        return new View2DSystem((NormalRace) race);
    }

    protected RaceGameSystem buildWayPointSystem(NormalRace race) {
        return new WayPointSystem(race);
    }

}
