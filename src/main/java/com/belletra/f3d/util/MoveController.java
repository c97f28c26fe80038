/*
 * Moves a jPCT object across the scene toward the point that a screen tap hits, at a fixed step
 * per frame. moveTo casts a ray from the camera through the tapped pixel, takes the nearest hit,
 * and holds it at the object's original height. It can turn the object about Y to face that point,
 * then prepareMove builds one step vector whose length is the move speed. draw, called each frame,
 * applies that step until the covered distance reaches the total, then clears the move state.
 * setWho has to be called before moveTo, and setMoveSpeed before each move, because draw zeroes
 * the speed when a move ends.
 */
package com.belletra.f3d.util;

import android.util.Log;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class MoveController {
	public interface MoveListener {
		void onMoveStart(SimpleVector startPos, SimpleVector endPos);
		void onMoveEnd();
		void onMove();
	}
	
	private boolean mIsMoving;
	private float mCurrentMoveDistance;
	private float mTotalMoveDistance;
	private double mMoveSpeed;
	private SimpleVector mMoveStep;
	/**
	 * Captured once in setWho; its y becomes the fixed height of every destination.
	 */
	private SimpleVector mWhoOrgCenter;
	private GameContext mGameContext;
	
	private boolean mIsAutoRotating;
	private Object3D mWho; // move who
	private MoveListener mListener;
	
	public MoveController(GameContext context) {
		mGameContext = context;
	}
	
	public boolean isMoving() {
		return mIsMoving;
	}
	
	public void moveTo(float x, float y, boolean autoRotating, MoveListener listener) {
		WLog.d("move to, screen pos: " + x + ", " + y);
		WLog.d("move to, autoRotating: " + autoRotating);
		
		mIsAutoRotating = autoRotating;
		mListener = listener;
		
		SimpleVector startPos = mWho.getTransformedCenter();
		SimpleVector endPos = calcMovingDest(x, y, mGameContext.getWorld(), mGameContext.getFrameBuffer());
		// calcMovingDest returns a zero vector when the ray hits nothing, so that case starts no
		// move and leaves the listener uncalled.
		if (endPos.x == 0 && endPos.y == 0 && endPos.z == 0) {
			WLog.d("move to, endpos == 0, no moving");
		}
		else {
			SimpleVector moveVector = new SimpleVector(endPos.x, endPos.y, endPos.z);
			moveVector.sub(mWho.getTransformedCenter());
			if (mIsAutoRotating) {
				rotateToward(moveVector);
			}
			
			
			WLog.d("move to, startPos:" + startPos);
			WLog.d("move to, endPos:" + endPos);
			prepareMove(startPos, endPos);
		}
		
	}
	
	public void setMoveSpeed(float speed) {
		mMoveSpeed = speed;
	}
	
	public void setWho(Object3D who) {
		mWho = who;
		mWhoOrgCenter = who.getTransformedCenter();
	}
	
	public void draw() {
		if (mIsMoving) {
			// The object moves in whole steps: with a total of 5 and a step length of 2, draw runs
			// at covered distances 0, 2 and 4, so it moves three steps and ends 6 units along.
			if (mCurrentMoveDistance < mTotalMoveDistance) {
				mWho.translate(mMoveStep);
				mCurrentMoveDistance += mMoveStep.length();
				mListener.onMove();
			}
			else {
				// Speed is zeroed here, so a later moveTo without setMoveSpeed produces a zero
				// step.
				mMoveSpeed = 0.0;
				mCurrentMoveDistance = 0;
				mTotalMoveDistance = 0;
				mMoveStep = null;
				mIsMoving = false;
				mListener.onMoveEnd();
				
			}
		}
	}

	private float calcRotateAngle(SimpleVector destDir) {
		// 用物体朝向与目标方向做叉乘，确定是顺时针还是逆时针
		SimpleVector objFaceVector = new SimpleVector(0, 0, 1);
		// Rotating the local +Z axis by the object's rotation gives its current facing in world
		// space.
		objFaceVector.matMul(mWho.getRotationMatrix());
		
		
		SimpleVector tmpDir = new SimpleVector();
		tmpDir.x = destDir.x;
		// Dropping y keeps the turn about the vertical axis only.
		tmpDir.y = 0;
		tmpDir.z = destDir.z;
		tmpDir = tmpDir.normalize();
		
		
		// calcAngle gives an unsigned angle, so the sign comes from the cross product below.
		float angle = objFaceVector.calcAngle(tmpDir);
		if (objFaceVector.calcCross(tmpDir).y < 0) {
			angle = -angle;
		}
		
		return angle;
	}
	
	private SimpleVector calcMovingDest(float x, float y, World w, FrameBuffer fb) {
		SimpleVector v = Interact2D.reproject2D3DWS(w.getCamera(), fb, (int)x, (int)y).normalize();
		// The search reaches at most 10000 units along the normalized ray; objects[0] holds the
		// hit distance.
		Object[] objects = w.calcMinDistanceAndObject3D(w.getCamera().getPosition(), v, 10000f);
		SimpleVector cv;
		if (((Float) objects[0]) == Object3D.COLLISION_NONE) {
			cv = new SimpleVector();
		}
		else {
			// Scaling the unit ray by the hit distance and adding the camera position gives the
			// world hit point.
			v.scalarMul((Float) objects[0]);
			cv = w.getCamera().getPosition();
			cv.add(v);
			cv.y = mWhoOrgCenter.y;
		}
		return cv;
	}
	
	private void prepareMove(SimpleVector startPos, SimpleVector endPos) {
		mIsMoving = true;
		mListener.onMoveStart(startPos, endPos);
		
		SimpleVector moveVector = endPos.calcSub(startPos);
		WLog.d("move vector: " + moveVector);
		mTotalMoveDistance = moveVector.length();
		// For a move vector of (3, 0, 4), the total is 5, the unit step is (0.6, 0, 0.8), and a
		// speed of 2 makes the step (1.2, 0, 1.6).
		mMoveStep = moveVector.normalize();
		mMoveStep.x = (float)(mMoveStep.x * mMoveSpeed);
		mMoveStep.y = (float)(mMoveStep.y * mMoveSpeed);
		mMoveStep.z = (float)(mMoveStep.z * mMoveSpeed);
		
		mCurrentMoveDistance = 0; // 注意这里一定要初始化
	}
	
	
	private void rotateToward(SimpleVector moveDir) {
		float angle = calcRotateAngle(moveDir);
		Log.d("ani3", "move angle : " + angle);
		mWho.rotateY(angle);
	}
}
