package com.galvivia.crazyspeed.view2d.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetTest {

	@Test
	public void switchesChangeThePlayerAndSurviveSaveAndLoad() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.set(null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Set.class.getName(), intent.getComponent().getClassName());
		assertTrue(main.isFinishing());

		Set set = Robolectric.buildActivity(Set.class, intent).setup().get();
		assertTrue(PlayerInfo.getInstance().isVoiceEnable);
		assertEquals(View.VISIBLE, set.findViewById(R.id.set_voice_on_state).getVisibility());
		set.findViewById(R.id.set_voice_off_text).performClick();
		set.findViewById(R.id.set_vib_off_text).performClick();
		set.findViewById(R.id.set_poter_text).performClick();
		assertFalse(PlayerInfo.getInstance().isVoiceEnable);
		assertEquals(View.VISIBLE, set.findViewById(R.id.set_voice_off_state).getVisibility());
		assertEquals(View.INVISIBLE, set.findViewById(R.id.set_voice_on_state).getVisibility());

		// what Init.save wrote is what Init.load reads back on a fresh start
		PlayerInfo.destroy();
		Init.load(set);
		assertFalse(PlayerInfo.getInstance().isVoiceEnable);
		assertFalse(PlayerInfo.getInstance().isVibEnable);
		assertEquals(0, PlayerInfo.getInstance().OperationMode);

		set.findViewById(R.id.set_touch_text).performClick();
		set.findViewById(R.id.set_vib_on_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PlayerInfo.destroy();
		Init.load(set);
		assertEquals(1, PlayerInfo.getInstance().OperationMode);
		assertTrue(PlayerInfo.getInstance().isVibEnable);

		set.findViewById(R.id.back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}
}
