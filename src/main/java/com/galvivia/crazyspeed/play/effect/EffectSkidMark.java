/*
 * Drives the player's skid marks from flags on the player's ComEffect and hands the drawing to a
 * SkidMarkManager. Each update takes a one-shot show request with its requested length, then a
 * stop request. It then advances the marks, unless the player is touching a barrier, which stops
 * them instead.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class EffectSkidMark {

	private SkidMarkManager mSkidMarkMan;

	private Object3D mPlayerObj;
	private ComCollision mPlayerCollision;
	private ComEffect mPlayerEffect;

	public EffectSkidMark(World world, GameEntity player) {
		mSkidMarkMan = new SkidMarkManager(world);
		mPlayerObj = ((ComModel3D) player.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
		mPlayerCollision = (ComCollision) player.getComponent(Component.ComponentType.COLLISION);
		mPlayerEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);
	}

	/**
	 * 获得刹车印管理器.
	 */
	public SkidMarkManager getSkidMarkManger() {
		return mSkidMarkMan;
	}

	public void onReset() {
		mSkidMarkMan.reset();
		mPlayerEffect.showSkidMarkEffect = false;
	}

	public void update(long delta) {
		// While a big-item effect is active, no marks are drawn, and a pending show request is
		// dropped through onReset.
		if (mPlayerEffect.showBigItemEffect != 0) {
			if (mPlayerEffect.showSkidMarkEffect) {
				onReset();
			}
		} else {
			if (mPlayerEffect.showSkidMarkEffect) {
				mSkidMarkMan.showSkidmarkOnce(mPlayerEffect.skidMarkEffectLength);
				mPlayerEffect.showSkidMarkEffect = false;
				// The length goes back to 500, so the next request that sets no length uses that
				// default.
				mPlayerEffect.skidMarkEffectLength = 500.0f;
			}

			if (mPlayerEffect.stopSkidMarkEffect) {
				mSkidMarkMan.stopSkidMark();
				mPlayerEffect.stopSkidMarkEffect = false;
			}

			if (!mPlayerCollision.collisionWithBar) {
				mSkidMarkMan.update(mPlayerObj, delta);
			} else {
				mSkidMarkMan.stopSkidMark();
			}
		}
	}
}
