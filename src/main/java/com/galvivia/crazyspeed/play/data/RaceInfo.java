/*
 * Holds a race type plus a private copy of a race descriptor, copied field by field, so later
 * edits to the caller's descriptor do not reach it.
 */
package com.galvivia.crazyspeed.play.data;

import com.galvivia.crazyspeed.play.Race;

public class RaceInfo {
	private Race.RaceType mRaceType;
	private RaceDescriptor mRaceDescripror = new RaceDescriptor();

	RaceInfo(RaceDescriptor descriptor) {
		// 复制一份
		mRaceDescripror.cupIndex = descriptor.cupIndex;
		mRaceDescripror.raceIndex = descriptor.raceIndex;
		mRaceDescripror.mode = descriptor.mode;
		mRaceDescripror.mulitType = descriptor.mulitType;
	}

	/**
	 * Returns the internal copy itself, so edits made through it change this info.
	 */
	public RaceDescriptor getRaceDescriptor() {
		return mRaceDescripror;
	}
	
	public Race.RaceType getRaceType() { 
		return mRaceType;
	}

	public void setRaceType(Race.RaceType type) {
		mRaceType = type;
	}
}
