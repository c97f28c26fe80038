// Stand-in for jPCT-AE (com.threed.jpct.Light): nothing is lit, so it keeps nothing.
package com.threed.jpct;

public class Light {
	public Light(World world) {
	}

	public void enable() {
	}

	public void setPosition(SimpleVector pos) {
	}

	public void setIntensity(float r, float g, float b) {
	}

	public void setDiscardDistance(float distance) {
	}
}
