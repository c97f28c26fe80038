package com.galvivia.crazyspeed.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.view2d.init2d.InitController;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {

	@Test
	public void voiceSwitchIsSavedAndReloadedAndTheDayIsRecorded() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PlayerInfo.Info before = PlayerInfo.getInstance();
		assertTrue(before.isVoiceEnable);
		before.pkGiftLostCount = 2; // PK gifts missed so far, saved with the rest

		main.findViewById(R.id.main_voice).performClick();
		// the reload a race process asks for: the player data is read back from the saved file
		main.sendBroadcast(new Intent(InitController.ACTION_RELOAD));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, PlayerInfo.getInstance());
		assertFalse(PlayerInfo.getInstance().isVoiceEnable);
		assertEquals(2, PlayerInfo.getInstance().pkGiftLostCount);

		// today's behaviour row holds the login MainActivity counted
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("game_data.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select login from user_behavior_cycle where id = ?",
				new String[] { String.valueOf(PersisitenceHelper.getSingleton().getUserBehaviorTodayId()) });
		assertTrue(cursor.moveToFirst());
		assertEquals("1", cursor.getString(0));
		cursor.close();
	}
}
