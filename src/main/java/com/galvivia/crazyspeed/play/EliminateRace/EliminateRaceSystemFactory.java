/*
 * Makes an elimination race by swapping in its own result system and 2D view system while keeping
 * every other system the normal race factory builds. Both methods cast the race to NormalRace, so
 * they depend on being given one.
 */
package com.galvivia.crazyspeed.play.EliminateRace;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceSystemFactory;
import com.galvivia.crazyspeed.play.normalrace.ResultSystem;

public class EliminateRaceSystemFactory extends NormalRaceSystemFactory {

    @Override
    protected RaceGameSystem buildResultSystem(Race race) {
        ResultSystem resultSystem = new EliminateResultSystem((NormalRace) race);
        return resultSystem;
    }

    @Override
    protected RaceGameSystem buildView2DSystem(Race race) {
        View2DSystemEliminate view2DSystem = new View2DSystemEliminate((NormalRace) race);
        return view2DSystem;
    }
}
