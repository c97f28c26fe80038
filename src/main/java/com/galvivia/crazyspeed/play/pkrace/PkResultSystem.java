/*
 * Enters finishing as soon as tryFinishNpc or isPlayerFinish reports true. The NPC check runs
 * first, so on a frame where it succeeds isPlayerFinish is not called.
 */
package com.galvivia.crazyspeed.play.pkrace;

import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceResultSystem;
import com.belletra.f3d.debug.ZLog;

public class PkResultSystem extends NormalRaceResultSystem {

	private static final String LOG_TAG = "PKResulteSystem";

	public PkResultSystem(NormalRace race) {
		super(race);
	}

	@Override
	protected boolean isFinishing(long delta) {
		if (tryFinishNpc()) {
			ZLog.d(LOG_TAG, "finishing");
			return true;
		}
		if (isPlayerFinish()) {
			ZLog.d(LOG_TAG, "finishing");
			return true;
		}

		return false;
	}
}
