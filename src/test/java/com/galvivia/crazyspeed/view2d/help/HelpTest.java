package com.galvivia.crazyspeed.view2d.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.view2d.about.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpAndAboutOpenFromTheMainMenuAndGoBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.help(null);
		checkOpensAndGoesBack(shadowOf(main).getNextStartedActivity(), Help.class);
		main.about(null);
		checkOpensAndGoesBack(shadowOf(main).getNextStartedActivity(), About.class);
		assertFalse(main.isFinishing());
	}

	private static void checkOpensAndGoesBack(Intent intent, Class<? extends Activity> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
