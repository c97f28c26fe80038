/*
 * Serializable record of one challenge race, holding player ids, extra coins, a revenge id, prizes
 * and a pkid.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import java.io.Serializable;

public class ChallengeRaceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int playerId;
	public int mulitPlayerId;
	public int extraCoin;
	public int revengeId;
	public ChallengePrize[] prize;
	
	public long pkid;
}
