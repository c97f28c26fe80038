/*
 * Moves the entity's ComModel3D using a scalar speed, an acceleration and speed caps, with time
 * given in milliseconds. The model is looked up when this component is added to an entity, so that
 * lookup must succeed before any movement call. arrive, arriveSmooth, moveToDest and seek first
 * turn the model to face a target point and then translate it. The ahead and behind methods only
 * adjust currentSpeed from an offset, and forward() does the actual move. Two scratch vectors are
 * shared by all methods, so a returned vector is overwritten by the next movement call.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.debug.Debug;
import com.threed.jpct.SimpleVector;

/**
 * 使用移动组件的实体对象可以具有移动相关的特性。将移动相关的逻辑组织在一个组件中
 */
public final class ComMove extends Component {

	// 转向状态
	public static final int TURN_NONE = 0;

	public static final int TURN_LEFT = 1;

	public static final int TURN_RIGHT = 2;

	/**汽车加速度*/
	public float acc;

	/**汽车当前移动速度*/
	public float currentSpeed;

	/**汽车的最大移动速度*/
	public float maxSpeed;
	/**
	 * Values passed to init; reset copies them back into maxSpeed and acc.
	 */
	public float originMaxSpeed;
	public float originAcc;
    
    
  /**角速度*/
	public float rotationSpeed;
    /**在原有角速度的基础上放大rotationMulit倍*/
	public float rotationMulit=1f;

	/** 超速加速时的最大速度 */
	public float superSpeed;

	/** 转向角度 */
	public float turnAngle;

	public int turnState = TURN_NONE;

	/**
	 * Added to currentSpeed in forward and forwardByDir, but not used in the arrival distance
	 * tests, in backward or by the maxSpeed cap.
	 */
	private float mExtraSpeed;

	/**
	 * Floor for decelerate and changToTargetSpeed; it stays 0 until initAISpeed sets it.
	 */
	private float minSpeed;



	private SimpleVector mTmpSimpleVector1 = new SimpleVector();

	private SimpleVector mTmpSimpleVector2 = new SimpleVector();

	private SimpleVector mStep = new SimpleVector();

	private ComModel3D mModel;

	private boolean mCanMove = true;

	/**
	 * 获取当前的临时移动步长
	 * 
	 * @return 临时移动步长
	 */
	public SimpleVector getStep() {
		// Returns scratch vector 1, which holds whatever the most recent movement call wrote into
		// it.
		return mTmpSimpleVector1;
	}

	/**
	 * 根据当前的加速度和间隔时间改变当前速度。
	 * 
	 * @param etime
	 */
	public void accelerate(long etime) {
		// Milliseconds are converted to seconds. Example: acc 10 and etime 50 add 0.5. Only an
		// upper cap is applied here.
		currentSpeed += acc * etime * 0.001f;
		if (currentSpeed > maxSpeed) {
			currentSpeed = maxSpeed;
		}
	}

	public void ahead(long deltaTime, int offset, float speed, int lengthZ) {
		// If offset is below lengthZ the speed rises toward superSpeed, if above it falls to
		// minSpeed, and if equal the given speed is taken. Example: lengthZ 5 and offset 3
		// accelerate.
		if (offset < lengthZ) {
			superAccelerate(deltaTime);
		} else if (offset > lengthZ) {
			decelerate(deltaTime);
		} else {
			changToTargetSpeed(speed);
		}
	}

	public void aheadAndBind(long deltaTime, int offset) {
		// A zero offset leaves the speed unchanged.
		if (offset > 0) {
			decelerate(deltaTime);
		} else if (offset < 0) {
			superAccelerate(deltaTime);
		}
	}

	public void aheadStrict(long deltaTime, int offset, float speed, int lengthZ) {
		if (offset < lengthZ) {
			superAccelerate(deltaTime);
		} else if (offset > lengthZ) {
			// Unlike decelerate, the floor here is 0 rather than minSpeed.
			currentSpeed -= acc * deltaTime * 0.001f;
			if (currentSpeed < 0) {
				currentSpeed = 0;
			}
		} else {
			changToTargetSpeed(speed);
		}
	}

	/**
	 * 向目标点移动一段距离
	 * 
	 * @param targetPos
	 *            目标点的位置
	 * @param etime
	 *            间隔时间
	 * @return true表示本次移动到达了目标点，false表示还没有移动到目的点
	 */
	public boolean arrive(final SimpleVector targetPos, final long etime) {
		Debug.assertNotNull(targetPos);

		// 目标点的位置减去mModel的位置
		Debug.assertNotNull(mModel);
		final SimpleVector srcToTarget = mTmpSimpleVector1;
		srcToTarget.set(targetPos);
		srcToTarget.sub(mModel.position());
		// Faces the target while keeping the current up axis. The up axis is written into scratch
		// 2 so that scratch 1 still holds the direction.
		mModel.setOrientation(srcToTarget, mModel.upSide(mTmpSimpleVector2));

		// 通过加速度和间隔时间调整目前的速度
		accelerate(etime);
		// 移动的距离
		final float dis = currentSpeed * etime * 0.001f;
		final boolean ret;
		// Example: speed 20 and etime 100 give dis 2. A target 1.5 away is reached exactly by
		// moving the full vector; a target 3 away gets a 2-unit step toward it.
		if (dis >= srcToTarget.length()) {
			// 直接移动到目标点
			forwardByStep(srcToTarget);
			ret = true;
		} else {
			// 沿目标方向移动
			forwardByDir(srcToTarget, etime);
			ret = false;
		}

		return ret;
	}

	public boolean arriveSmooth(final SimpleVector dest, final long deltaTime) {
		Debug.assertNotNull(dest);

		Debug.assertNotNull(mModel);
		final SimpleVector vecSrc2Dest = mTmpSimpleVector1;
		vecSrc2Dest.set(dest);
		vecSrc2Dest.sub(mModel.position());
		mModel.setOrientation(vecSrc2Dest, mModel.upSide(mTmpSimpleVector2));

		accelerate(deltaTime);
		final float distance = (currentSpeed * deltaTime) * 0.001f;
		boolean ret = false;
		// This only reports arrival. The model still moves a full speed step along the direction,
		// so it can pass the target.
		if (distance >= vecSrc2Dest.length()) {
			ret = true;
		}
		forwardByDir(vecSrc2Dest, deltaTime);
		return ret;
	}

	/** 根据当前速度倒车 */
	public void backward(long etime) {
		mModel.heading(mTmpSimpleVector1);
		// Negative scaling moves the model against its heading; mExtraSpeed is not added here.
		mTmpSimpleVector1.scalarMul(-currentSpeed * etime * 0.001f);
		mModel.translate(mTmpSimpleVector1);

	}

	public void behind(long deltaTime, int offset, float speed, int lengthZ) {
		// Mirror of ahead with threshold -lengthZ. Example: lengthZ 5 and offset -2, which is
		// above -5, decelerate.
		if (offset > 0 - lengthZ) {
			decelerate(deltaTime);
		} else if (offset < 0 - lengthZ) {
			superAccelerate(deltaTime);
		} else {
			changToTargetSpeed(speed);
		}
	}

	public void behindStrict(long deltaTime, int offset, float speed, int lengthZ) {
		if (offset > 0 - lengthZ) {
			currentSpeed -= acc * deltaTime * 0.001f;
			if (currentSpeed < 0) {
				currentSpeed = 0;
			}
		} else if (offset < 0 - lengthZ) {
			superAccelerate(deltaTime);
		} else {
			changToTargetSpeed(speed);
		}
	}

	public boolean canMove() {
		return mCanMove;
	}

	/**
	 * 计算接下来的模型位移距离返回并执行位移操作
	 * 
	 * @param deltaTime
	 *            时间片
	 * @return 需要位移的距离
	 */
	public SimpleVector forward(long deltaTime) {
		mModel.heading(mTmpSimpleVector1);
		// Example: speed 30, no extra speed and deltaTime 20 move 0.6 units along the heading; the
		// returned vector is scratch 1.
		mTmpSimpleVector1.scalarMul((currentSpeed + mExtraSpeed) * deltaTime * 0.001f);
		mModel.translate(mTmpSimpleVector1);
		return mTmpSimpleVector1;
	}

	/** 向特定方向移动 */
	public void forwardByDir(SimpleVector dir, long etime) {
		// dir is often scratch 1 itself; the normalized result is written into it, then scaled to
		// this frame's distance.
		dir.normalize(mTmpSimpleVector1);
		mTmpSimpleVector1.scalarMul((mExtraSpeed + currentSpeed) * etime * 0.001f);
		mModel.translate(mTmpSimpleVector1);
	}

	/** 移动一个步长 */
	public void forwardByStep(SimpleVector step) {
		mModel.translate(step);
	}

	public float getCurrentSpeed() {
		return currentSpeed;
	}

	public float getExtraSpeed() {
		return mExtraSpeed;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public SimpleVector getMovingStep() {
		return mStep;
	}

	public float getRealSpeed() {
		return currentSpeed + mExtraSpeed;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.MOVE;
	}

	/**
	 * ComMove initialization
	 * 
	 * @param acc
	 */
	public void init(float acc, float maxSpeed, float sensitity) {
		setAcc(acc);
		setMaxSpeed(maxSpeed);
		originMaxSpeed = maxSpeed;
		originAcc = acc;

		rotationSpeed = sensitity;
	}

	public void initAISpeed(float minSpeed, float superSpeed) {
		this.minSpeed = minSpeed;
		this.superSpeed = superSpeed;
	}

	public boolean moveToDest(SimpleVector dest, long deltaTime) {
		Debug.assertNotNull(dest);

		Debug.assertNotNull(mModel);
		final SimpleVector vecSrc2Dest = mTmpSimpleVector1;
		vecSrc2Dest.set(dest);
		vecSrc2Dest.sub(mModel.position());
		mModel.setOrientation(vecSrc2Dest, mModel.upSide(mTmpSimpleVector2));

		// No acceleration here; the test uses the current speed as it is.
		final float distance = (currentSpeed * deltaTime) * 0.001f;
		final boolean ret;
		if (distance >= vecSrc2Dest.length()) {
			forwardByStep(vecSrc2Dest);
			ret = true;
		} else {
			forwardByDir(vecSrc2Dest, deltaTime);
			ret = false;
		}

		return ret;
	}

	@Override
	public void reset() {
		// Speed, the movable flag, the caps and the step are restored; turn state, rotation fields
		// and extra speed keep their values.
		currentSpeed = 0;
		mCanMove = true;
		maxSpeed = originMaxSpeed;
		acc = originAcc;
		mStep.set(0, 0, 0);
	}

	public void seek(SimpleVector dest, long deltaTime) {
		Debug.assertNotNull(dest);

		Debug.assertNotNull(mModel);
		final SimpleVector target = mTmpSimpleVector1;
		target.set(dest);
		target.sub(mModel.position());
		mModel.setOrientation(target, mModel.upSide(mTmpSimpleVector2));

		accelerate(deltaTime);
		forwardByDir(target, deltaTime);
	}

	public void setAcc(float acc) {
		this.acc = acc;
	}

	public void setExtraSpeed(final float extraSpeed) {
		mExtraSpeed = extraSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setMoveable(final boolean enable) {
		mCanMove = enable;
	}

	public void setMovingStep(SimpleVector step) {
		mStep.set(step);
	}

	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	public void setSpeed(float speed) {
		currentSpeed = speed;
	}

	@Override
	protected void onAddedToGameEntity(GameEntity parent) {
		super.onAddedToGameEntity(parent);

		// ComModel3D must be added to the entity before this component, or adding this component
		// throws.
		mModel = (ComModel3D) getComponent(ComponentType.MODEL3D);
		if (mModel == null) {
			throw new RuntimeException("Need to add a component of ComModel to this entity to enable ComMove!" + "Entity: " + getParentGameEntity().getName());
		}
	}

	private void changToTargetSpeed(float speed) {
		currentSpeed = speed;
		if (currentSpeed < minSpeed) {
			currentSpeed = minSpeed;
		}
	}

	private void decelerate(long deltaTime) {
		currentSpeed -= acc * deltaTime * 0.001f;
		if (currentSpeed < minSpeed) {
			currentSpeed = minSpeed;
		}
	}

	private void superAccelerate(long deltaTime) {
		currentSpeed += acc * deltaTime * 0.001f;
		// Capped at superSpeed and floored at 0, not at minSpeed.
		if (currentSpeed > superSpeed) {
			currentSpeed = superSpeed;
		}
		if (currentSpeed < 0) {
			currentSpeed = 0;
		}
	}
}
