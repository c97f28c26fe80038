/*
 * Moves the player car each frame while the race is in START or FINISHING. Steering input and
 * waypoint assist set a yaw angle, and a drift state machine adds a body offset to it. A damped
 * step is then built from heading and speed, checked against walls and other cars, and used to
 * move the model. update fixes the order of these steps, and the yaw, step and drift fields carry
 * state from one frame to the next until reset clears them. The assist and damping tuning sits in
 * static fields, so every instance shares it.
 */
package com.galvivia.crazyspeed.play;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.data.ControlConfig;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.math.MyMath;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class PlayerMovementSystem extends RaceGameSystem {
    
    /**
     * Largest angle in radians the heading may stray from the current waypoint segment before
     * limitRoate adds the excess to the yaw.
     */
    protected static final float TURN_LIMIT  = 0.9424778f;
    
    /**
     * Weight of the previous frame's step in calcCarMoveStep; static, so the constructor or
     * setStamping changes it for every instance.
     */
    private static float            sMoveStamping           = 0.0f;
    /**
     * Derived in setAssistDriveParams; calcAssistDrive uses the Boost variants while maxSpeed
     * exceeds originMaxSpeed.
     */
    protected static float          sAssistDriveLerp        = 0.05f;
    protected static float          sAssistDriveLerpBoost   = 0.15f;
    protected static float          sAssistDriveAngle       = 0.3f;
    protected static float          sAssistDriveAngleBoost  = 0.9f;
    /**
     * Car control divided by ten; the getters divide by it and return 0 when it is 0.
     */
    protected static float          sCarControl             = 0.0f;
    
    private float                   mRotationSpeed          = 0.0f;
    /**
     * Accumulated yaw in radians, never wrapped here; turn, assist, drift and limitRoate all
     * adjust it before update applies it.
     */
    private float                   mRotationY              = 0.0f;
    /// 保存前一帧旋转角
    private float                   mRotationYOld           = 0.0f;
    /**
     * Displacement for this frame, built in calcCarMoveStep and possibly replaced or deflected by
     * the collision code.
     */
    private SimpleVector            mStep                   = new SimpleVector();
    /**
     * Previous frame's step; null until the first calcCarMoveStep after construction or reset,
     * which seeds it from the heading.
     */
    private SimpleVector            mOldStep;
    /**
     * One-frame damping override set by a wall hit and consumed by the next calcCarMoveStep.
     */
    private float                   mCollisionDamping       = 0.0f;
    private SimpleVector            mNormal                 = new SimpleVector();
    
    private SimpleVector            mNextWaypoint           = new SimpleVector();
    private SimpleVector            mLastWaypoint           = new SimpleVector();
    protected SimpleVector          mAssistDirection        = new SimpleVector();
    /**
     * Signed yaw difference, at most PI in size, between the assist direction and the car's yaw.
     */
    protected float                 mDeltaAngle             = 0.0f;
    private SimpleVector            mZAxis                  = SimpleVector.create(0, 0, 1);
    
    // ////////////////////////
    // Drifting //
    // ////////////////////////
    
    protected static final float   DRIFT_START_TIME         = 200.0f;
    /**
     * Angles are per-frame yaw changes in radians after canDrift's speed scaling; times accumulate
     * delta each frame.
     */
    protected static final float   DRIFT_START_ANGLE        = 0.037f;
    protected static final float   DRIFT_KEEP_TIME          = 600.0f;
	protected static final float   DRIFT_KEEP_ANGLE         = 0.02f;
	protected static final float   DRIFT_END_TIME           = 200.0f;
	protected static final float   DRIFT_MAX_ANGLE          = 0.7f;
	/**
	 * Offset growth per 1000 units of delta while STARTING, capped at DRIFT_MAX_ANGLE.
	 */
	protected static final float   DRIFT_DELTA_ANGLE        = 1.4f;
	protected static final float   DRIFT_COOLDOWN_TIME      = 500.0f;
	/**
	 * Camera ignoreRotation value during a drift; ENDING scales it down to 0.
	 */
	protected static final float   DRIFT_CAMERA_ROTATION    = 0.2f;

    /**
     * States of calcDrifting; its cases fall through, so one frame can pass through several
     * states.
     */
    protected enum DRIFT_STATUS {
        /**
         * 一般状态
         */
        NONE,
        /**
         * 漂移判断中，即将进入KEEPING状态
         */
        STARTING,
        /**
         * 完全进入漂移状态
         */
        KEEPING,
        /**
         * 漂移即将结束，即完全结束之前多保持的状态
         */
        ENDING
	}

	protected DRIFT_STATUS mDriftStatus   = DRIFT_STATUS.NONE;    // 当前状态
	/**
	 * Yaw the car settles on when the drift ends; captured on entering STARTING and recaptured
	 * with the offset on entering KEEPING.
	 */
	protected float        mDriftAngle    = 0.0f;
	/**
	 * Extra yaw shown on the model on top of mRotationY; the movement heading does not include it.
	 */
	protected float        mDriftDeltaAngle = 0.0f;
	/**
	 * 第一次突破触发漂移的角度阈值，即进入STARTING状态时，一直到KEEPING时，所用的时间
	 */
	protected float        mDriftStartTime  = 0.0f;
	/**
	 * 在KEEPING状态下，保持了多久，即保持时间
	 */
	protected float        mDriftKeepTime   = 0.0f;
	/**
	 * 在ENDING状态下，保持了多久，即结束了时间
	 */
	protected float        mDriftEndTime    = 0.0f;
	/**
	 * Time spent in NONE since the last drift; a new drift needs more than DRIFT_COOLDOWN_TIME.
	 */
	protected float        mDriftCooldownTime = 0.0f;
	
    // End Drifting
	
    
    protected SimpleVector mDriveHeading            = new SimpleVector();
    
    /**
     * NPC entities; sortNpc reorders this array in place.
     */
    GameEntity[]           mNpcCars                 = null;
	
	/// Component
    private ComMove                 mPlayerMove;
    private ComBuff                 mPlayerBuff;
    private ComModel3D           mComModel;
    private ComScore                mComScore;
    private ComCollision            mComCollision;
    private Object3D                mPlayerObj;
    private ComEffect               mPlayerEffect;
    
    /**
     * Walls used in the collision check; mBarsVisible holds their visibility at construction so it
     * can be restored after each check.
     */
    private Object3D[]              mBars;
    private boolean[]               mBarsVisible;
    private ComWayPoint             mPlayerWaypoint;
    
    /**
     * Reads the player's components, seeds the static damping and assist values from the control
     * config and chosen car, stores wall visibility and takes the first heading from the model's Z
     * axis.
     */
    public PlayerMovementSystem(Race race) {
        super(race.getGameContext());
        ControlConfig ctlConfig = RuntimeGameInfo.getInstance().getControlConfig(); 
        // 获取数据
        GameEntity player = race.getRaceData().playerCar;
        mPlayerMove = (ComMove) player.getComponent(Component.ComponentType.MOVE);
        mPlayerBuff = (ComBuff) player.getComponent(Component.ComponentType.BUFF);
        mComModel = (ComModel3D) player.getComponent(Component.ComponentType.MODEL3D);
        mComScore = (ComScore) player.getComponent(Component.ComponentType.SCORE);
        mComCollision = (ComCollision) player.getComponent(Component.ComponentType.COLLISION);
        mPlayerObj = mComModel.getObject3d();
        mPlayerEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);
        
        // 设置参数
        sMoveStamping = ctlConfig.getMoveDamping();
        // Car control plus Util.getControlStreng for the same car; e.g. 40 + 10 gives 50, which
        // setAssistDriveParams divides by ten.
        float carStrength = Init.ALL_CAR.get(PlayerInfo.getInstance().CAR_ID).getControl()
                + Util.getControlStreng(PlayerInfo.getInstance().CAR_ID);
        PlayerMovementSystem.setAssistDriveParams(ctlConfig.getAssistDrivePower(), ctlConfig.getAssistDriveAngle(), carStrength);

        mBars = race.getRaceData().getBar();
        mBarsVisible = new boolean[mBars.length];
        for (int i = 0; i < mBars.length; i++) {
            mBarsVisible[i] = mBars[i].getVisibility();
        }
        mComModel.eulerAngles.set(0, 0, 0);
        mPlayerObj.getZAxis(mDriveHeading);
        mPlayerWaypoint = (ComWayPoint) player.getComponent(Component.ComponentType.WAYPOINT);
        
        // 获取npc
        mNpcCars = race.getRaceData().npcCars;
    }
    
    /**
     * Clears collision and drift state, releases the camera offset and rereads the heading after
     * the components reset; with mOldStep null the next frame rebuilds the old step from the fresh
     * heading.
     */
    @Override
    public void reset() {
        mComCollision.collisionOnLeft = false;
        mRotationY = 0.0f;
        mOldStep = null;
        mComCollision.normal.set(0.0f, 0.0f, 0.0f);
        mNormal.set(0.0f, 0.0f, 0.0f);
        mRotationSpeed = 0.0f;
        mStep.set(0.0f, 0.0f, 0.0f);
        mCollisionDamping = 0.0f;
        
        /// 漂移reset
        mDriftStatus = DRIFT_STATUS.NONE;
        mDeltaAngle = 0.0f;
        mDriftAngle = 0.0f;
        mDriftDeltaAngle = 0.0f;
        mDriftStartTime = 0.0f;
        mDriftKeepTime = 0.0f;
        mDriftEndTime = 0.0f;
        mDriftCooldownTime = 0.0f;
                
        
        // Drops any drift camera offset left over from before the reset.
        WooUtils.mainCamera.followMode.ignoreRotation(0);
                
        mComModel.reset();
        mPlayerMove.reset();
        if (mPlayerObj != null) {
            mPlayerObj.getZAxis(mDriveHeading);
        } else {
            mDriveHeading.set(0, 0, 0);
        }
    }

    @Override
    public void update(long delta) {
        if (mPlayerMove.canMove()) {
            mPlayerMove.accelerate(delta);
            // 计算车子旋转量，要先于计算车子位移量执行
            calcRotate(delta);
            // Cleared so the heading and rotateY below rebuild the orientation from scratch each
            // frame.
            mComModel.clearRotation();// 先清除
            calcDrifting(delta);
            
            // Runs after drift so the waypoint correction applies to the yaw used for the heading.
            mRotationY = limitRoate(mRotationY);
            mComModel.heading(mDriveHeading);
            // The model shows yaw plus drift offset, while mDriveHeading below turns by mRotationY
            // only, so during a drift the body points away from the direction of travel.
            mComModel.rotateY(mRotationY+mDriftDeltaAngle);
            
            mComModel.eulerAngles.y = mRotationY + mDriftDeltaAngle; // 改变车轮朝向
            mDriveHeading.rotateY(mRotationY);
            mDriveHeading.x = -mDriveHeading.x;
            // 根据最新的旋转量计算车子本轮位移量
            calcCarMoveStep(delta);
            
            // Must follow the step calculation and precede forwardByStep, since it may shorten or
            // redirect mStep.
            checkCollision(delta);
            mPlayerMove.forwardByStep(mStep);
            mPlayerMove.setMovingStep(mStep);
            // Saved for next frame's blend; calcCarMoveStep has already made mOldStep non-null.
            mOldStep.set(mStep);
            // canDrift and STARTING compare against this to get the per-frame yaw change.
            mRotationYOld = mRotationY;
        }
    }

    /**
     * Example: control 50, power 10, angle 20 degrees gives sCarControl 5, lerp 0.5 (boost 1.5)
     * and angle 5·20·PI/180 ≈ 1.745 rad (boost ≈ 5.236).
     */
    public static void setAssistDriveParams(float power, float angle, float control) {
        sCarControl = control/10;
        sAssistDriveLerp = sCarControl*power/100.0f;
        sAssistDriveLerpBoost = sAssistDriveLerp*3.0f;
        sAssistDriveAngle = (float) (sCarControl*angle*Math.PI/180);
        sAssistDriveAngleBoost = sAssistDriveAngle*3.0f;
    }
    
    public static void setStamping(float stamping) {
        sMoveStamping = stamping;
    }
    
    /**
     * Undoes setAssistDriveParams: 0.5·100/5 gives back power 10.
     */
    public static float getAssistDrivePower() {
        return (0.0f != sCarControl) ? sAssistDriveLerp*100.0f/sCarControl : 0.0f;
    }
    
    public static float getAssistDriveAngle() {
        // Back to degrees: 1.745·180/(PI·5) ≈ 20.
        return (0.0f != sCarControl) ? (float) (sAssistDriveAngle*180.0f/(Math.PI*sCarControl)) : 0.0f;
    }
    
    public static float getCarControl() {
        return sCarControl*10.0f;
    }
    
    public static float getStamping() {
        return sMoveStamping;
    }
    
    @Override
    protected boolean canUpdate(Race.State state) {
        // In any other state the player car is left untouched.
        return (state == Race.State.START) || (state == Race.State.FINISHING);
    }
    
    /**
     * Clears last frame's hit, lets jPCT slide mStep against the ellipsoid with recursion depth 2
     * while all walls are visible, and on any change records a hit; when none of the bar,
     * acceleration-trigger or gold flags is set, the hit counts as an NPC.
     */
    protected void checkCollision(long delta) {
        if (mComCollision.hasCollision) {
            mComCollision.clearCollisionInfo();
        }

        beforeCheckCollision();
        SimpleVector fixedStep = mPlayerObj.checkForCollisionEllipsoid(mStep,
                mComCollision.ellipsoid, 2);
        afterCheckCollision();

        if (!fixedStep.equals(mStep)) {
            mComCollision.hasCollision = true;
            // 先假定碰到npc~~~
            
            if (!mComCollision.collisionWithBar && !mComCollision.collisionWithAccTrigger && !mComCollision.collisionWithGold) {
                mComCollision.collisionWithNpc = true;
            }
            
            handleCollision(fixedStep, delta);
        }
    }
    
    private void checkNpcCollision(long delta) {
        handleNpcCollision(delta);
    }
    
    /**
     * Bubble sort by ascending ComScore.ranking; temp is the same array as mNpcCars, so the field
     * itself is reordered. E.g. rankings 3,1,2 become 1,2,3.
     */
    GameEntity[] sortNpc(){
        GameEntity[] temp = mNpcCars;
        for (int i = 0; i < temp.length-1; i++) {  
            for (int j = 0; j < temp.length-1-i; j++) {  
              int first = ((ComScore) temp[j].getComponent(Component.ComponentType.SCORE)).ranking;
              int second = ((ComScore) temp[j+1].getComponent(Component.ComponentType.SCORE)).ranking;
                if(first > second){  
                    GameEntity te = temp[j+1];  
                    temp[j+1] = temp[j];  
                    temp[j] = te;  
               }  
            }  
        }  
        return temp;
    }
    
    /**
     * Walks NPCs in ranking order, shows each bounding sphere, and turns every NPC whose ranking
     * number is at least the player's and that lies within 30 units of the player, with sign -1
     * when it is on the player's positive-x side and 1 otherwise.
     */
    private void handleNpcCollision(long delta){  
        GameEntity[] temp = sortNpc();
        SimpleVector carV = null;
        for (int i = 0; i < temp.length; i++) {
            
            int idx = i;
            String tempString = temp[idx].getName();
            Integer.parseInt(tempString.substring(tempString.length()-1));
            
            int rankingScore = ((ComScore) temp[i].getComponent(Component.ComponentType.SCORE)).ranking;
            ComMove npcComMove = (ComMove) temp[i].getComponent(Component.ComponentType.MOVE);
            float speed = npcComMove.currentSpeed;
            
           // Local of the same name as the field: this is the NPC's collision component.
           ComCollision mComCollision = (ComCollision) temp[i].getComponent(Component.ComponentType.COLLISION);
            
            ComModel3D npcComModel = ((ComModel3D)temp[idx].getComponent(Component.ComponentType.MODEL3D));
            mComCollision.setBoundingSphericalVisible(true,npcComModel.getObject3d());
            SimpleVector npcV = npcComModel.position();
            if (i>0) {
                float distance = npcV.distance(carV);
                String mess = "距离： " + distance;
                if ((npcV.x - carV.x <= 2*npcComModel.widthX) && (-npcV.z + carV.z <= 2*npcComModel.lengthZ) && (npcV.x > carV.x) ) {
                    
                }
            }
          carV=npcV;
          float disPlayer = carV.distance(mComModel.position());
          if (rankingScore >= mComScore.ranking && disPlayer < 30) {
              int sign = 1;
              if (carV.x > (mComModel.position()).x) {
                  sign = -1;
              }
              turnNpc(delta, npcComMove, npcComModel, sign);
          }
      }
    }

    /**
     * Same turn formula as the player's turn, signed by sign, and the NPC model turns 0.01 rad in
     * that direction.
     */
    private void turnNpc(long delta, ComMove npcComMove, ComModel3D npcComModel, int sign) {
        float rotationSpeed = npcComMove.rotationSpeed * sign;
        npcComMove.turnAngle = 0.001f * delta * rotationSpeed * npcComMove.rotationMulit;
        npcComModel.rotateY(sign*0.01f);
    }

    protected final ComCollision getPlayerCollision() {
        return mComCollision;
    }

    protected final Object3D getPlayerObj() {
        return mPlayerObj;
    }

    /**
     * An NPC hit takes jPCT's corrected step; a wall hit deflects the step off the wall normal and
     * cuts speed.
     */
    protected void handleCollision(SimpleVector fixedStep, long delta) {
        // Keeps the planned vertical motion, so the correction only changes horizontal movement.
        fixedStep.y = mStep.y;
        if (!mComCollision.collisionWithBar && mComCollision.collisionWithNpc) {
                mStep.set(fixedStep);
        } else if (mComCollision.collisionWithBar) {

            // Found collision
            mNormal.set(mComCollision.normal);

            float len = mStep.length();
            mStep = mStep.normalize();
            mNormal.y = 0; // 修正法向量不水平的问题
            mNormal = mNormal.normalize();

            SimpleVector reversed = SimpleVector.create(mStep);
            reversed.scalarMul(-1);
            // The y of (-step × normal) tells which side the wall lies on.
            float cross = reversed.calcCross(mNormal).y;
            if (cross > 0) {
                mComCollision.collisionOnLeft = true;
            } else {
                mComCollision.collisionOnLeft = false;
            }

            // Adding the unit normal bends the direction away from the wall; step (0,0,1) with
            // normal (-1,0,0) becomes (-0.707,0,0.707).
            mStep.add(mNormal);
            mStep = mStep.normalize();
            // New length is 640·len/originMaxSpeed, so it scales with the old step relative to top
            // speed.
            mStep.scalarMul(800 * len * 0.8f / mPlayerMove.originMaxSpeed);

            // Next calcCarMoveStep weights the old step at 0.4 for one frame.
            mCollisionDamping = 0.4f;

            float fDamping = mCollisionDamping;
            // Speed falls by 0.4·delta percent; delta 16 removes 6.4%, and from delta 250 upward
            // the result reaches zero or below, hence the clamp.
            mPlayerMove.currentSpeed -= mPlayerMove.currentSpeed * fDamping * delta * 0.01;
            if (mPlayerMove.currentSpeed < 0) {
                WLog.d("error collision speed: " + mPlayerMove.currentSpeed);
                mPlayerMove.currentSpeed = 0;
            }
        }
    }
    
    /**
     * 根据方向限制旋转量
     * 
     * @param srcAngle 输入的原始旋转角
     * @return 返回经过限制的旋转角
     */
    protected float limitRoate(float srcAngle) {
        // Only the part of the angle beyond TURN_LIMIT is added, signed by mDriveHeading.y after
        // MyMath.cross; e.g. an angle of 1.2 adds about 0.258 rad.
        if (mPlayerWaypoint.getWayPoints() != null) {
            mNextWaypoint.set(mPlayerWaypoint.getNextWaypoint().getWayPoint());
            mLastWaypoint.set(mPlayerWaypoint.getLastWaypoint().getWayPoint());
            
            mNextWaypoint.sub(mLastWaypoint);
            float angle = mDriveHeading.calcAngle(mNextWaypoint);
            
            if (angle > TURN_LIMIT) {
                angle -= TURN_LIMIT;
                MyMath.cross(mDriveHeading, mNextWaypoint, mDriveHeading);
                if (mDriveHeading.y < 0) {
                    angle *= -1;
                }
                srcAngle += angle;
            }
        }
        return srcAngle;
    }

    private void afterCheckCollision() {
        // Restores each wall's stored visibility, or shows all walls when the console asks for
        // collision walls.
        mPlayerObj.disableLazyTransformations();
        for (int i = 0; i < mBars.length; i++) {
            mBars[i].setVisibility(mBarsVisible[i]);
            if (Console.getInstance().canShowCollisionWall()) {
                mBars[i].setVisibility(true);
            }
        }
    }

    private void beforeCheckCollision() {
        // Lazy transformations stay on and all walls are visible only for the duration of the
        // check.
        mPlayerObj.enableLazyTransformations();
        for (int i = 0; i < mBars.length; i++) {
            mBars[i].setVisibility(true);
        }
    }

    /**
     * Blends this frame's step with the last: new·(1−damping) + old·damping. E.g. speed 600 and
     * delta 16 give 9.6 units; with damping 0.2 that is 7.68 plus 0.2 of last frame's step.
     */
    private void calcCarMoveStep(long delta) {

        if (mOldStep == null) { // Init
            mOldStep = SimpleVector.create(mDriveHeading);
            mOldStep.scalarMul(mPlayerMove.currentSpeed * delta * 0.001f);
        }
        mStep.set(mDriveHeading);
        float distance = mPlayerMove.currentSpeed * delta * 0.001f;
        // Caps travel per frame at 648 units however large speed or delta get.
        if (distance >= 648) {
            distance = 648;
        }
        mStep.scalarMul(distance);

        float damping = sMoveStamping;
        // A pending wall damping replaces the configured one for this frame only.
        if (mCollisionDamping != 0.0f) {
            damping = mCollisionDamping;
            mCollisionDamping = 0.0f;
        }
        // At negative speed no blend is done; mOldStep is scaled in place, and update overwrites
        // it afterwards.
        if (mPlayerMove.currentSpeed >= 0.0f) {
            mStep.scalarMul(1 - damping);
            mOldStep.scalarMul(damping);
            mStep.add(mOldStep);
        }
    }

    /**
     * Manual steering runs first, then waypoint assist on the steered yaw when the track has
     * waypoints.
     */
    private void calcRotate(long delta) {
        // turnState 0: 不转向
        if (mPlayerMove.turnState != 0) {
            turn(delta);
        } else {
            mRotationSpeed = 0.0f;
        }

        if (mPlayerWaypoint.getWayPoints() != null) {
            calcAssistDrive(delta);
        }
    }

    /**
     * Nudges the yaw toward the current curve segment: both angles go to [-PI, PI), the signed
     * shortest difference is taken, and a share 0.03·delta·lerp of it is added when the check
     * below passes.
     */
    private void calcAssistDrive(long delta) {
        int nextIdx = mPlayerWaypoint.getLastIndex();
        int lastIdx = WayPoint.getWayPointLastTo(nextIdx, mPlayerWaypoint.getLength());

        mPlayerWaypoint.getCurve(nextIdx, mNextWaypoint);
        mPlayerWaypoint.getCurve(lastIdx, mLastWaypoint);

        mAssistDirection.set(mNextWaypoint);
        mAssistDirection.sub(mLastWaypoint);
        mAssistDirection = mAssistDirection.normalize();

        // The sign of the 2D cross product with +Z turns the unsigned calcAngle into a signed
        // angle around Y.
        float assistSign =
        		mAssistDirection.x * mZAxis.z - mAssistDirection.z * mZAxis.x >= 0 ? 1 : -1;
        float assistAngle = assistSign * mAssistDirection.calcAngle(mZAxis);

        float oldAngle = (float) (mRotationY + Math.PI);
        float twoPi = 6.2831855f;

        // 整圈数，用于把角度归一到 [-PI, PI)
        int remain;
        if (oldAngle >= 0.0f) {
            remain = (int) (oldAngle / twoPi);
        } else {
            remain = (int) (oldAngle / twoPi - 1);
        }

        // E.g. yaw 7.0: oldAngle 10.14, remain 1, result 0.717; yaw -4.0: oldAngle -0.858, remain
        // -1, result 2.283. remain keeps the whole turns for the final yaw.
        oldAngle = (float) (oldAngle - remain * twoPi - Math.PI);
        float turnMaxAngle;
        float turnLerp;
        if (mPlayerMove.maxSpeed > mPlayerMove.originMaxSpeed) {
            turnMaxAngle = sAssistDriveAngleBoost;
            turnLerp = sAssistDriveLerpBoost;
        } else {
            turnMaxAngle = sAssistDriveAngle;
            turnLerp = sAssistDriveLerp;
        }

        mDeltaAngle = Math.abs(assistAngle - oldAngle);
        float sign = assistAngle - oldAngle >= 0 ? 1 : -1;
        // Takes the short way round: assist 3.0 and yaw -3.0 differ by 6.0, which becomes 0.283
        // with the sign flipped to negative.
        if (mDeltaAngle > Math.PI) {
            mDeltaAngle = twoPi - mDeltaAngle;
            sign = -sign;
        }
        mDeltaAngle = sign * mDeltaAngle;

        // Compares the signed value; with lerp 0.5 and delta 16, 24% of the difference is applied.
        if (mDeltaAngle < turnMaxAngle) {
            oldAngle += 0.03f * delta * turnLerp * mDeltaAngle;
            mRotationY = remain * twoPi + oldAngle;
        }
    }

    /**
     * turnState 2 steers with negative sign, any other non-zero state positive; e.g. delta 16,
     * rotationSpeed 2, rotationMulit 1 changes the yaw by 0.032 rad.
     */
    private void turn(long delta) {
        int sign = 1;
        // turnState 2: 向右转
        if (mPlayerMove.turnState == 2) {
            sign = -1;
        }
        mRotationSpeed = mPlayerMove.rotationSpeed * sign;
        mPlayerMove.turnAngle = 0.001F * delta * mRotationSpeed * mPlayerMove.rotationMulit;
        mRotationY = mRotationY + mPlayerMove.turnAngle;
    }
    
    /**
     * Advances the drift one frame: NONE waits out the cooldown and starts on canDrift; STARTING
     * grows the offset until canDrift has been false for over DRIFT_START_TIME; KEEPING holds yaw
     * plus offset at the captured angle; ENDING blends the yaw back and returns to NONE.
     */
    private void calcDrifting(long delta) {
    	boolean bCanDrift = canDrift(delta);
    	switch(mDriftStatus) {
    	case NONE:
    		/// 处于普通状态下，判断是否可以进入到漂移状态
    		// 状态保护
    		if(mDriftCooldownTime <= DRIFT_COOLDOWN_TIME) {
    			mDriftCooldownTime += delta;
    		}
    		
    		if(bCanDrift && mDriftCooldownTime > DRIFT_COOLDOWN_TIME) {
    			
    			mDriftStatus = DRIFT_STATUS.STARTING;
    			mPlayerEffect.showSkidMarkEffect = true;
    			mPlayerEffect.skidMarkEffectLength = -1;
    			SoundPlayer.getSingleton().playSound(R.raw.collision_nail_voice);
    			
    			// 用来保存恢复时的角度，这样车子恢复到正常角度时，才能避免突跳的现象
    			mDriftAngle = mRotationY;
    			mDriftStartTime = 0.0f;
    			mDriftKeepTime = 0.0f;
    			mDriftEndTime = 0.0f;
    			mDriftDeltaAngle = 0.0f;
    		} else {
    			/// 如果不可以进入漂移状态时，保持车身方向
    			mDriftDeltaAngle = 0.0f;
    			return;
    		}
    		// 同一帧内继续执行STARTING
    		
    	case STARTING:
    		// Set every STARTING frame so the camera lags the car's rotation during the drift.
    		WooUtils.mainCamera.followMode.ignoreRotation(DRIFT_CAMERA_ROTATION);
    		
    	    /// 处于“即将进入”漂移状态，漂移中
    		if(bCanDrift || mDriftStartTime <= DRIFT_START_TIME) {
    			// The offset follows this frame's steering direction; delta 16 adds 0.0224 rad, so
    			// reaching 0.7 takes about 500 units of delta.
    			if(mRotationY - mRotationYOld > 0) {
    				mDriftDeltaAngle = Math.min(DRIFT_MAX_ANGLE, mDriftDeltaAngle + delta * 0.001f * DRIFT_DELTA_ANGLE);
    			} else {
    				mDriftDeltaAngle = Math.max(-DRIFT_MAX_ANGLE, mDriftDeltaAngle - delta * 0.001f * DRIFT_DELTA_ANGLE);
    			}
    			if(bCanDrift) {
    				// 如果一直处于“可漂移”状态，就一直刷新进入漂移的时间
    				mDriftStartTime = 0.0f;
    			} else {
    				mDriftStartTime += delta;
    			}
    			return;
    		}
    		// 如果“漂移”时间超过了可以“进入漂移”状态的时间了，则转入为正式进入漂移状态
    		mDriftAngle = mRotationY + mDriftDeltaAngle;
    		mDriftStatus = DRIFT_STATUS.KEEPING;
    		// 同一帧内继续执行KEEPING
    		
    	case KEEPING:
    	    /// 处于完全漂移状态，保持漂移角度
    		if(mDriftKeepTime <= DRIFT_KEEP_TIME) {
    			mDriftDeltaAngle = mDriftAngle - mRotationY;
    			// canDrift returns true only in NONE or STARTING, so here the timer runs straight
    			// to DRIFT_KEEP_TIME.
    			if(bCanDrift) {
    				mDriftKeepTime = 0.0f;
    			}
    			mDriftKeepTime += delta;
    			return;
    		}
    		mDriftStatus = DRIFT_STATUS.ENDING;
    		// 同一帧内继续执行ENDING
    		
    	case ENDING:
    	    /// 处于“即将结束”漂移状态
    		if(mDriftEndTime <= DRIFT_END_TIME) {
    			// alpha runs from 0 to 1 over DRIFT_END_TIME; since mRotationY is itself blended
    			// each frame, it closes in faster than linear, and the else branch snaps it
    			// exactly.
    			float alpha = MathUtils.clamp(mDriftEndTime / DRIFT_END_TIME, 0, 1);
    			
				// 平滑调整车子到显示角度
    			mRotationY = Interpolation.linear.apply(mRotationY, mDriftAngle, alpha);
    			
    			WooUtils.mainCamera.followMode.ignoreRotation(DRIFT_CAMERA_ROTATION * alpha);
    			
				// 将漂移角度变换应用到车子角度上，这样才可以使得车子角度和车身方向一致，注意这里变换的是车身方向
				// 如果不这样，将会出现车子角度已经是一致的，但是车身方向任然是车漂移角度上车子恢复时的角度
				mDriftDeltaAngle = mDriftAngle - mRotationY;
    			mDriftEndTime += delta;
    		} else {
    			mRotationY = mDriftAngle;
    			mDriftDeltaAngle = 0.0f;
    			
    			// 保持系统状态
    			WooUtils.mainCamera.followMode.ignoreRotation(0.0f);
    			mDriftStatus = DRIFT_STATUS.NONE;
    			mPlayerEffect.stopSkidMarkEffect = true;
    			// NONE must wait DRIFT_COOLDOWN_TIME again before the next drift.
    			mDriftCooldownTime = 0.0f;
    		}
    		break;
    		
    	default:
    		mDriftStatus = DRIFT_STATUS.NONE;
    		break;
    	}
    }
    
    /**
     * Needs speed of at least 80% of maxSpeed and a yaw change under PI in size. The change is
     * scaled by min(1100/speed, 1), so at speed 2200 a raw change over 0.074 is needed to pass
     * DRIFT_START_ANGLE. NONE starts on such a turn or a speed buff in a bend; STARTING continues
     * above DRIFT_KEEP_ANGLE.
     */
    private boolean canDrift(long delta) {
    	boolean result = false;
    	
    	// 只有在车速超过了最大车速的80%时，漂移方才有效
    	if(mPlayerMove.currentSpeed >= mPlayerMove.maxSpeed * 0.8f)
    	{
    		float deltaAngle = mRotationY - mRotationYOld;
    		boolean bInBend = isInBend();
    		
    		if(Math.abs(deltaAngle) > Math.PI) {
    			result = false;
    			return result;
    		}
    		
			float speedRatio = Math.min(1100.0f / mPlayerMove.currentSpeed, 1);
			deltaAngle *= speedRatio;
    		
			if(mDriftStatus == DRIFT_STATUS.NONE && Math.abs(deltaAngle) > DRIFT_START_ANGLE && bInBend) {
				/// 角度变化超过一定角度，才可以进入到“即将进入”漂移状态
				result = true;
			} else if(mDriftStatus == DRIFT_STATUS.NONE && mPlayerBuff.hasBuff(Buff.BuffType.SPEED) && bInBend) {
    			/// 或者是有加速buff，也可以进入到“即将进入”漂移状态
				result = true;
			} else if(mDriftStatus == DRIFT_STATUS.STARTING && Math.abs(deltaAngle) > DRIFT_KEEP_ANGLE) {
				/// 处于“即将进入”的时候，角度变化超过一定，才让其他程序继续保持“即将进入”状态，为了过渡
				result = true;
			}
    	}
    	
    	return result;
    }
    
    /**
     * Takes three consecutive waypoints from the last passed one and divides the angle between the
     * two segments by the last waypoint's distance, times 1000; e.g. 0.03 rad over 1000 gives
     * 0.03, above 0.015, so a bend.
     */
    private boolean isInBend() {
    	boolean result = false;
    	
    	/// 判断车子是否处于小弯道上
    	if(mPlayerWaypoint.getWayPoints() != null)
    	{
    		// 获得车子身后的两个点（因为车子是向前走的，而waypoint是不断记录两个元素，所以，这两个点表示车子走过的一条直线）
    		int lastIdx = mPlayerWaypoint.getLastIndex();
    		int currentIdx = WayPoint.getWayPointNextTo(lastIdx, mPlayerWaypoint.getLength());
    		
    		// 计算车子身后一个点与前一个点的变化角度，并乘以它们之间移动的速率，算出车子单位时间内角度变化，
    		// 若它大于了一定的数值，则表示车子正处于一个角度变化比较大的弯道中
    		int npointIdx = WayPoint.getWayPointNextTo(currentIdx, mPlayerWaypoint.getLength());
    		mLastWaypoint.set(mPlayerWaypoint.getWaypoint(currentIdx).getWayPoint());
    		mNextWaypoint.set(mPlayerWaypoint.getWaypoint(npointIdx).getWayPoint());
    		mNextWaypoint.sub(mLastWaypoint);
    		mLastWaypoint.sub(mPlayerWaypoint.getWaypoint(lastIdx).getWayPoint());
    		float angle = mLastWaypoint.calcAngleFast(mNextWaypoint);
    		float curveRate = mPlayerWaypoint.getLastWaypoint().getDistance();
    		float angleRate = 1000 * angle / curveRate;
    		// angleRate 超过阈值时，表示处于大弯道中
    		if(angleRate > 0.015f) {
    			result = true;
    		}
    	}
    	
    	return result;
    }
}
