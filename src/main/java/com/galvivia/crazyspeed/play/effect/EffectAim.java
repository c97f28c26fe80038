/*
 * Draws a spinning aim marker at each car during a race. The constructor collects each npc's
 * model, effect and score components, puts the player's in the last slot, and clones one "aim"
 * model per car, parented to that car. Each update can first flag the npc ranked just ahead of the
 * player and within missile range. It then acts on each car's showAimEffect flag. The flag and
 * scale factor live in the cars' ComEffect components rather than here, so any code holding those
 * components can drive the markers.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.util.Util3D;
import com.galvivia.crazyspeed.view2d.skill.initiative.Missile;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * 瞄准效果
 */
public class EffectAim {
	
	public static final float AIM_MAX_SCALE = 16;
	public static final float AIM_MIN_SCALE = 8;
	
	private ComEffect[] mComEffect;
	
	private Object3D mPlayerObject3d;
	private ComScore mPlayerScore;
	private ComItem mPlayerItem;
	private Object3D[] mCar;// 先放npc，最后一个是玩家
	private Object3D[] mBeShooting;
	
	private float[] mZRotate;
	private boolean[] mIsSmaller;
	private ComScore[] mNpcScores;
	private int mTotalNum;
	private boolean mCanShowNpcAim;
	/**
	 * Limit from Missile.getAttackRange for the player's skill tree, compared against the distance
	 * between car centers.
	 */
	private int mMissileAttackRange;
	
	public EffectAim(World world, GameEntity player, GameEntity[] npc){
		// One slot per npc plus one for the player, so index npc.length is always the player.
		mTotalNum = npc.length + 1;
		mCar = new Object3D[mTotalNum];
		mComEffect = new ComEffect[mTotalNum];
		mBeShooting = new Object3D[mTotalNum];
		mZRotate = new float[mTotalNum];
		mIsSmaller = new boolean[mTotalNum];
		mNpcScores = new ComScore[npc.length];
		for (int i = 0; i < npc.length; i++) {
			mCar[i] = ((ComModel3D) npc[i].getComponent(Component.ComponentType.MODEL3D)).getObject3d();
			mComEffect[i] =  (ComEffect) npc[i].getComponent(Component.ComponentType.EFFECT);
			this.mNpcScores[i] =  (ComScore) npc[i].getComponent(Component.ComponentType.SCORE);
			mComEffect[i].aimEffectScaleFactor = AIM_MAX_SCALE; 
		}
		
		this.mCar[mTotalNum -1] = ((ComModel3D) player.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
		this.mComEffect[mTotalNum -1] = (ComEffect)player.getComponent(Component.ComponentType.EFFECT);
		this.mComEffect[mTotalNum -1].aimEffectScaleFactor = AIM_MAX_SCALE; 
		this.mPlayerScore = (ComScore) player.getComponent(Component.ComponentType.SCORE);
		this.mPlayerObject3d = ((ComModel3D) player.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
		this.mPlayerItem = (ComItem) player.getComponent(Component.ComponentType.ITEM);
		
		initAim(world);
		// Npc aiming runs only if the player had item 1 selected; this is read once here and not
		// changed afterwards.
		this.mCanShowNpcAim = ((ComItem)player.getComponent(Component.ComponentType.ITEM)).hasSelectedItem(1);
		ComSkill skill = (ComSkill) player.getComponent(Component.ComponentType.SKILL);
		this.mMissileAttackRange = Missile.getAttackRange(skill.getSkillTree());
	}

	public void onReset() {
		for (int i = 0; i < mTotalNum; i++) {
			reset(i);
		}
	}

	public void update(long advanceTime){
		if (this.mCanShowNpcAim) {
			this.checkNpc();
		}
		
		for (int i = 0; i < mTotalNum; i++) {
			// Flag 1 shows and animates the marker; flag 3 hides it, restores its state and sets
			// the flag back to 0; any other value leaves the marker as it is.
			switch(mComEffect[i].showAimEffect)
			{
			case 1:
				showEffect(i, advanceTime);break;
			case 3:
				reset(i);break;
			default:break;
			}
		}					
	}
	
	private void checkNpc() {
		// When the player is first, there is no car ahead to aim at, and the npc flags are left
		// unchanged.
		if (this.mPlayerScore.ranking != 1) {
			boolean canUseMissile = this.mPlayerItem.canUseItem(1);
			
			for (int i = 0; i < this.mTotalNum - 1; i++) {				
				// Each shown npc marker is first set to 3 for a reset. If that npc still qualifies
				// below, it goes back to 1 in the same pass, so update keeps it showing without
				// resetting its scale or spin.
				if(mComEffect[i].showAimEffect == 1){
					mComEffect[i].showAimEffect = 3;	
				}
								
				// 只瞄准排名紧挨在玩家前面、且在导弹射程内的npc
				if (canUseMissile && this.mPlayerScore.ranking - 1 == this.mNpcScores[i].ranking) {
					SimpleVector playerPos  = mPlayerObject3d.getTransformedCenter();
					SimpleVector aimPos = mCar[i].getTransformedCenter();
					float distance = playerPos.distance(aimPos);
					// Equal distance still counts: with range 100, a distance of 100.0 shows the
					// marker.
					if (this.mMissileAttackRange >= distance) {
						mComEffect[i].showAimEffect = 1;
					}
				}
			}
		}
	}
	
	private void initAim(World world) {
		for (int i = 0; i < mTotalNum; i++) {
			mBeShooting[i] = Util3D.clone(Res.object3d.get("aim"), true, true);
			mBeShooting[i].setTransparency(255);
			mBeShooting[i].setCulling(false);
			mBeShooting[i].setVisibility(false);
			world.addObject(mBeShooting[i]);
			
			// Moves the clone from its own center to the car's center, then 35 units along the
			// car's negative Z axis and 10 units in Y, before parenting it so it follows the car.
			SimpleVector dst = mCar[i].getTransformedCenter();
			SimpleVector curr = mBeShooting[i].getTransformedCenter();
			SimpleVector dis = dst.calcSub(curr);
			
			SimpleVector forward = mCar[i].getZAxis();
			forward.scalarMul(-35f);
			dis.add(forward);			
			
			mBeShooting[i].translate(dis.x, dis.y + 10, dis.z);
			mBeShooting[i].addParent(mCar[i]);
			// Offset for the ordering of transparent objects; the ranking boards use -11000.
			mBeShooting[i].setSortOffset(-12000f);
		}
	}
	
	/**
	 * After this, the next show starts shrinking from AIM_MAX_SCALE with no spin step.
	 */
	private void reset(int i) {
		mComEffect[i].aimEffectScaleFactor = AIM_MAX_SCALE;
		this.mIsSmaller[i] = true;
		mZRotate[i] = 0;
		mBeShooting[i].setVisibility(false);
		mComEffect[i].showAimEffect = 0;
	}

	private void showEffect(int i, long advanceTime) {
		Object3D model = mBeShooting[i];
		model.setVisibility(true);
		// rotateZ adds to the current rotation, and mZRotate grows more negative each frame, so
		// the spin speeds up the longer the marker stays shown.
		model.rotateZ(mZRotate[i]);
		mZRotate[i] -= 1.2e-3f*advanceTime;
		float scale = mComEffect[i].aimEffectScaleFactor;
		
		// Only npc markers pulse; the player's keeps its stored scale, which is AIM_MAX_SCALE
		// after a reset.
		if (i != mTotalNum - 1) {
			if (mIsSmaller[i]) {
				// Example with advanceTime 50: the scale drops 0.8 per frame, taking about ten
				// frames from 16 to the 8 clamp, then grows 4 per frame and reaches 16 in two
				// frames.
				scale -= 1.6e-2*advanceTime;
				if (scale < AIM_MIN_SCALE) {
					scale = AIM_MIN_SCALE;
					mIsSmaller[i] = false;
				}
			} else {
				scale += 8e-2* advanceTime;
				if (scale > AIM_MAX_SCALE) {
					scale = AIM_MAX_SCALE;
					mIsSmaller[i] = true;
				}
			}
		}
		
		mComEffect[i].aimEffectScaleFactor = scale;
		model.setScale(scale);
	}
}
