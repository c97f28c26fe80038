/*
 * Vibrates the device for 100 ms when the player hits a barrier or an NPC and vibration is enabled
 * in PlayerInfo. Requests go to a two-thread pool, and mIsVibrating keeps at most one request in
 * flight. The task cancels any running vibration, starts a new one and clears the flag.
 */
package com.galvivia.crazyspeed.play.effect;

import android.content.Context;
import android.os.Vibrator;

import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 震动.
 */
public class EffectVibrate {

	private ComCollision mPlayerCollision;
	private Vibrator mVibrator;
	private boolean mIsVibrating;

	private ThreadPoolExecutor mThreadPool;

	private Runnable mRunnable;

	public EffectVibrate(ComCollision playerCollision, Context context) {
		mPlayerCollision = playerCollision;
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mIsVibrating = false;

		BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(3);
		mThreadPool = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, workQueue);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				mVibrator.cancel();
				mVibrator.vibrate(100);
				// Vibrator.vibrate returns at once, so the flag clears while the device still
				// buzzes, and a collision in the next frame restarts the vibration.
				mIsVibrating = false;
			}
		};
	}

	public void onDestroy() {
		mThreadPool.shutdown();
	}

	public void update(long delta) {
		if (PlayerInfo.getInstance().isVibEnable) {
			if (mPlayerCollision.collisionWithBar || mPlayerCollision.collisionWithNpc) {
				vibrate();
			}
		}
	}

	private void vibrate() {
		if (!mIsVibrating) {
			mIsVibrating = true;
			mThreadPool.execute(mRunnable);
		}
	}
}
