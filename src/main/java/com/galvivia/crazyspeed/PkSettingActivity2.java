package com.galvivia.crazyspeed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.galvivia.crazyspeed.play.ai.AIAttribute;
import com.galvivia.crazyspeed.play.ai.PKSettingData;
import com.galvivia.crazyspeed.play.data.MulitPlayerData;

/**
 * PK调试设置第二页：对手NPC的AI参数(失误/发射时间点、道具使用与命中次数)和比赛的杯赛、场次。
 */
public class PkSettingActivity2 extends Activity {

	// 每项参数的输入框，DebugSystem按此顺序显示
	public static int[] buttons = new int[] {
		R.id.faultTimePoints, R.id.accNum,
		R.id.missileUsageTimes, R.id.missileHitTimes, R.id.missileFireTimePoints,
		R.id.mineUsageTimes, R.id.mineHitTimes, R.id.mineFireTimePoints,
		R.id.speedUpUsageTimes, R.id.speedUpFireTimePoints,
		R.id.defenseUsageTimes, R.id.defenseSuccessTimes,
		R.id.BigBombUsageTimes, R.id.bigBombTimePoints,
		R.id.raceCup, R.id.raceIndex,
	};

	public static String getMasteryValue(MulitPlayerData data, int i) {
		AIAttribute attr = data.getAiAttribute();
		switch (buttons[i]) {
		case R.id.faultTimePoints:
			return toText(attr.getFaultTimePoints());
		case R.id.accNum:
			return "" + attr.getAccTriggerNum();
		case R.id.raceCup:
			return "" + PKSettingData.raceDescriptor.cupIndex;
		case R.id.raceIndex:
			return "" + PKSettingData.raceDescriptor.raceIndex;
		}
		int type = itemType(i);
		switch (itemValue(i)) {
		case TIME_POINTS:
			return toText(attr.getFireTimePoints(type));
		case HIT_TIMES:
			return "" + attr.getLeftItemHitNums(type);
		default:
			return "" + attr.getLeftItemUsageNums(type);
		}
	}

	private static void setMasteryValue(MulitPlayerData data, int i, String text) {
		AIAttribute attr = data.getAiAttribute();
		switch (buttons[i]) {
		case R.id.faultTimePoints:
			attr.setFaultTimePoints(toTimePoints(text));
			return;
		case R.id.accNum:
			attr.setAccTriggerNum(Integer.parseInt(text));
			return;
		case R.id.raceCup:
			PKSettingData.raceDescriptor.cupIndex = Integer.parseInt(text);
			return;
		case R.id.raceIndex:
			PKSettingData.raceDescriptor.raceIndex = Integer.parseInt(text);
			return;
		}
		int type = itemType(i);
		switch (itemValue(i)) {
		case TIME_POINTS:
			attr.setFireTP(type, toTimePoints(text));
			break;
		case HIT_TIMES:
			attr.setItemHitNums(type, Integer.parseInt(text));
			break;
		default:
			attr.setItemUsageNums(type, Integer.parseInt(text));
		}
	}

	// 道具参数：使用次数、命中次数或发射时间点
	private static final int USAGE_TIMES = 0;
	private static final int HIT_TIMES = 1;
	private static final int TIME_POINTS = 2;

	private static int itemValue(int i) {
		switch (buttons[i]) {
		case R.id.missileFireTimePoints:
		case R.id.mineFireTimePoints:
		case R.id.speedUpFireTimePoints:
		case R.id.bigBombTimePoints:
			return TIME_POINTS;
		case R.id.missileHitTimes:
		case R.id.mineHitTimes:
		case R.id.defenseSuccessTimes:
			return HIT_TIMES;
		default:
			return USAGE_TIMES;
		}
	}

	// 道具类型：1导弹 2地雷 3护盾 4加速 5必杀
	private static int itemType(int i) {
		switch (buttons[i]) {
		case R.id.missileUsageTimes:
		case R.id.missileHitTimes:
		case R.id.missileFireTimePoints:
			return 1;
		case R.id.mineUsageTimes:
		case R.id.mineHitTimes:
		case R.id.mineFireTimePoints:
			return 2;
		case R.id.defenseUsageTimes:
		case R.id.defenseSuccessTimes:
			return 3;
		case R.id.speedUpUsageTimes:
		case R.id.speedUpFireTimePoints:
			return 4;
		default:
			return 5;
		}
	}

	private static String toText(long[] timePoints) {
		String text = "";
		for (int i = 0; i < timePoints.length; i++) {
			text += (i > 0 ? "," : "") + timePoints[i];
		}
		return text;
	}

	private static long[] toTimePoints(String text) {
		String[] values = text.split(",");
		long[] timePoints = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			timePoints[i] = Long.parseLong(values[i].trim());
		}
		return timePoints;
	}

	public void onSave(View v) {
		MulitPlayerData data = PKSettingData.getPKInfo();
		for (int i = 0; i < buttons.length; i++) {
			EditText edit = (EditText) findViewById(buttons[i]);
			setMasteryValue(data, i, edit.getText().toString().trim());
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.pk_setting2);
		MulitPlayerData data = PKSettingData.getPKInfo();
		for (int i = 0; i < buttons.length; i++) {
			EditText edit = (EditText) findViewById(buttons[i]);
			edit.setText(getMasteryValue(data, i));
		}
	}
}
