/*
 * Builds a row of gold pieces and moves them as a group. The constructor makes goldNum pieces,
 * offsets each along z by its index times inter, and parents each one to a single dummy root.
 * translate and clearTranslation therefore move the whole row through that root, while most other
 * methods loop over each piece's Object3D. After destroy the array and root are null, so every
 * later call except getGolds, getRoot and reset throws a NullPointerException.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * 线状布局的多个金币
 *
 */
public class GoldLine {
	private Gold[] golds;
	private Object3D mRoot;

	/**
	 * 
	 * @param goldNum 金币的数量
	 * @param scale	金币的缩放
	 * @param inter	金币的间隔
	 */
	public GoldLine(int goldNum, float scale, float inter, int value) {
		golds = new Gold[goldNum];
		final Object3D obj = Res.object3d.get("gold");
		WLog.d("gold position: " + obj.getTransformedCenter());

		mRoot = Object3D.createDummyObj();

		for (int i = 0; i < goldNum; i++) {
			golds[i] = Gold.create(scale, value);

			// The offset is index times inter: with inter 2 the pieces sit at z 0, 2, 4 and so on.
			golds[i].translate(0, 0, i * inter);
			golds[i].addParent(mRoot);
		}
	}

	public void addCollisionListener(CollisionListener listener) {
		for (Gold gold : golds) {
			gold.getObject3d().addCollisionListener(listener);
		}
	}

	public void addToWorld(World world) {
		for (Gold gold : golds) {
			world.addObject(gold.getObject3d());
		}
	}

	public void clearScale() {
		for (Gold gold : golds) {
			gold.getObject3d().clearRotation();
		}
	}

	public void clearTranslation() {
		mRoot.clearTranslation();
	}

	/**
	 * Hands the listener to each piece's own destroy, then drops both references; the asserts stop
	 * on a null array or a null piece.
	 */
	public void destroy(World world, CollisionListener listener) {
		Debug.assertNotNull(golds);
		for (Gold gold : golds) {
			Debug.assertNotNull(gold);
			gold.destroy(world, listener);
		}
		golds = null;
		mRoot = null;
	}

	public Gold[] getGolds() {
		return golds;
	}

	public Object3D getRoot() {
		return mRoot;
	}

	public void removeCollisionListener(CollisionListener listener) {
		for (Gold gold : golds) {
			gold.getObject3d().removeCollisionListener(listener);
		}
	}

	public void reset() {
	}

	public void rotation(double radians) {
		for (Gold gold : golds) {
			gold.getObject3d().rotateY((float) radians);
		}
	}

	public void scale(float scale) {
		for (Gold gold : golds) {
			gold.scale(scale);
		}
	}

	public void setCollisionMode(int collisionMode) {
		for (Gold gold : golds) {
			gold.getObject3d().setCollisionMode(collisionMode);
		}
	}

	public void setValue(int value) {
		for (Gold gold : golds) {
			gold.setValue(value);
		}
	}

	/**
	 * Changes only the first num pieces. A num above the count is cut to the count, so 8 on a
	 * 5-piece row affects all 5, and zero or a negative num changes none.
	 */
	public void setVisiable(int num, boolean visible) {
		num = (num < golds.length) ? num : golds.length;
		for (int i = 0; i < num; i++) {
			golds[i].getObject3d().setVisibility(visible);
		}
	}

	public void setVisible(boolean visible) {
		for (Gold gold : golds) {
			gold.getObject3d().setVisibility(visible);
		}
	}

	public void translate(float tx, float ty, float tz) {
		mRoot.translate(tx, ty, tz);
	}

}
