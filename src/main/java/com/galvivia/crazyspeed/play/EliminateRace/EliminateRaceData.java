/*
 * Race setup data for elimination mode: the normal race data plus the list of stage time limits
 * that the elimination result system counts through.
 */
package com.galvivia.crazyspeed.play.EliminateRace;

import com.galvivia.crazyspeed.play.RaceEnv;
import com.galvivia.crazyspeed.play.WayPoint;
import com.galvivia.crazyspeed.play.data.CarAttribute;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceData;
import com.galvivia.crazyspeed.view2d.task.Task;

public class EliminateRaceData extends NormalRaceData {
    /**
     * One entry per stage, read in order; every entry but the last ends in an elimination, and the
     * last ends the race, so the array must not be empty.
     */
    public long[] intervals = null;

    public EliminateRaceData(RaceEnv env, CarAttribute playerAttr ,CarAttribute[] npcAttr, long[] intervals,
            WayPoint[] wayPoints, Task[] tasks) {
        super(env,playerAttr,npcAttr, wayPoints, tasks);
        this.intervals = intervals;
    }
}
