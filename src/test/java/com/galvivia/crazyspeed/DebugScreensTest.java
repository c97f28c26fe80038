package com.galvivia.crazyspeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.play.PlayerMovementSystem;
import com.galvivia.crazyspeed.play.ai.PKSettingData;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.data.MulitPlayerData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

	@Test
	public void memoryWindowOpensAndShowsTheMemory() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DebugWindow.enable(app, MemProfilingWindow.class);
		assertEquals(MemProfilingWindow.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		ServiceController<MemProfilingWindow> controller = Robolectric.buildService(MemProfilingWindow.class).create();
		TextView vmTotal = (TextView) controller.get().mViewGroup.findViewById(R.id.mem_4);
		long end = System.currentTimeMillis() + 5000;
		while (vmTotal.getText().length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(vmTotal.getText().toString().startsWith(app.getString(R.string.mem_vm_alloc)));
		assertTrue(vmTotal.getText().toString().endsWith("M"));
		controller.destroy();
	}

	@Test
	public void pkSettingsAreWhatPkSettingDataHolds() {
		PkSettingActivity pk = Robolectric.buildActivity(PkSettingActivity.class).setup().get();
		pk.findViewById(R.id.addMissile).performClick();
		pk.findViewById(R.id.addMissile).performClick();
		pk.findViewById(R.id.subMissile).performClick();
		pk.findViewById(R.id.selectMine).performClick();
		pk.findViewById(R.id.addM1).performClick();
		pk.findViewById(R.id.radio2).performClick();
		pk.findViewById(R.id.checkBox1).performClick();
		MulitPlayerData npc = PKSettingData.getPKInfo();
		assertEquals(1, npc.getEquipItemInfo().getItemNum(1));
		assertEquals("Mis1", ((Button) pk.findViewById(R.id.missileNum)).getText().toString());
		assertTrue(npc.getEquipItemInfo().getEquipItem(2).enable);
		assertEquals(1, npc.getSkillTree().getSkillLV(11));
		assertEquals(2, npc.getEquipCarInfo().getCarIndex());
		assertTrue(npc.getEquipCarInfo().isEnhanced());

		pk.findViewById(R.id.button1).performClick();
		Intent next = shadowOf(pk).getNextStartedActivity();
		PkSettingActivity2 pk2 = Robolectric.buildActivity(PkSettingActivity2.class, next).setup().get();
		EditText fault = (EditText) pk2.findViewById(R.id.faultTimePoints);
		assertEquals("-1", fault.getText().toString());
		fault.setText("3000, 9000");
		((EditText) pk2.findViewById(R.id.missileHitTimes)).setText("2");
		((EditText) pk2.findViewById(R.id.raceCup)).setText("3");
		pk2.onSave(null);
		assertTrue(pk2.isFinishing());
		assertArrayEquals(new long[] { 3000, 9000 }, npc.getAiAttribute().getFaultTimePoints());
		assertEquals(2, npc.getAiAttribute().getLeftItemHitNums(1));
		assertEquals(3, PKSettingData.raceDescriptor.cupIndex);
		assertEquals("2", PkSettingActivity2.getMasteryValue(npc, 3));
	}

	@Test
	public void assistDriveDialogSetsTheSteeringHelp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RuntimeGameInfo.createInstance(main, GameData.create(RaceDescriptor.RaceMode.SINGLE));
		new AssistDriveDialog(main).show();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("50");
		((EditText) dialog.findViewById(R.id.editText2)).setText("30");
		((EditText) dialog.findViewById(R.id.editText3)).setText("5");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50f, PlayerMovementSystem.getAssistDrivePower(), 0.01f);
		assertEquals(30f, PlayerMovementSystem.getAssistDriveAngle(), 0.01f);
		assertEquals(5f, PlayerMovementSystem.getCarControl(), 0.01f);
	}
}
