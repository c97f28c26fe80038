/*
 * Serializable description of which race to run: the cup and race indices, single or multiplayer
 * mode, and, for multiplayer, a PK or REVENGE type held as an int.
 */
package com.galvivia.crazyspeed.play.data;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.io.Serializable;

public class RaceDescriptor implements Serializable {
    public enum RaceMode {
        SINGLE, MULIT
    }

    public static final int PK = 0;
    public static final int REVENGE = 1;
    private static final long serialVersionUID = 1L;
    public int cupIndex;
    public int raceIndex;
    public RaceMode mode = RaceMode.SINGLE;
    public int mulitType = PK;

    @Override
    public String toString() {
        // Fills the localized race-description template with the mode name, cup index and race
        // index, in that order.
        return String.format(PlatformInfo.getSingleton().getString(R.string.MESSAGE_RACE_DESC),
                mode.toString(), cupIndex, raceIndex);
    }
}
