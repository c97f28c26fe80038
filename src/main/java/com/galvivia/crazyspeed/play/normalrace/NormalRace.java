/*
 * Race variant for normal circuit races; it only narrows getRaceData to NormalRaceData, so the
 * RaceData passed in must be a NormalRaceData or the cast throws.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceData;
import com.galvivia.crazyspeed.play.RaceSystemFactory;

public class NormalRace extends Race {
    public NormalRace(RaceData raceData, RaceSystemFactory raceSystemFactory) {
        super(raceData, raceSystemFactory);
    }

    @Override
    public NormalRaceData getRaceData() {
        return (NormalRaceData) super.getRaceData();
    }
}
