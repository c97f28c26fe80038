/*
 * Shows and hides a full-screen loading dialog with a progress bar over one activity, kept as a
 * single shared instance. createSingleton must run before getSingleton. start and setProgess post
 * their work to the activity's UI thread. exit tears everything down so that a later
 * createSingleton builds a fresh instance.
 */
package com.galvivia.crazyspeed.scene;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.view2d.dialog.DialogLoading;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.ZLog;

/**
 * this class used to show/hide loading view
 */
public class Loading {
	private static Loading mInstance;

	private Activity mActivity;
	private DialogLoading dialog;
	private ProgressBar bar;

	private Loading(Activity activity) {
		mActivity = activity;
	}

	public static void createSingleton(Activity activity) {
		// A repeat call while an instance exists keeps the first activity and ignores the new one.
		if (mInstance == null) {
			mInstance = new Loading(activity);
		}
	}

	public static Loading getSingleton() {
		if (mInstance == null) {
			throw new RuntimeException("should call Loading.createSingleton() first!");
		}
		return mInstance;
	}

	/** close loading view */
	public void exit() {
	    // Closing the loading view also stops the shared audio player.
	    AudioPlayer.getSingleton().stop();
		if (dialog != null) {
			dialog.dismiss();
		}
		bar = null;
		dialog = null;
		mActivity = null;
		// Clearing the singleton makes getSingleton throw until createSingleton runs again. This
		// object is left without an activity.
		mInstance = null;
		ZLog.d("view2d", "close loading view");
	}

	public void setProgess(final int progress) {
		mActivity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// The bar is set only once showLoadingView has run, so progress posted before that
				// or after exit is dropped.
				if (bar != null) {
					bar.setProgress(progress);
				}
			}
		});
	}

	/** show loading view */
	public void start() {
		mActivity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				showLoadingView();
			}
		});
	}

	private void showLoadingView() {
		int width = Constant.screenWidthPx;
		int height = Constant.screenHeightPx;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = width;
		lp.height = height;
		// Assigning flags replaces any defaults and keeps the screen on while the dialog shows.
		lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		DialogLoading.Builder builder = new DialogLoading.Builder(mActivity);
		dialog = builder.create();
		Window window = dialog.getWindow();
		window.setAttributes(lp);
		dialog.show();
		bar = (ProgressBar) builder.getLayout().findViewById(R.id.progressBar);
		ZLog.d("view2d", "show loading view");
	}
}
