/*
 * Plain holder for a race's setup: descriptor, race type, lap count, and tags that RaceData turns
 * into model and texture file paths. All values are assigned in the constructor and exposed as
 * public fields.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.data.RaceDescriptor;

public class RaceEnv {
    public RaceDescriptor raceDescriptor;
    public int maxCircles;
    public String modelTag;
    public String textureTag;
    public String skyTag;
    public Race.RaceType raceType;
    public RaceEnv(RaceDescriptor dsp, Race.RaceType rt, String modelTag, String textureTag, String skyTag, int maxCircles) {
        this.raceDescriptor = dsp;
        this.modelTag = modelTag;
        this.textureTag = textureTag;
        this.skyTag = skyTag;
        this.maxCircles = maxCircles;
        raceType = rt;
    }
}
