/*
 * Serializable pair of a prize type and its count, built empty or filled by the two-argument
 * constructor.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import java.io.Serializable;

public class ChallengePrize implements Serializable {
	private static final long serialVersionUID = 1L;
	public ChallengePrize() {
		
	}
	public ChallengePrize(int type, int num) {
		this.type = type;
		this.num = num;
	}
	public int type;
	public int num;
}
