/*
 * Builds the list of game systems for a timed race. The race is cast to NormalRace once, and each
 * system is passed to add in a fixed order. Most builders return timing-specific subclasses. The
 * result system takes its time limit from TimingRaceData. The 2D view comes from the NormalRace
 * overload, while the Race overload returns null. Task, item-usage recording and car
 * special-attribute systems are appended last.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.play.CarSpecialAttrbuteSystem;
import com.galvivia.crazyspeed.play.ItemUsageRecordSystem;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.RaceSystemFactory;
import com.galvivia.crazyspeed.play.TaskSystem;
import com.galvivia.crazyspeed.play.normalrace.InfoSystem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;

public class TimingRaceSystemFactory extends RaceSystemFactory {
	@Override
	protected void build(Race race) {
		// The cast requires every race passed in to be a NormalRace; any other Race throws
		// ClassCastException before a single system is added.
		NormalRace mNrmalRace = (NormalRace) race;
		add(buildControllSystem(race));
		add(buildPlayerMovementSystem(race));
		add(buildReportSystem(race));
		add(buildBarCollisionSystem(race));
		add(buildInfoSystem(mNrmalRace));
		add(buildAISystem(mNrmalRace));
		add(buildAccTriggerSystem(mNrmalRace));
		add(buildItemSystem(race));
		add(buildBuffSystem(race));
		add(buildScoreSystem(mNrmalRace));
		// mNrmalRace has static type NormalRace, so Java binds this call to the NormalRace
		// overload below (View2DSystemTiming), not to the Race override that returns null.
		add(buildView2DSystem(mNrmalRace));
		add(buildResultSystem(race));
		add(buildEffectSystem(race));
		add(buildCameraSystem(race));

		add(buildTaskSystem(race));
		// 记录道具使用
		add(new ItemUsageRecordSystem(race));
		// 车特殊属性生效
		add(new CarSpecialAttrbuteSystem(race));
	}

	protected RaceGameSystem buildAccTriggerSystem(NormalRace race) {
		return new TimingAccTriggerCollisionSystem(race);
	}

	protected RaceGameSystem buildAISystem(NormalRace race) {
		return new TimingAISystem(race);
	}

	@Override
	protected RaceGameSystem buildBuffSystem(Race race) {
		return new TimingBuffSystem(race);
	}

	protected RaceGameSystem buildInfoSystem(NormalRace race) {
		return new InfoSystem(race);
	}

	@Override
	protected RaceGameSystem buildItemSystem(Race race) {
		return new TimingItemSystem(race);
	}

	@Override
	protected RaceGameSystem buildPlayerMovementSystem(Race race) {
		return new TimingPlayerMoventSystem(race);
	}

	@Override
	protected RaceGameSystem buildResultSystem(Race race) {
		// Requires the race data to be a TimingRaceData; its timeTotal in milliseconds becomes the
		// limit that TimingResultSystem counts down from.
		long timeTotal = ((TimingRaceData) race.getRaceData()).timeTotal;
		return new TimingResultSystem(
				(NormalRace) race, timeTotal);
	}

	protected RaceGameSystem buildScoreSystem(NormalRace race) {
		return new TimingScoreSystem(race);
	}

	protected RaceGameSystem buildTaskSystem(Race race) {
		return new TaskSystem(race);
	}

	/**
	 * Returns null for a plain Race; build never reaches it because it always passes a
	 * NormalRace-typed argument.
	 */
	@Override
	protected RaceGameSystem buildView2DSystem(Race race) {
		return null;
	}

	protected RaceGameSystem buildView2DSystem(NormalRace race) {
		return new View2DSystemTiming(race);
	}
}
