// Stand-in for jPCT-AE (com.threed.jpct.Polyline): a drawn line; nothing is drawn.
package com.threed.jpct;

public class Polyline {
	public Polyline(SimpleVector[] points, RGBColor color) {
	}

	public void setPercentage(float percentage) {
	}

	public void setVisible(boolean visible) {
	}

	public void setWidth(float width) {
	}
}
