/*
 * Manages one traffic car in a timing race, acting as a collision listener on its model and as an
 * entity whose handler component forwards hits. On contact, and only while not cleared, it counts
 * the crash and is replaced by a FlyingObjectHandler over its models. With the player's defense
 * effect shown, the car is flung along the player's heading at the player's speed. Otherwise the
 * player is pushed back and the car is flung the opposite way. When shot, it is replaced in the
 * same way using fixed fly parameters.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import android.util.Log;

import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.List;

public class TimingCarHandler extends ObjectHandle implements CollisionListener {

	private static final long serialVersionUID = 1L;
	private List<Object3D> models = new ArrayList<Object3D>();
	private TimingAISystem mAiSystem;
	private GameEntity mThisEntity;
	/**
	 * Set by clear(); once true, collisions and hits are ignored.
	 */
	private boolean mIsDead = false;
	private TimingRaceData mRaceData;
	private GameEntity mPlayerCar;
	private RaceContext mRaceContext;
	
	
	public TimingCarHandler(Object3D object3D, TimingAISystem aiSystem,
			NormalRace race) {
		models.add(object3D);
		
		mRaceContext = race.getRaceContext();
		
		mAiSystem = aiSystem;
		mRaceData = (TimingRaceData) race.getRaceData();
		mPlayerCar = mRaceData.playerCar;
		
		// Lets other objects' collision checks reach this model, which triggers collision().
		object3D.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
		setCollision();
		mThisEntity = GameEntity.create("car", aiSystem.getGameContext());
		ComModel3D comModel = new ComModel3D();
		comModel.init(object3D);
		mThisEntity.addComponent(comModel);
		ComHandler handler = new ComHandler() {

			@Override
			public void gotHit() {
				TimingCarHandler.this.gotHit();
			}
		};
		mThisEntity.addComponent(handler);
	}

	// 标记失效并清除碰撞监听
	@Override
	public void clear() {
		mIsDead = true;
		clearCollision();
	}

	@Override
	public void collision(CollisionEvent event) {

		// Fetched before the dead check; a missing effect component is treated as no defense.
		ComEffect comEffect = (ComEffect) mPlayerCar.getComponent(Component.ComponentType.EFFECT);
		
		if (!mIsDead) {
			
			mRaceContext.mTaskInfo.mCollisionCarCounts++;
			
			Log.i("car", "撞击车辆了 次数="+mRaceContext.mTaskInfo.mCollisionCarCounts);
			
			if(comEffect!=null&&comEffect.showDefenseEffect){
				mRaceContext.mTaskInfo.mCollisionCarDefenseCounts++;
				Log.i("cardefense", "开启护盾撞击车辆了   次数="+mRaceContext.mTaskInfo.mCollisionCarDefenseCounts);
				
				ComModel3D playerCom3D = (ComModel3D) mPlayerCar
						.getComponent(Component.ComponentType.MODEL3D);
				Object3D playerObject = playerCom3D.getObject3d();
				ComMove movCom = (ComMove)mPlayerCar.getComponent(Component.ComponentType.MOVE);
				FlyingObjectHandler.FlyParams param = new FlyingObjectHandler.FlyParams();

				// Pivot and direction are taken from the player car's own axes, so the car tumbles
				// and travels relative to the player's orientation.
				param.rotatePivot = playerObject.getXAxis();
				param.direction = playerObject.getZAxis();

				// scalarMul scales the direction in place, so the fly speed follows the player's
				// current speed; for example, a unit axis at speed 80 becomes length 80.
				param.direction.scalarMul(movCom.currentSpeed);

				param.mYSpeed = 250;
				param.mRotateSpeed = 12.566371f;

				// Swaps this handler in the AI system for a flying one that drives the same model
				// list.
				mAiSystem.removeNotShow(this);
				ObjectHandle handle = new FlyingObjectHandler(models, param);
				mAiSystem.addObjectNotShow(handle);
			}else{
				//对自己车造成效果
				ComModel3D playerCom3D = (ComModel3D) mPlayerCar
						.getComponent(Component.ComponentType.MODEL3D);
				Object3D playerObject = playerCom3D.getObject3d();
				ComMove cmponent = (ComMove) mPlayerCar
						.getComponent(Component.ComponentType.MOVE);
				// Fixed fly speed for the unshielded case, whereas the shielded case uses the
				// player's speed.
				float speed = -120.0f;
				
				// The player's speed becomes minus half its acceleration, so acc 60 gives
				// currentSpeed -30 and the player car moves backward after the crash.
				cmponent.currentSpeed = -cmponent.acc/2;

				FlyingObjectHandler.FlyParams param = new FlyingObjectHandler.FlyParams();

				param.rotatePivot = playerObject.getXAxis();
				param.direction = playerObject.getZAxis();

				// The negative scale reverses the player's Z axis, so the car flies opposite the
				// player's heading, 120 units long for a unit axis.
				param.direction.scalarMul(speed);

				param.mYSpeed = 250;
				param.mRotateSpeed = 12.566371f;

				mAiSystem.removeNotShow(this);
				ObjectHandle handle = new FlyingObjectHandler(models, param);
				mAiSystem.addObjectNotShow(handle);
			}
		}
	}

	@Override
	public GameEntity getGameEntity() {
		return mThisEntity;
	}

	@Override
	public List<Object3D> getObjects() {
		return models;
	}

	public void gotHit() {

		// Ignored once clear() has run.
		if (!mIsDead) {

			mRaceContext.mTaskInfo.mHidCarCounts++;
			
			Log.i("hidcar", "击中了车辆===="	+mRaceContext.mTaskInfo.mHidCarCounts);
			
			FlyingObjectHandler.FlyParams param = new FlyingObjectHandler.FlyParams();

			// Fixed fly parameters, the same as the barricade's gotHit and independent of the
			// player's motion.
			param.rotatePivot = new SimpleVector(1, 0, 0);
			param.direction = new SimpleVector(0, 0, 0);
			param.direction.scalarMul(100);
			param.mYSpeed = 350;
			param.mRotateSpeed = 9.424778f;

			mAiSystem.removeNotShow(this);

			ObjectHandle handle = new FlyingObjectHandler(models, param);
			mAiSystem.addObjectNotShow(handle);
		}
	}

	@Override
	public boolean update(long delta) {
		return false;
	}

	@Override
	public boolean requiresPolygonIDs() {
		return false;
	}

	/**
	 * Only clear() calls this, so unlike the barricade the car's listener is never detached by a
	 * collision or re-attached later.
	 */
	private void clearCollision() {
		for (Object3D o : models) {
			o.removeCollisionListener(this);
		}
	}

	private void setCollision() {
		for (Object3D o : models) {
			o.addCollisionListener(this);
		}
	}
}
