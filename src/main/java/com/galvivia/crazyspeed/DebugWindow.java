package com.galvivia.crazyspeed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 调试用的悬浮窗：以Service运行，把getLayout()的布局浮在所有界面之上，每getUpdateTime()毫秒调用一次update()。
 */
public abstract class DebugWindow extends Service {

	protected ViewGroup mViewGroup;
	protected Handler mHandler;
	protected DecimalFormat mDf = new DecimalFormat("0.00");

	private Timer mTimer;

	public static void enable(Context context, Class<? extends DebugWindow> window) {
		context.startService(new Intent(context, window));
	}

	public static void disable(Context context, Class<? extends DebugWindow> window) {
		context.stopService(new Intent(context, window));
	}

	abstract int getGravity();

	abstract long getUpdateTime();

	protected abstract int getLayout();

	protected abstract int getWindowWidth();

	protected abstract int getWindowHeight();

	protected abstract int getWindowX();

	protected abstract int getWindowY();

	protected abstract void init();

	/**
	 * 在计时线程中调用，界面更新须经mHandler
	 */
	protected abstract void update();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		init();

		mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(getLayout(), null);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(getWindowWidth(), getWindowHeight(),
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = getGravity();
		params.x = getWindowX();
		params.y = getWindowY();
		getWindowManager().addView(mViewGroup, params);

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				update();
			}
		}, 0, getUpdateTime());
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
		getWindowManager().removeView(mViewGroup);
		super.onDestroy();
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}
}
