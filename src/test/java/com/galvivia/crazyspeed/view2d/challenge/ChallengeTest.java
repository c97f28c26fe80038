package com.galvivia.crazyspeed.view2d.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.view2d.luck.LuckDrawActivity;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	private Challenge open() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		Challenge.pkType = 0;
		return Robolectric.buildActivity(Challenge.class).setup().get();
	}

	private String started(Challenge screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensWithoutNetworkAndItsButtonsLeadOn() {
		Challenge screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.click_challenge_no_net).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.challenge_list).getVisibility());

		screen.findViewById(R.id.next).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(SelectCar.class.getName(), started(screen));

		screen = open();
		screen.onLuckDrawPressed(null);
		assertEquals(LuckDrawActivity.class.getName(), started(screen));
		screen = open();
		screen.findViewById(R.id.back).performClick();
		assertEquals(MainActivity.class.getName(), started(screen));
	}
}
