package com.galvivia.crazyspeed.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PaySdkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenLeaves() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
		Activity splash = controller.get();
		assertEquals(EgameSplash.class, splash.getClass());
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());

		long end = System.currentTimeMillis() + 10000;
		while (!splash.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(splash.getMainLooper()).idle();
		}
		assertTrue(splash.isFinishing());

		// the splash started MainActivity: StaticInit done, a new player sees the main menu with the new-player gift
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(PaySdkFactory.PaySdkType.DIAN_XIN, Fee.getSingleton().getType());
		assertEquals(100000, PlayerInfo.getInstance().getMoney());
		assertNotNull(menu.findViewById(R.id.main_voice));
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.begin_page).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.gift).getVisibility());
	}
}
