/*
 * Stores an entity's collision flags and sizes its collision volume from the mesh bounding box,
 * either as ellipsoid half-extents or as a sphere radius. The per-hit fields are filled elsewhere
 * and wiped by clearCollisionInfo. setBoundingSphericalVisible adds a translucent sphere to the
 * world, or removes it. The sphere is parented to the object so it follows the object without
 * further calls.
 */
package com.galvivia.crazyspeed.play.components;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

public class ComCollision extends Component {
	public enum CollisionCheckType{
		ELLIPSOID, SPHERICAL
	}
	public boolean hasCollision;// 是否碰撞状态

	public boolean collisionOnLeft;// 是否左边碰撞状态

	public SimpleVector contact = new SimpleVector(); // 交点

	public SimpleVector normal = new SimpleVector(); // 当前法向量
	public SimpleVector ellipsoid = new SimpleVector(); // 椭圆盒

	public float boundingSpereRadius; // 包围球半径

	public boolean collisionWithBar = false;  //是否跟障碍物碰撞

	public boolean collisionWithNpc = false;  //是否跟Npc碰撞
	public boolean collisionWithGold = false; //是否跟金币碰撞
	public boolean collisionWithAccTrigger = false;
	private Object3D mBoundingSpere;      //包围球

	private Object3D mObj;
	
	/**
	 * Only the per-hit flags and vectors are reset; the ellipsoid and the radius keep their
	 * computed values.
	 */
	public void clearCollisionInfo() {
		contact.set(0, 0, 0);
		normal.set(0, 0, 0);
		
		hasCollision = false;
		collisionOnLeft = false;
		collisionWithAccTrigger = false;
		collisionWithBar = false;
		collisionWithGold = false;
		collisionWithNpc = false;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.COLLISION;
	}

	public void init(Object3D obj, CollisionCheckType type) {
		switch (type) {
		case SPHERICAL:
			createSpherical(obj);
			break;
		case ELLIPSOID:
			createEllipsoid(obj);
			break;

		}
	}

	/**
	 * Sets the radius directly, bypassing the mesh-based calculation done by init.
	 */
	public void initSepherical(float r) {
		boundingSpereRadius = r;
	}

	/**
	 * 设置包围球是否显示
	 * @param visible 是否显示
	 * @param obj 包围球所挂的物体
	 */
	public void setBoundingSphericalVisible(boolean visible, Object3D obj) {
		// The object is stored even when hiding, and destroyBoundingSphere detaches from this
		// stored object, so show and hide must be given the same object.
		mObj = obj;
		if (visible) {
			if (mBoundingSpere == null) {
			  // The sphere is built from boundingSpereRadius, so init or initSepherical must run
			  // first or the sphere is created with radius 0.
			  createBoundingSphere();
			}
			mBoundingSpere.setVisibility(true);
		} else {
			destroyBoundingSphere();
		}
	}
	/**
	 * 创建包围球，球挂在物体上一直跟着物体，所以只需要调用一次
	 */
	private void createBoundingSphere() {
		mBoundingSpere = Primitives.getSphere(boundingSpereRadius);// 新建一个球体
		mBoundingSpere.setTransparency(125);
		getGameContext().getWorld().addObject(mBoundingSpere);
		mBoundingSpere.addParent(mObj);// 将球挂到物体上
		mBoundingSpere.translate(mObj.getTransformedCenter());
		WLog.d("create bounding sephere");
	}

	/**
	 * 计算边界范围，是碰撞的时候进行检测的范围 
	 * @param obj 需要检测碰撞的物体
	 */
	private void createEllipsoid(Object3D obj) {

		float[] box = obj.getMesh().getBoundingBox();
		float x = box[1] - box[0];
		float y = box[3] - box[2];
		float z = box[5] - box[4];
		// The box holds min/max pairs per axis, and each half-extent gets 1 added. Example: a 4 by
		// 2 by 6 box gives 3, 2, 4.
		ellipsoid.x = x / 2 + 1;// 获取椭圆盒的范围
		ellipsoid.y = y / 2 + 1;
		ellipsoid.z = z / 2 + 1;
	}


	/**
	 * 计算包围球的半径，用于是否碰撞检测 
	 * @param obj 需要检测碰撞的物体
	 */
	private void createSpherical(Object3D obj) {

		float[] box = obj.getMesh().getBoundingBox();
		float x = box[1] - box[0];
		float y = box[3] - box[2];
		float z = box[5] - box[4];
		// The sphere takes the largest extent, so the same 4 by 2 by 6 box gives a radius of 3.
		float max = x;
		if (!(max > y))
			max = y;
		if (!(max > z))
			max = z;
		boundingSpereRadius = max * 0.5f;// 球半径为物体最大边长的0.5倍

	}

	/**
	 * 去除表示包围球的物体 
	 */
	private void destroyBoundingSphere() {

		if (mBoundingSpere != null){
			getGameContext().getWorld().removeObject(mBoundingSpere);
			mBoundingSpere.removeParent(mObj);
			mBoundingSpere = null;
			WLog.d("destroy bounding sephere");
			
		}
	}
}
