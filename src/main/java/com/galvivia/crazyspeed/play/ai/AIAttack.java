/*
 * Gathers the AI components of a chosen subset of the race's NPC cars once, at construction. It
 * then forwards reset and per-tick update to each of them in array order.
 */
package com.galvivia.crazyspeed.play.ai;

import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.entity.Component;

public class AIAttack {

    private int mNpcNum;
    private ComAI[] mComAI;


    public AIAttack(NormalRace race, int[] npc) {
        mNpcNum = npc.length;
        mComAI = new ComAI[mNpcNum];

        for (int i = 0; i < mNpcNum; i++) {
            // Each npc entry is an index into the race data's npcCars array; the cast expects
            // every chosen car to carry an AI component.
            mComAI[i] = (ComAI) race.getRaceData().npcCars[npc[i]]
                    .getComponent(Component.ComponentType.AI);
        }
    }

    public void onReset() {
        for (int i = 0; i < mNpcNum; i++) {
            mComAI[i].reset();
        }
    }

    public void update(long delta) {
        for (int i = 0; i < mNpcNum; i++) {
            mComAI[i].update(delta);
        }
    }
}
