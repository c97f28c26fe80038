/*
 * Steers and advances each NPC car toward its next waypoint every frame, working on components
 * looked up once from the entities in the constructor. update calls move for every NPC whose AI is
 * not deactivated, then eases that NPC's speed multiplier toward the target set by setSpeedMulti.
 * move accelerates the car, turns its Z axis part of the way toward the waypoint by quaternion
 * slerp, and then translates it along its heading. The scratch vectors and quaternions are reused
 * for every NPC, so calcNpcEulerAngles depends on values left by calcMoveDircetion within the same
 * move call.
 */
package com.galvivia.crazyspeed.play.ai;

import com.badlogic.gdx.math.MathUtils;
import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.play.WayPoint;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.SimpleVector;

import raft.jpct.bones.Quaternion;

/**
 * NPC 行走；包括移动方向。
 *
 */
public class AIMoving {
	
	/**
	 * Turn time in ms is this times 800 divided by current speed. At speed 200 a full turn takes
	 * 1000 ms, so a 16 ms frame gives t = 0.016. At speed 800 it takes 250 ms, giving t = 0.064.
	 */
	private static final float PLAYER_TURN_INTERPOLATION_BASE = 250.0f;
	
	private SimpleVector mWaypointTemp = SimpleVector.create();
	private SimpleVector mZAxisTemp = SimpleVector.create();
	private SimpleVector mTmpSimpleVector1 = new SimpleVector();
	private Quaternion mCurr = new Quaternion();
	private Quaternion mDest = new Quaternion();
	private Quaternion mResult  = new Quaternion();
	private SimpleVector mAjdustDir = SimpleVector.create();
	private SimpleVector mUp  = SimpleVector.create(0,1,0);
	private int mNpcNum;
	private ComModel3D[] mModels;
	private ComMove[] mMoves;
	private ComWayPoint[] mWayPoints;
	private boolean[] mNeedTurn;
	private ComAI[] mComAI;
	private float[] mSpeedMulti;
	private float[] mTargetSpeedMulti;
	
	public AIMoving(WayPoint[] wpoints,GameEntity[] npc) {
		mNpcNum = npc.length;
		mModels = new ComModel3D[mNpcNum];
		mMoves = new ComMove[mNpcNum];
		mWayPoints = new ComWayPoint[mNpcNum];
		mNeedTurn = new boolean[mNpcNum];  
		mComAI = new ComAI[mNpcNum];
		mSpeedMulti = new float[mNpcNum];
		mTargetSpeedMulti = new float[mNpcNum];
		
		for(int i =0;i<mNpcNum;i++){
			mModels[i] = (ComModel3D) npc[i].getComponent(Component.ComponentType.MODEL3D);
			mMoves[i] = (ComMove) npc[i].getComponent(Component.ComponentType.MOVE);
			mWayPoints[i] = (ComWayPoint) npc[i].getComponent(Component.ComponentType.WAYPOINT);
			mNeedTurn[i] = false;
			mComAI[i] = (ComAI) npc[i].getComponent(Component.ComponentType.AI);
			mSpeedMulti[i] = 1.0f;
			mTargetSpeedMulti[i] = 1.0f;
		}
	}
	
	public void onReset() {
		for(int i =0;i<mNpcNum;i++){
			mWayPoints[i].reset();
			mModels[i].reset();
			mMoves[i].reset();
			mNeedTurn[i] = false;
			mSpeedMulti[i] = 1.0f;
			mTargetSpeedMulti[i] = 1.0f;
		}

	}
	public void update(long delta) {	
		for(int i=0;i<mNpcNum;i++) {
			if(!mComAI[i].isDeactivate()){
				move(delta,i);
			}
			
			if(mTargetSpeedMulti[i]>mSpeedMulti[i]){
				// The multiplier moves 0.0003 per ms toward its target and never overshoots, so
				// going from 1.0 to 1.5 takes about 1667 ms. This easing also runs for deactivated
				// NPCs.
				mSpeedMulti[i] = Math.min(mTargetSpeedMulti[i], mSpeedMulti[i]+delta*0.0003f);
			}else if(mTargetSpeedMulti[i]<mSpeedMulti[i]){
				mSpeedMulti[i] = Math.max(mTargetSpeedMulti[i], mSpeedMulti[i]-delta*0.0003f);
			}
		}
	}
	
	/**
	 * Sets only the target; update ramps the multiplier that move actually uses toward it.
	 */
	public void setSpeedMulti(int idx,float value){
		mTargetSpeedMulti[idx]=value;
	}
	
	private void calcMoveDircetion(long delta,ComModel3D model,ComMove move,ComWayPoint wayPoint){
		// Calculate dircetion
		SimpleVector wp = wayPoint.getNextWaypoint().getWayPoint();
		SimpleVector pos = model.position();
		SimpleVector mov =mWaypointTemp;
		// The waypoint is flattened to the model's own height, so the direction stays horizontal
		// whatever the waypoint's y.
		mov.set(wp.x, pos.y, wp.z);
		mov.sub(pos);
		mov = mov.normalize();
		
		// Calculate Adjust angle 
		model.getObject3d().getZAxis(mZAxisTemp);
		// Both directions are stored as quaternions with w = 0. Slerping from the current Z axis
		// toward the waypoint direction by t gives the partial turn, and t = 1 faces the waypoint
		// fully.
		mCurr.set(mZAxisTemp.x,mZAxisTemp.y,mZAxisTemp.z,0);
		mDest.set(mov.x,mov.y,mov.z,0);
		float interpolation = PLAYER_TURN_INTERPOLATION_BASE * 800 / move.currentSpeed;
		// At zero speed the divisor is infinite, t becomes 0, and the car keeps its facing.
		float t = MathUtils.clamp(delta / interpolation, 0, 1);
		mResult.slerp(mCurr, mDest,t); 
		
		mAjdustDir.set(mResult.x, mResult.y, mResult.z);
		model.getObject3d().setOrientation(mAjdustDir, mUp);

	}
	
	/**
	 * Uses mZAxisTemp (the facing before this frame's turn) and mAjdustDir (the facing after it).
	 * The sign of the cross product's y picks the turn direction, and the angle between the two
	 * vectors is added to the model's yaw.
	 */
	private void calcNpcEulerAngles(int index){
		int a;
		float calcAngle;
		SimpleVector v = mZAxisTemp.calcCross(mAjdustDir);
		if (v.y > 0)
			a = 1;
		else
			a = -1;
		calcAngle = mAjdustDir.calcAngle(mZAxisTemp);
		mModels[index].eulerAngles.y += (a * calcAngle);
	}
	
	private void move(long delta,int index){
		// Get Component   
		ComMove move = mMoves[index];
		ComModel3D model = mModels[index];
		ComWayPoint wayPoint = mWayPoints[index];
		
		if (move.canMove()) {
			move.accelerate(delta);
			
			// A negative speed after accelerating is replaced by a tiny positive value, which
			// keeps the turn divisor positive.
			if (move.currentSpeed < 0) {
				move.currentSpeed = 0.00001f;
			}
			calcMoveDircetion(delta,model,move,wayPoint);
			// Do Move
			model.heading(mTmpSimpleVector1);
			// Delta is in ms, so 0.001 turns speed into distance. For example, real speed 100, a
			// 20 ms frame and multiplier 1 give a step of 2. The step is capped at 648.
			float mod = move.getRealSpeed() * delta * 0.001f * mSpeedMulti[index];
			
			if (mod >= 648) {
				mod = 648;
			}
			mTmpSimpleVector1.scalarMul(mod);
			model.translate(mTmpSimpleVector1);
			// Records this frame's displacement on the move component.
			mMoves[index].setMovingStep(mTmpSimpleVector1);
			
			// Yaw angles are tracked only while the console's NPC camera view is on.
			if(Console.getInstance().isNpcCameraView()){
				calcNpcEulerAngles(index);
			}
		
		}
	}
	
}
