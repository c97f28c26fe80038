/*
 * Holds state kept for a challenge-list animation: the earlier challenger list and an NPC id,
 * which stays -1 until set.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import java.util.ArrayList;

class AnimationData {
	private ArrayList<ChallengerInfo> oldListData;
	private int mNpcId = -1;

	public ArrayList<ChallengerInfo> getOldListData() {
		return oldListData;
	}

	public void setOldListData(ArrayList<ChallengerInfo> oldListData) {
		this.oldListData = oldListData;
	}

	public void setNpcId(int id) {
		mNpcId = id;
	}

	public int getNpcId() {
		return mNpcId;
	}

}
