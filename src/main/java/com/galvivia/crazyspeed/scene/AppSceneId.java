/*
 * Holds scene id constants; ROAD is START + 1, so 1.
 */
package com.galvivia.crazyspeed.scene;

public final class AppSceneId {
	private static final int START = 0;
	public static final int ROAD = START + 1;
}
