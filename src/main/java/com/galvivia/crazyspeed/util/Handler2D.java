/*
 * Bridges race events from any thread to the 2D game overlay. Each static method captures its
 * arguments in a Runnable and posts it to WooUtils.mainThreadHandler, so the view update runs
 * later on that handler's thread rather than on the caller's. Apart from showToast, each runnable
 * checks GameViewManager.isOk() when it runs, not when it is posted, and drops the update if that
 * returns false, so calls made while the overlay is unavailable have no effect. Updates run in the
 * order they were posted, except updateEliminated, which is delayed and can arrive after updates
 * posted later.
 */
package com.galvivia.crazyspeed.util;

import android.content.Context;
import android.widget.Toast;

import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.belletra.f3d.util.WooUtils;

public class Handler2D {
	/**
	 * which and shouldHide are final locals captured by the runnable, so it applies the values
	 * passed at call time even though it runs later on the main thread.
	 */
	public static void showOrHideRank(final int which, final boolean shouldHide) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				// The isOk() check sits inside run, so it reflects the overlay's state at
				// execution time; getInstance is reached only after the check passes.
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().showOrHideRank(which, shouldHide);
				}
			}
		});
	}

	public static void showRaceFinishView() {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().showFinish();
				}
			}
		});
	}

	public static void showTaskSuccess(final String infoStr) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().showTaskSuccess(infoStr);
				}
			}
		});
	}

	/**
	 * showTime is handed straight to Toast.makeText as the duration, so it should be
	 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG; this is the one method here without an isOk()
	 * check, so the toast is shown whatever the overlay's state.
	 */
	public static void showToast(final Context context, final String content,
			final int showTime) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, content, showTime).show();
			}
		});
	}

	public static void updateColdTimeOfItems(final int itemType, final long coldTime) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateColdTimeOfItems(
							itemType, coldTime);
				}
			}
		});
	}

	public static void updateCountDown(final int time) {
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateCountdown(time);
				}
			}
		});
	}

	/**
	 * The value is shifted by one before display, so a currentCircle of 0 is shown as group 1 and
	 * 2 as group 3; updateTotalCircle passes its count through unchanged.
	 */
	public static void updateCurrentCircle(final int currentCircle) {
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateCurrentGroup(
							currentCircle + 1);
				}
			}
		});
	}

	public static void updateEliminated(final int num) {
		// Unlike the other updates this one is delayed by 200 ms, so if updateRanking is called
		// within that window after updateEliminated, the ranking change reaches the view first.
		WooUtils.mainThreadHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateEliminated(num);
				}
			}
		}, 200);
	}

	public static void updateItemNum(final int num) {
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateItemNum(num);
				}
			}
		});
	}

	public static void updateFlashTimeout(final boolean show, final boolean isRed) {
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateFlashTimeout(show, isRed);
				}
			}
		});

	}

	/**
	 * current is passed as a float and currentCar as an int without any conversion; scaling them
	 * for display is left to GameViewManager.updateProgress.
	 */
	public static void updateProgress(final float current, final int currentCar) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateProgress(current,
							currentCar);
				}
			}
		});
	}

	public static void updateRanking(final int rankingNum, final int who) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateRanking(rankingNum, who);
				}
			}
		});
	}

	public static void updateRankingTotal(final int totalCarNum) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance()
							.updateRankingTotal(totalCarNum);
				}
			}
		});
	}

	public static void updateSpeed(final int speed) {
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateSpeed(speed);
				}
			}
		});
	}

	public static void updateTime(final long time, final int type) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateTime(time, type);
				}
			}
		});
	}

	public static void updateTotalCircle(final int totalCircle) {
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (GameViewManager.isOk()) {
					GameViewManager.getInstance().updateTotalGroup(totalCircle);
				}
			}
		});
	}

}
