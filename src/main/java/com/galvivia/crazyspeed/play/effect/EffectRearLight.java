/*
 * Flashes the player car's four rear-light models when the player hits an NPC or a barrier. The
 * lights are fetched by name for the equipped car, hidden, parented to the car and added to the
 * world at construction. Each update first advances a three-step state machine: dark, then small
 * (100 ms at scale 1.5), then big (400 ms at scale 2.5, transparency 200), then dark and hidden
 * again. After that, a collision flag on ComCollision starts a new flash, but only from the dark
 * state, so collisions during a flash do not restart it.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * 尾灯.
 */
public class EffectRearLight {

	private Object3D mPlayerObj;

	private ComCollision mPlayerCollision;

	/* The rear lights of the car */
	private Object3D[] mRearLights = null;

	/**
	 * Holds one of LIGHT_STATE_DARK, LIGHT_STATE_SMALL or LIGHT_STATE_BIG.
	 */
	private int mLightState = 0;

	/**
	 * Milliseconds left in the current lit state; each update counts it down by that update's
	 * delta.
	 */
	private int mLightChangeTime = 0;
	
	private static final int LIGHT_STATE_DARK = 0;
	private static final int LIGHT_STATE_SMALL = 1;
	private static final int LIGHT_STATE_BIG = 2;
	
	private static final int FULL_LIGHT_TIME = 400;
	private static final int HALF_LIGHT_TIME = 100; 
	
	private static final int MAX_REAR_LIGHTS = 4;

	/**
	 * Constructs a EffectRearLight.
	 * @param world The game world to process.
	 * @param playerCar player car model.
	 * @param playerCollision player collision.
	 */
	public EffectRearLight(World world, Object3D playerCar, ComCollision playerCollision) {
		this.mPlayerObj = playerCar;
		this.mPlayerCollision = playerCollision;
		initRearLight(world);
	}

	public void onDestroy() {
		for (int i = 0; i < mRearLights.length; ++i) {
			
			// The lights are the objects held in Res.object3d, not clones, so this detaches them
			// from the car and clears the translation added in initRearLight.
			mRearLights[i].removeParent(mPlayerObj);
			mRearLights[i].clearTranslation();
			mRearLights[i].clearRotation();
		}
	}

	public void onReset() {
		for (int i = 0; i < mRearLights.length; ++i) {
			mRearLights[i].setScale(1.5f);
			mRearLights[i].setTransparency(255);
			mRearLights[i].setVisibility(false);
		}
	}

	public void update(long delta) {
		changeRearLight(delta);

		if (mPlayerCollision.collisionWithNpc) {
			turnOnRearLight();
		}
		if (mPlayerCollision.collisionWithBar) { 
			turnOnRearLight();
		}
	}

	private void changeRearLight(long delta) {
		if (mLightState == LIGHT_STATE_SMALL) {
			mLightChangeTime -= delta;
			// With 33 ms frames the small state lasts four updates (100, 67, 34, 1, then -32).
			if (mLightChangeTime <= 0) {
				mLightState = LIGHT_STATE_BIG;
				mLightChangeTime = FULL_LIGHT_TIME;
				for (int i = 0; i < mRearLights.length; ++i) {
					mRearLights[i].setScale(2.5f);
					mRearLights[i]
							.setTransparency(200);
				}
			}
		} else if (mLightState == LIGHT_STATE_BIG) {
			mLightChangeTime -= delta;
			if (mLightChangeTime <= 0) {

				mLightState = LIGHT_STATE_DARK;
				for (int i = 0; i < mRearLights.length; ++i) {
					mRearLights[i].setVisibility(false);
					mRearLights[i].setScale(1.5f);
				}
			}
		}
	}

	private void initRearLight(World world) {
		mRearLights = new Object3D[MAX_REAR_LIGHTS]; 
		for (int i = 0; i < MAX_REAR_LIGHTS; ++i) {
			
			// Car index 0 with i = 0 gives "car_1_light_1"; both numbers in the name are
			// one-based.
			String modelName = "car_" + (
					RuntimeGameInfo.getInstance().getPlayerData().getEquipCarInfo().getCarIndex() + 1
					)
                    + "_light_" + (i + 1);
			
			mRearLights[i] = Res.object3d.get(modelName);
			Debug.assertNotNull(mRearLights[i]);

			SimpleVector v = mPlayerObj.getOrigin();

			mRearLights[i].setTransparency(255);
			mRearLights[i].translate(v);
			// scale multiplies the current scale, unlike the setScale calls elsewhere, which
			// assign it.
			mRearLights[i].scale(1.5f);
			mRearLights[i].setVisibility(false);
			mRearLights[i].addParent(mPlayerObj);
			mRearLights[i].setCulling(false);
			world.addObject(mRearLights[i]);

			ZLog.d("light","light" + i + " pos: " + mRearLights[i].getTransformedCenter());
		}
	}

	private void turnOnRearLight() {
		if (mLightState == LIGHT_STATE_DARK) {
			mLightState = LIGHT_STATE_SMALL;
			for (int i = 0; i < mRearLights.length; ++i) {
				mRearLights[i].setScale(1.5f);
				mRearLights[i].setTransparency(255);
				mRearLights[i].setVisibility(true);
			}
			mLightChangeTime = HALF_LIGHT_TIME;
		}
	}
}
