package com.galvivia.crazyspeed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.game.FinishRevenge;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChallengeRulesTest extends ServerTest {

	@Test
	public void pkRefusedWhileTheTargetRacesAndWithoutOil() throws Exception {
		Challenge challenge = open();
		ListView list = challenge.findViewById(R.id.challenge_list);
		// another player is racing Viper (rank 8)
		get("&cmd=2&who=" + join("rival") + "&target=8&targetrank=8&type=0");
		list.getAdapter().getView(7, null, list).findViewById(R.id.challenge_item_btn).performClick();
		View cannotPk = challenge.findViewById(R.id.challenge_cannot_pk);
		assertTrue(host.runUntil(() -> cannotPk.getVisibility() == View.VISIBLE));
		assertFalse(challenge.isFinishing());

		// no oil: the screen offers oil instead of asking the server
		PlayerInfo.getInstance().setOil(0);
		list.getAdapter().getView(6, null, list).findViewById(R.id.challenge_item_btn).performClick();
		assertEquals(challenge.getString(R.string.buy_oil), text(ShadowDialog.getLatestDialog().findViewById(R.id.msg), R.id.msg));
		assertFalse(challenge.isFinishing());
	}

	@Test
	public void oilComesBackOneInTenMinutesUpToFive() throws Exception {
		open();
		close();
		long now = System.currentTimeMillis();
		PlayerInfo.getInstance().setOil(2);
		PlayerInfo.getInstance().setOilDate(now - 25 * 60 * 1000L);
		open();
		assertEquals(4, PlayerInfo.getInstance().getOil());
		assertEquals(now - 5 * 60 * 1000L, PlayerInfo.getInstance().getOilDate());
		close();

		PlayerInfo.getInstance().setOil(3);
		PlayerInfo.getInstance().setOilDate(now - 60 * 60 * 1000L);
		open();
		assertEquals(5, PlayerInfo.getInstance().getOil());
		assertEquals(0, PlayerInfo.getInstance().getOilDate());
	}

	@Test
	public void aLostRevengeWaitsItsTimeAndAFarTargetAsksFirst() throws Exception {
		int me = joinAsPlayer();
		// a rival beats the player, then climbs to the top: Nitro (rank 5), Blaze (rank 1)
		int rival = join("rival");
		win(rival, me, 9);
		win(rival, 5, 5);
		win(rival, 1, 1);

		PlayerInfo.getInstance().revengedate = System.currentTimeMillis() + FinishRevenge.mRevengeDateDuration;
		Challenge challenge = open();
		press(challenge.findViewById(R.id.imgBtnRevenge));
		ListView list = challenge.findViewById(R.id.challenge_list);
		assertTrue(host.runUntil(() -> Challenge.pkType == 1 && list.getAdapter().getCount() == 1));
		assertEquals(View.VISIBLE, challenge.findViewById(R.id.rlRevengeFailTag).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		View revenge = list.getAdapter().getView(0, null, list).findViewById(R.id.challenge_item_btn);
		revenge.performClick();
		assertSame(before, ShadowDialog.getLatestDialog());

		PlayerInfo.getInstance().revengedate = 0;
		revenge.performClick();
		AlertDialog far = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(challenge.getString(R.string.MESSAGE_RANK_OVERMAX), shadowOf(far).getTitle());
		far.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> challenge.isFinishing()));
		assertFalse(FinishRevenge.mSubPkRank); // won, it moves no rank
	}
}
