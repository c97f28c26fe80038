/*
 * Serializable pair of a skill index and its enhanced flag.
 */
package com.galvivia.crazyspeed.play.data;

import java.io.Serializable;

public class SkillInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int index;
	public boolean isEnhanced;
}
