package com.galvivia.crazyspeed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.play.RaceRun;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.challenge.ChallengerInfo;
import com.galvivia.crazyspeed.view2d.challenge.RenvengeSelectItem;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest extends ServerTest {

	@Test
	public void listShowsChallengersAndThePlayersRank() throws Exception {
		ListView list = open().findViewById(R.id.challenge_list);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("Blaze", ((ChallengerInfo) list.getAdapter().getItem(0)).mName);
		View me = list.getAdapter().getView(8, null, list);
		assertEquals(Constant.getUserName(), text(me, R.id.item_name));
		assertEquals("9", text(me, R.id.ranking_textView));
		close();

		server.stop();
		controller = Robolectric.buildActivity(Challenge.class).setup();
		assertTrue(host.runUntil(() -> controller.get().getString(R.string.ServerError).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void pkWonInTheRaceMovesThePlayerUpOnTheNextList() throws Exception {
		Challenge challenge = open();
		ListView list = challenge.findViewById(R.id.challenge_list);
		list.getAdapter().getView(7, null, list).findViewById(R.id.challenge_item_btn).performClick();
		assertTrue(host.runUntil(() -> challenge.isFinishing()));
		Intent selectCar = shadowOf(challenge).getNextStartedActivity();
		assertEquals("challenge", selectCar.getStringExtra("from"));
		assertTrue(selectCar.getLongExtra("pkid", 0) > 0);
		assertEquals("Viper", ((ChallengerInfo) selectCar.getSerializableExtra("npc")).mName);
		assertEquals(9, ((ChallengerInfo) selectCar.getSerializableExtra("player")).mRanking);
		close();

		SelectCar car = Robolectric.buildActivity(SelectCar.class, selectCar).setup().get();
		car.next(car.findViewById(R.id.next));
		Intent items = shadowOf(car).getNextStartedActivity();
		assertEquals(selectCar.getLongExtra("pkid", 0), items.getLongExtra("pkid", -1));
		RenvengeSelectItem ready = Robolectric.buildActivity(RenvengeSelectItem.class, items).setup().get();
		int oil = PlayerInfo.getInstance().getOil();
		ready.begin(null);
		assertEquals(oil - 1, PlayerInfo.getInstance().getOil()); // a PK takes one oil
		Intent race = null;
		for (long end = System.currentTimeMillis() + 15000; race == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100); // the opponent gets ready, then the count-down ends
			shadowOf(Looper.getMainLooper()).idle();
			race = shadowOf(ready).getNextStartedActivity();
		}
		RaceRun run = new RaceRun(race);
		run.countdownEnds();
		run.playUntil(R.id.flower, 600); // FinishChallenge's win, which sends the result
		run.activity.findViewById(R.id.queding).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = shadowOf(run.activity).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("backFromRace", false));
		controller = Robolectric.buildActivity(Challenge.class, back).setup();
		ListView returned = controller.get().findViewById(R.id.challenge_list);
		assertTrue(host.runUntil(() -> returned.getAdapter() != null));
		close();

		ListView next = open().findViewById(R.id.challenge_list);
		assertEquals(8, next.getAdapter().getCount());
		ChallengerInfo me = (ChallengerInfo) next.getAdapter().getItem(7);
		assertEquals(Constant.getUserName(), me.mName);
		assertEquals(8, me.mRanking);
	}

	@Test
	public void revengeListShowsWhoBeatThePlayerAndARevengeStarts() throws Exception {
		int me = joinAsPlayer();
		// another player joins below and beats the player
		int rival = join("rival");
		win(rival, me, 9);

		Challenge challenge = open();
		assertEquals(1, PlayerInfo.getInstance().neededrevenge);
		assertEquals("1", text(challenge.findViewById(R.id.txtRevengeNumNotice), R.id.txtRevengeNumNotice));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_revenge).performClick();
		ListView list = challenge.findViewById(R.id.challenge_list);
		assertTrue(host.runUntil(() -> Challenge.pkType == 1 && list.getAdapter().getCount() == 1));
		assertEquals("rival", ((ChallengerInfo) list.getAdapter().getItem(0)).mName);
		assertEquals(0, PlayerInfo.getInstance().neededrevenge);

		list.getAdapter().getView(0, null, list).findViewById(R.id.challenge_item_btn).performClick();
		assertTrue(host.runUntil(() -> challenge.isFinishing()));
		Intent selectCar = shadowOf(challenge).getNextStartedActivity();
		assertEquals(rival, ((ChallengerInfo) selectCar.getSerializableExtra("npc")).mId);
		SelectCar car = Robolectric.buildActivity(SelectCar.class, selectCar).setup().get();
		car.next(car.findViewById(R.id.next));
		Intent revenge = shadowOf(car).getNextStartedActivity();
		assertEquals(RenvengeSelectItem.class.getName(), revenge.getComponent().getClassName());
		RenvengeSelectItem items = Robolectric.buildActivity(RenvengeSelectItem.class, revenge).setup().get();
		assertEquals(View.VISIBLE, items.findViewById(R.id.next).getVisibility());
	}

	@Test
	public void renameIsSentKeptAndShownOnTheNextList() throws Exception {
		Challenge challenge = open();
		ListView list = challenge.findViewById(R.id.challenge_list);
		int missiles = PlayerInfo.getInstance().getItemMissile();
		list.performItemClick(null, 8, 8);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.challenge_name);
		name.setText("  ");
		dialog.findViewById(R.id.dialog_right_button).performClick();
		assertEquals(challenge.getString(R.string.MESSAGE_NAME_INPUT), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		name.setText("Ace");
		dialog.findViewById(R.id.dialog_right_button).performClick();
		assertTrue(host.runUntil(() -> "Ace".equals(((ChallengerInfo) list.getAdapter().getItem(8)).mName)));
		assertEquals(missiles + 5, PlayerInfo.getInstance().getItemMissile());
		close();

		ListView next = open().findViewById(R.id.challenge_list);
		assertEquals("Ace", ((ChallengerInfo) next.getAdapter().getItem(8)).mName);
	}
}
