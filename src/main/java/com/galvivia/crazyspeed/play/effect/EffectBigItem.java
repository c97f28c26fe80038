/*
 * Plays a "big item" hit animation on the player and every NPC car. Each car is lifted, spun while
 * an effect model is shown, then dropped back and brought to a stop. Slot 0 of every parallel
 * array is the player, and slots 1..n follow the npc array order. Each car's progress lives in
 * ComEffect.showBigItemEffect, which update reads each frame: 1 lifts the car and moves to 2, 2
 * spins it, 3 drops it until the fall completes and sets 4, and 4 restores movement and returns to
 * 0. This class never sets 1 or 3 itself.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class EffectBigItem {

	/**
	 * This is the height in world units that fly lifts a car, and also the total distance that
	 * drop brings it back down.
	 */
	private static final float FLY_HEIGHT = 50;

	private Race mRace;
	private ComEffect[] mEffects;
	private Object3D[] mObj3ds;
	private Object3D[] effectObjects;
	private Matrix[] mRotateMatrixs;
	private ComMove[] mMoves;
	private float[] mLen;
	private long[] mTime;
	private Object3D[] mShadows;
	
	public EffectBigItem(Race race, GameEntity[] npc, GameEntity player) {
		mRace = race;
		// The world is taken from npc[0], so at least one NPC is required.
		World world = npc[0].getGameContext().getWorld();
		int length = npc.length + 1;
		GameEntity[] entities = new GameEntity[length];
		entities[0] = player;
		System.arraycopy(npc, 0, entities, 1, length - 1);
		
		effectObjects = new Object3D[length];

		mEffects = new ComEffect[length];
		mObj3ds = new Object3D[length];
		mRotateMatrixs = new Matrix[length];
		mMoves = new ComMove[length];
		mLen = new float[length];
		mTime = new long[length];
		mShadows = new Object3D[length];
		for (int i = 0; i < length; i++) {
			mEffects[i] = (ComEffect) entities[i].getComponent(Component.ComponentType.EFFECT);
			ComModel3D comModel3D = (ComModel3D) entities[i].getComponent(Component.ComponentType.MODEL3D);

			mObj3ds[i] = comModel3D.getObject3d();
			mShadows[i] = comModel3D.getExtraObject3d("shadow");
			mMoves[i] = (ComMove) entities[i].getComponent(Component.ComponentType.MOVE);
		
			Object3D euqipEffect = Util3D.clone(Res.object3d.get("baozha"),true,false);
			effectObjects[i] = euqipEffect;
			euqipEffect.setVisibility(false);
			euqipEffect.setTexture("bigitem");
			euqipEffect.setCulling(false);
			euqipEffect.setTransparency(100);
			euqipEffect.setScale(5);
			// The effect is placed at the car's centre and parented to the car model, so it
			// follows the car while the car is lifted and spun.
			euqipEffect.translate(comModel3D.getObject3d().getTransformedCenter());		
			euqipEffect.addParent(comModel3D.getObject3d());
			world.addObject(euqipEffect);
		}
	}

	public void onReset() {
		for (int i = 0; i < mEffects.length; i++) {
			reset(i);
			mEffects[i].showBigItemEffect = 0;
			mShadows[i].setVisibility(true);
			// The saved orientation is discarded here without being applied back to the model.
			mRotateMatrixs[i] = null;
			mLen[i] = 0;
			mTime[i] = 0;
		}
	}

	public void update(long advanceTime) {
		for (int i = 0; i < mEffects.length; i++) {
			switch (mEffects[i].showBigItemEffect) {
			case 1:
				if (mEffects[i].getParentGameEntity().isPlayer()) {
					// The camera is paused and resumed only for the player's car; NPC slots skip
					// this.
					Handler3D.sendMessage(MessageHead.MSG_PAUSE_CAMERA, null);
				}
				
				mLen[i] = 0;
				mTime[i] = 0;
				fly(i);
				mEffects[i].showBigItemEffect = 2;
				mShadows[i].setVisibility(false);
				break;
			case 2:
				rotate(i);
				break;
			case 3:
				if (mEffects[i].getParentGameEntity().isPlayer()) {
					mRace.handleMessage(MessageHead.MSG_RESUME_CAMERA,null);
				}
				
				// Movement is disabled on every drop frame and is only turned back on in state 4.
				mMoves[i].setMoveable(false);
				drop(i, advanceTime);
				reset(i);
				break;
			case 4:
				mShadows[i].setVisibility(true);
				mMoves[i].setMoveable(true);
				mMoves[i].currentSpeed = 0;
				mMoves[i].setExtraSpeed(0);
				mEffects[i].showBigItemEffect = 0;
				break;
			default:
				break;
			}
		}
	}

	private void drop(int i, long advanceTime) {
		Object3D obj = mObj3ds[i];

		// The pre-spin orientation is restored on the first drop frame only; nulling the slot
		// stops later frames from applying it again.
		if (mRotateMatrixs[i] != null) {
			obj.setRotationMatrix(mRotateMatrixs[i]);
			mRotateMatrixs[i] = null;
		}

		mTime[i] += advanceTime;
		// The fall distance grows with the square of elapsed time, 2.5e-5·t². For example, t=1000
		// gives 25 and t=1200 gives 36. It reaches 50 near t≈1414, where it is clamped and state 4
		// is set.
		float len = 5e-6f*(5*mTime[i]*mTime[i]);
		if (len >= FLY_HEIGHT) {
			len = FLY_HEIGHT;
			mEffects[i].showBigItemEffect = 4;
		}
		// mLen holds the distance already fallen, so only the difference is applied. Going from 25
		// to 36 moves the model down 11, and the total descent ends at exactly FLY_HEIGHT.
		obj.translate(0, -len + mLen[i], 0);
		mLen[i] = len;
	}

	private void fly(int i) {
		ZLog.d("gold", "fly: " + i);
		Object3D obj = mObj3ds[i];
		// This zeroes entry (3,1), the Y translation, so the car is lifted from height 0 to
		// FLY_HEIGHT rather than above its current Y.
		obj.getTranslationMatrix().set(3, 1, 0);
		obj.translate(0, FLY_HEIGHT, 0);
		// The rotation is saved only when none is stored, so it keeps the orientation from before
		// the spin started.
		if (mRotateMatrixs[i] == null) {
			mRotateMatrixs[i] = obj.getRotationMatrix().cloneMatrix();
		}
	}

	private void reset(int i) {
		effectObjects[i].setVisibility(false);
	}
	
	private void rotate(int i){
		effectObjects[i].setVisibility(true);		
		Object3D obj = mObj3ds[i];
		// The spin is a fixed 0.5 radians per axis on each update call, whatever advanceTime is.
		obj.rotateY(0.5f);
		obj.rotateZ(0.5f);
		obj.rotateX(0.5f);
	}

}
