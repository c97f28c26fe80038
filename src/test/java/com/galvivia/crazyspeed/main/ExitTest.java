package com.galvivia.crazyspeed.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void exitAsksThenTellsWhenTheNextGiftComes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PlayerInfo.getInstance().mLastLoginDate = System.currentTimeMillis() - 20 * 60 * 1000;
		main.exit(null);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.MESSAGE_GAME_EXIT), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// its confirm button saves and ends the process
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(String.format(main.getString(R.string.MESSAGE_GIFT_BYRELOGIN), 40), shadowOf(notice).getMessage());
	}
}
