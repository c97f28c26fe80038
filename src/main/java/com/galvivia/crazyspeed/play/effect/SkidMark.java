/*
 * Keeps one hidden clone of the car skid-mark model and moves it to the car's orientation at a
 * given point, offset to one side of the car.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

class SkidMark {

	Object3D skidmark = null;

	public SkidMark() {
		skidmark = Util3D.clone(Res.object3d.get("car_skidmark"), true, true);
		skidmark.setTransparency(255);
		skidmark.setVisibility(false);
		skidmark.setTransparency(255);
	}

	/**
	 * pos picks the side, so -1 and 1 give marks 9 units either way along the car's x axis; every
	 * mark is shifted -2.5 along y.
	 */
	public void place(int pos, Object3D car, SimpleVector sPos) {
		skidmark.align(car);

		SimpleVector yAxis = skidmark.getYAxis();
		SimpleVector xAxis = skidmark.getXAxis();

		xAxis.scalarMul(9 * pos);
		yAxis.scalarMul(-2.5f);

		SimpleVector sPos1 = new SimpleVector(sPos);
		sPos1.add(xAxis);
		sPos1.add(yAxis);

		// Subtracting the current centre makes the move relative, so the centre lands on sPos1.
		sPos1.sub(skidmark.getTransformedCenter());
		skidmark.translate(sPos1);

		skidmark.setVisibility(true);
	}

}
