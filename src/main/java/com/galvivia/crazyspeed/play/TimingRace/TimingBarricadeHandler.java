/*
 * Manages one nail barricade in a timing race, acting both as a collision listener on its model
 * and as an entity whose handler component forwards hits. When something collides with it, the
 * task counters go up and a sound plays. Unless the player's defense effect is shown, the player
 * also gets a 1500 speed-limit buff. The listener is then removed and is re-added only after a
 * countdown run by update. When shot, the barricade is swapped for a FlyingObjectHandler that
 * carries its models away.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import android.util.Log;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.buff.BuffLimitSpeed;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.List;

public class TimingBarricadeHandler extends ObjectHandle implements
		CollisionListener {

	private static final long serialVersionUID = 1L;
	private List<Object3D> models = new ArrayList<Object3D>();
	private TimingAISystem mAiSystem;
	private GameEntity mThisEntity;
	private boolean mIsDead = false;
	private TimingRaceData mRaceData;
	private GameEntity mPlayerCar;
	/**
	 * Countdown until the collision listener is re-attached; zero or below means no countdown is
	 * running.
	 */
	private long mLastTime = 0;
	
	private RaceContext mRaceContext;

	public TimingBarricadeHandler(Object3D object3D, TimingAISystem aiSystem, NormalRace race) {
		models.add(object3D);

		mRaceContext = race.getRaceContext();
		
		mAiSystem = aiSystem;
		mRaceData = (TimingRaceData) race.getRaceData();
		mPlayerCar = mRaceData.playerCar;

		// Lets other objects' collision checks reach this model, and those checks are what trigger
		// collision().
		object3D.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
		setCollision();
		mThisEntity = GameEntity.create("barricade", aiSystem.getGameContext());
		ComModel3D comModel = new ComModel3D();
		comModel.init(object3D);
		mThisEntity.addComponent(comModel);
		// Routes hits reported through the entity's handler component to this object's gotHit.
		ComHandler handler = new ComHandler() {

			@Override
			public void gotHit() {
				TimingBarricadeHandler.this.gotHit();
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
		//获取玩家车的效果组件
		ComEffect comEffect = (ComEffect) mPlayerCar.getComponent(Component.ComponentType.EFFECT);
		
		mRaceContext.mTaskInfo.mCollisionNailCounts++;
		
		Log.i("nail", "踩到钉子了 数量="+mRaceContext.mTaskInfo.mCollisionNailCounts);
		
		SoundPlayer.getSingleton().playSound(R.raw.collision_nail_voice);
		//判断是不是开启了防御
		if(comEffect!=null&&comEffect.showDefenseEffect){
			mRaceContext.mTaskInfo.mCollisionNailHasDefenseCounts++;
			Log.i("defensenail", "开启护盾撞到钉刺   数量="+mRaceContext.mTaskInfo.mCollisionNailHasDefenseCounts);
		}else{
			ComBuff playerBuff = (ComBuff) mPlayerCar.getComponent(Component.ComponentType.BUFF);
			playerBuff.addBuff(new BuffLimitSpeed(1500L));
		}
		
		// The listener is detached so the same contact is not counted again on each check. update
		// re-attaches it once mLastTime reaches zero: with deltas of 16, 1000 drops to -8 on the
		// 63rd update.
		clearCollision();
		mLastTime = 1000l;

	}

	@Override
	public GameEntity getGameEntity() {
		return mThisEntity;
	}

	@Override
	public List<Object3D> getObjects() {
		return models;
	}
	
	public void gotHit(){
		// Once clear() has run, hits are ignored and not counted.
		if(!mIsDead){
			mRaceContext.mTaskInfo.mHidNailCounts++;
			
			FlyingObjectHandler.FlyParams param = new FlyingObjectHandler.FlyParams();
			
			param.rotatePivot = new SimpleVector(1,0,0);
			param.direction = new SimpleVector(0,0,0);
			param.direction.scalarMul(100);
			param.mYSpeed = 350;
			param.mRotateSpeed = 9.424778f;
			
			// This handler is taken off the AI system, and a FlyingObjectHandler over the same
			// model list is added in its place.
			mAiSystem.removeNotShow(this);
			
			ObjectHandle handle = new FlyingObjectHandler(models, param);
			mAiSystem.addObjectNotShow(handle);
		}
	}

	@Override
	public boolean update(long delta) {
		// Counts down only while a re-attach is pending; the method returns false in every case.
		if (mLastTime > 0) {
			mLastTime -= delta;
			if (mLastTime <= 0) {
				setCollision();
			}
		}
		return false;
	}

	@Override
	public boolean requiresPolygonIDs() {
		return false;
	}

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
