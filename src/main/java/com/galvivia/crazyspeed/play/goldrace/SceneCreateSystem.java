/*
 * Keeps the gold-race scenery scrolling without end by leapfrogging pairs of tiles. Each
 * background element (road, two bars, bridge, light, sea) is a two-object array that is added to
 * the world once, at construction. reset lays each pair end to end along z. Every update then
 * checks the player against the far road tile and, once the player is close, moves all six pairs
 * forward together.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.Object3D;

public class SceneCreateSystem extends RaceGameSystem {

    private GoldRaceData       mRaceData = null;
    private ComModel3D         mPlayerModel = null;


    public SceneCreateSystem(GoldRace owner) {
        super(owner.getGameContext());
        mRaceData = owner.getRaceData();
        mPlayerModel = (ComModel3D) mRaceData.playerCar.getComponent(Component.ComponentType.MODEL3D);
        createBg();
    }

    @Override
    public void reset() {
        super.reset();
        resetBg(mRaceData.road);
        resetBg(mRaceData.bar_1);
        resetBg(mRaceData.bar_2);
        resetBg(mRaceData.bridge);
        resetBg(mRaceData.light);
        resetBg(mRaceData.sea);
    }

    @Override
    public void update(long ms) {
        drawBg();
    }

    private void addToWorld(Object3D[] objs) {
        getGameContext().getWorld().addObject(objs[0]);
        getGameContext().getWorld().addObject(objs[1]);
    }

    private void createBg() {
        addToWorld(mRaceData.bar_1);
        addToWorld(mRaceData.bar_2);
        addToWorld(mRaceData.road);
        addToWorld(mRaceData.bridge);
        addToWorld(mRaceData.light);
        addToWorld(mRaceData.sea);
    }

    private void draw(Object3D[] who) {
        // Moving the near tile by twice the tile length puts it just past the far one, and the
        // swap keeps index 1 as the far tile. With a length of 300, tiles at 0 and 300 become 600
        // and 300, and after the swap index 1 holds the tile at 600.
        who[0].translate(0f, 0f, mRaceData.gold_road_len * 2);
        Object3D tmp = who[0];
        who[0] = who[1];
        who[1] = tmp;
    }

    private void drawBg() {
        // Only road[1] is measured, so every pair advances in the same frame once the player is
        // within a third of a tile length of its center, for example 100 units when the length is
        // 300.
        if (mPlayerModel.position().distance(mRaceData.road[1].getTransformedCenter()) < mRaceData.gold_road_len / 3) {
            draw(mRaceData.road);
            draw(mRaceData.bar_1);
            draw(mRaceData.bar_2);
            draw(mRaceData.light);
            draw(mRaceData.sea);
            draw(mRaceData.bridge);
        }
    }

    private void resetBg(Object3D[] who) {
        // Clearing both translations undoes every earlier leapfrog move, so the far tile ends up
        // exactly one tile length ahead of the near one.
        who[0].clearTranslation();
        who[1].clearTranslation();
        who[1].translate(0, 0, mRaceData.gold_road_len);
    }

}
