/*
 * Assembles the list of game systems for a gold race. build casts the race to GoldRace once and
 * registers each system through add in a fixed sequence. Builders that need gold-specific data get
 * the cast race and the rest get the plain race. The overridden builders swap in gold versions of
 * the movement, item, result and 2D view systems, while the final helpers create systems that only
 * a gold race has.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.play.CarSpecialAttrbuteSystem;
import com.galvivia.crazyspeed.play.ItemUsageRecordSystem;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.RaceSystemFactory;

public class GoldRaceSystemFactory extends RaceSystemFactory {

	@Override
	protected void build(Race race) {
		// Any Race that is not a GoldRace fails here with a ClassCastException before any system
		// is added.
		GoldRace goldRace = (GoldRace)race;
		add(buildSceneCreateSystem(goldRace));
		add(buildControllSystem(race));
		add(buildPlayerMovementSystem(race));
		add(buildReportSystem(race));
		add(buildBarCollisionSystem(race));
		add(buildItemSystem(goldRace));
		add(buildBuffSystem(race));
		add(buildGoldCollisionSystem(goldRace));
		add(buildGoldGenSystem(goldRace));
		add(buildPrizeSystem(goldRace));
		add(buildTimeSystem(race));
		add(buildView2DSystem(race));
		add(buildResultSystem(race));		
		add(buildEffectSystem(race));
		add(buildCameraSystem(race));
		// These two are created directly rather than through a builder method, so a subclass
		// cannot replace them.
		add(new ItemUsageRecordSystem(race));
		add(new CarSpecialAttrbuteSystem(race));
	}

	@Override
	protected final RaceGameSystem buildPlayerMovementSystem(Race race) {
		return new GoldPlayerMovementSystem(race);
	}
	
	protected final RaceGameSystem buildGoldCollisionSystem(GoldRace race) {
		return new GoldCollisionSystem(race);
	}
	
	protected final RaceGameSystem buildGoldGenSystem(GoldRace race){
		return new GoldGenSystem(race);
	}
	
	@Override
	protected RaceGameSystem buildItemSystem(Race race){
		return new GoldItemSystem(race);		
	}
	
	protected final RaceGameSystem buildPrizeSystem(GoldRace race){
		return new GoldPrizeSystem(race);
	}
	
	@Override
	protected RaceGameSystem buildResultSystem(Race race){
		return new GoldResultSystem(race);		
	}
	
	protected final RaceGameSystem buildSceneCreateSystem(GoldRace race){
		return new SceneCreateSystem(race);
	}
	
	protected final RaceGameSystem buildTimeSystem(Race race){
		return new GoldTimeSystem(race);
	}

	@Override
	protected RaceGameSystem buildView2DSystem(Race race) {
		return new GoldView2DSystem((GoldRace) race);
	}

	
}
