package com.galvivia.crazyspeed.view2d.selectmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.RaceActivity;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogMapNeedCup;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.TasksAndTools;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectMapTest {

	/** The map screen on the first map, for a player whose cups are the second map's need plus cupsOver. */
	private ActivityController<SelectMap> open(int cupsOver) {
		Robolectric.buildActivity(SelectMap.class).create().destroy(); // the once-only set-up, StaticInit
		PlayerInfo.getInstance().MAP_ID = 1;
		PlayerInfo.getInstance().MAP_ID_INDEX = 1;
		PlayerInfo.getInstance().setCup(Util.returnMapNeedCupNum(2) + cupsOver);
		return Robolectric.buildActivity(SelectMap.class).setup();
	}

	private String started(SelectMap screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void choosesAModelAndGoesToTasksAndTools() {
		ActivityController<SelectMap> controller = open(0);
		SelectMap screen = controller.get();
		screen.findViewById(R.id.map_right_img).performClick();
		screen.next(null);
		assertEquals(1, PlayerInfo.getInstance().MAP_ID);
		assertEquals(3, PlayerInfo.getInstance().MAP_ID_INDEX);
		assertEquals(TasksAndTools.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
		controller.destroy();
	}

	@Test
	public void aMapLockedByCupsAsksItsCupsAndTheGoldRaceItsTicket() {
		ActivityController<SelectMap> controller = open(-1);
		SelectMap screen = controller.get();
		screen.findViewById(R.id.map_top_right_btn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.map_lock).getVisibility());
		screen.next(null);
		Dialog needCup = ShadowDialog.getLatestDialog();
		assertTrue(needCup instanceof MyDialogMapNeedCup);
		needCup.findViewById(R.id.dialog_right_button).performClick();
		assertEquals(StoreBuyGold.class.getName(), started(screen));

		// with its cups the gold race opens; played within the last hours it asks a ticket, billing answers unpaid
		PlayerInfo.getInstance().setCup(Util.returnMapNeedCupNum(2));
		screen.findViewById(R.id.map_top_left_btn).performClick();
		screen.findViewById(R.id.map_top_right_btn).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.map_lock).getVisibility());
		Util.updateMapTime(2, 1, System.currentTimeMillis());
		Dialog before = ShadowDialog.getLatestDialog();
		screen.next(null);
		Dialog ticket = ShadowDialog.getLatestDialog();
		assertTrue(ticket != before && ((TextView) ticket.findViewById(R.id.msg)).getText().toString()
				.startsWith(screen.getString(R.string.TITLE_ITEMDESC_GOLDTICKET)));
		ticket.findViewById(R.id.dialog_right_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(RaceActivity.class.getName().equals(started(screen)));

		Util.updateMapTime(2, 1, 0);
		screen.next(null);
		Intent race = shadowOf(screen).getNextStartedActivity();
		while (race != null && !race.getComponent().getClassName().equals(RaceActivity.class.getName())) {
			race = shadowOf(screen).getNextStartedActivity();
		}
		GameData data = race.getParcelableExtra(GameData.NAME);
		assertEquals(2, data.getRaceDescriptor().cupIndex);
		controller.destroy();
	}
}
