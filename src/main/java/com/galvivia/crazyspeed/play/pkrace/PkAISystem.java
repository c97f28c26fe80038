/*
 * Runs the NPC cars' AI by combining PKRuleSystem's decisions, AICollision between the NPC cars
 * and the player car, and waypoint movement through AIMoving. canUpdate limits updates to the
 * START and FINISHING states. Each frame runs rules first, then collision, then movement.
 */
package com.galvivia.crazyspeed.play.pkrace;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.ai.AICollision;
import com.galvivia.crazyspeed.play.ai.AIMoving;
import com.galvivia.crazyspeed.play.ai.AIRuleSystem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.entity.GameEntity;

public class PkAISystem extends RaceGameSystem{

	private AIMoving mAIMoving;
	private AIRuleSystem mAIRule;
	private AICollision mAICollision;
	
	public PkAISystem(NormalRace race) {
		super(race.getGameContext());
		GameEntity[] npcCars = race.getRaceData().npcCars;
		
		mAIMoving = new AIMoving(race.getRaceData().getWayPoints(),npcCars);
		mAIRule = new PKRuleSystem(race);
		mAICollision = new AICollision(npcCars, race.getRaceData().playerCar);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Only the rule system gets onCreate; reset likewise only resets movement.
		mAIRule.onCreate();
	}
	
	@Override
	public void reset() {
		super.reset();
		mAIMoving.onReset();
	}

	@Override
	public void update(long delta) {
		mAIRule.update(delta);
		mAICollision.update(delta);
		mAIMoving.update(delta);
	}

	@Override
	protected boolean canUpdate(Race.State state) {
		return state == Race.State.START || state == Race.State.FINISHING;
	}

}
