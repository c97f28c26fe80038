/*
 * Forwards race resets and per-frame updates to the buff component of the player car and of each
 * NPC car. The components are looked up once from the race data at construction and kept for the
 * race, with the player's buff handled before the NPC buffs in index order.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceData;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.Component.ComponentType;

public class BuffSystem extends RaceGameSystem {
    private ComBuff mPlayerBuff;
    /**
     * Slot i holds the buff of raceData.npcCars[i]; the array is sized from npcNum, so npcCars
     * needs at least that many cars.
     */
    private ComBuff mNpcBuff[];
    
    public BuffSystem(Race race) {
        super(race.getGameContext());
        
        RaceData raceData = race.getRaceData();
        mPlayerBuff = (ComBuff)raceData.playerCar.getComponent(ComponentType.BUFF);
        Debug.assertNotNull(mPlayerBuff);
        WLog.d("init buff system");
        
        mNpcBuff = new ComBuff[raceData.npcNum];
        for (int i = 0; i < mNpcBuff.length; i++) {
            mNpcBuff[i] = (ComBuff)raceData.npcCars[i].
                    getComponent(ComponentType.BUFF);
            Debug.assertNotNull(mNpcBuff);
        }
    }

    @Override
    public void reset() {
        mPlayerBuff.reset();
        
        for (int i = 0; i < mNpcBuff.length; i++) {
            mNpcBuff[i].reset();
        }
    }

    @Override
    public void update(long delta) {
        // The same delta goes unchanged to every buff component.
        mPlayerBuff.update(delta);
        
        for (int i = 0; i < mNpcBuff.length; i++) {
            mNpcBuff[i].update(delta);
        }
    }
}
