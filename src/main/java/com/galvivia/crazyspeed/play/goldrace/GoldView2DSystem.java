/*
 * Refreshes the in-game 2D overlay for a gold race on each enabled update. The remaining race time
 * is pushed at most about once per second, and the player's gold total is pushed only when it has
 * changed, with that UI call posted to the main thread.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComPrize;
import com.galvivia.crazyspeed.util.Handler2D;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.util.WooUtils;

public class GoldView2DSystem extends RaceGameSystem {
	private long mPretime = 0;
	private long mPreGold; // 上一次更新游戏界面金币数
	private ComPrize mPlayerPrize;
	private GoldRace mRace;

	public GoldView2DSystem(GoldRace race) {
		super(race.getGameContext());
		mPlayerPrize = (ComPrize) (race.getRaceData().playerCar
				.getComponent(Component.ComponentType.PRIZE));
		mRace = race;
	}

	@Override
	public void reset() {
		super.reset();
		mPreGold = 0;
		mPretime = 0;
	}

	@Override
	public void update(long deltaTime) {
		if (!isEnable()) {
			return;
		}

		updateTime();
		updateGoldScore();
	}

	private void doUpdateTime() {
		Handler2D.updateTime(mRace.getRaceContext().getRaceLeftTime(), -1);
	}

	private void updateGoldScore() {
		// The posted task reads mPreGold when it runs on the main thread, so it shows the latest
		// recorded value.
		if (mPreGold != mPlayerPrize.prize) {
			mPreGold = mPlayerPrize.prize;
			WooUtils.mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					Debug.assertTrue(mPreGold >= 0);
					if (mPreGold >= 0) {
						GameViewManager.getInstance().updateGoldNum(mPreGold);
					}
				}
			});
		}
	}

	private void updateTime() {
		// A zero timestamp, as set by reset, forces an immediate refresh; after that, a refresh
		// fires on the first update more than 1000 ms after the last one.
		if (mPretime == 0) {
			mPretime = System.currentTimeMillis();
			doUpdateTime();
		} else if (System.currentTimeMillis() - mPretime > 1000) {
			mPretime = System.currentTimeMillis();
			doUpdateTime();
		}
	}
}
