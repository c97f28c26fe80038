/*
 * Splash screen that shows the splash layout and reads the MAIN_DIST_ACTIVITY class name from this
 * activity's manifest metadata. A background thread waits about three seconds, then starts that
 * class and finishes the splash.
 */
package com.galvivia.crazyspeed.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvivia.crazyspeed.pay.platform.fee_dx.R;
import com.belletra.f3d.debug.ZLog;

/**
 * 功能:
 * <p>
 * 启动页，约3秒后跳转到MAIN_DIST_ACTIVITY指定的Activity
 * 
 */
public class EgameSplash extends Activity {
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(
					getComponentName(), PackageManager.GET_META_DATA);
			final String mainclass = info.metaData.getString("MAIN_DIST_ACTIVITY");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// count runs 0, 1 and 2 through the loop, giving three one-second sleeps
					// before the launch.
					while (count <= 2) {
						count++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// If the class cannot be loaded, the error is logged but finish still runs, so
					// the splash closes either way.
					try {
						Class<?> main = Class.forName(mainclass);
						Intent intent = new Intent(EgameSplash.this, main);
						startActivity(intent);
					} catch (Exception e) {
						ZLog.e("main", e.getMessage(), e);
					}
					finish();
				}
			}).start();

		} catch (Exception e) {
			// Failures before the thread starts, such as absent metadata, are only logged; no
			// launch is scheduled and the splash stays open.
			ZLog.e("main", e.getMessage(), e);
		}
	}
}
