/*
 * Builds a PK race from the normal race setup: it swaps in the PK AI and result systems and
 * returns null for the task system. After the base build it adds PKRecordSystem and
 * SpecialAttributeSystem.
 */
package com.galvivia.crazyspeed.play.pkrace;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.SpecialAttributeSystem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceSystemFactory;

public class PkRaceSystemFactory extends NormalRaceSystemFactory{

	@Override
	protected RaceGameSystem buildAiSystem(NormalRace race) {
		return new PkAISystem(race);
	}

	@Override
	protected RaceGameSystem buildResultSystem(Race race) {
		return new PkResultSystem((NormalRace)race);
	}

	@Override
	protected RaceGameSystem buildTaskSystem(Race race) {
		return null;
	}

	@Override
	protected void build(Race race) {
		super.build(race);
		add(new PKRecordSystem(race));
		add(new SpecialAttributeSystem(race));
	}
}
