/*
 * Shows a marker above each acceleration trigger and bobs all markers up and down together. The
 * constructor adds one clone of a shared model per trigger to the world, update moves every clone
 * by the same step, and onDestroy removes them before base cleanup.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;

public class InfoSystem extends RaceGameSystem {

	private Object3D mAccTriggers[];
	private Object3D mTips[];
	private boolean mIsUp = true;

	public InfoSystem(NormalRace race) {
		super(race.getGameContext());
		mAccTriggers = race.getRaceData().accTriggers;
		mTips = new Object3D[mAccTriggers.length];
		createTip();
	}

	@Override
	public void onDestroy() {
		for (int i = 0; i < mTips.length; i++) {
			getGameContext().getWorld().removeObject(mTips[i]);
		}
		super.onDestroy();
	}

	@Override
	public void update(long delta) {
		// Only the first tip's height sets the direction, so all tips turn together; the flag
		// flips once y passes 65 or falls below 35.
		float y = mTips[0].getTransformedCenter().y;
		if (mIsUp && y > 65f) {
			mIsUp = false;
		} else if (!mIsUp && y < 35f) {
			mIsUp = true;
		}
		for (int i = 0; i < mTips.length; i++) {
			if(mIsUp)  {

				// The step scales with frame time: delta 50 moves a tip 2 units.
				mTips[i].translate(0f, delta / 25f, 0f);
			}else {

				mTips[i].translate(0f, -delta / 25f, 0f);
			}
		}
	}

	private void createTip() {
		Object3D obj = Res.object3d.get("jiantou");
		for (int i = 0; i < mAccTriggers.length; i++) {
			WLog.d("create tip " + i);
			Object3D tip = Util3D.clone(obj, true, true);
			tip.translate(mAccTriggers[i].getTransformedCenter());
			tip.setVisibility(true);
			getGameContext().getWorld().addObject(tip);
			// This lifts the tip 10 units on y from the trigger's center.
			tip.translate(0f, 10f, 0f);
			tip.setSortOffset(-200000);
			tip.setCulling(false);
			tip.rotateZ((float) Math.PI);
			tip.setBillboarding(true);

			tip.scale(3f);
			mTips[i] = tip;

		}
	}
}
