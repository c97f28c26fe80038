package com.galvivia.crazyspeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galvivia.crazyspeed.play.PlayerMovementSystem;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;

/**
 * 调试用的辅助驾驶对话框：显示并修改辅助驾驶的力度、角度、操控和移动平滑度。
 */
public class AssistDriveDialog {
	private Activity mActivity;

	public AssistDriveDialog(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		final View view = LayoutInflater.from(mActivity).inflate(R.layout.assist_drive_dbg, null);
		setNum(view, R.id.editText1, PlayerMovementSystem.getAssistDrivePower());
		setNum(view, R.id.editText2, PlayerMovementSystem.getAssistDriveAngle());
		setNum(view, R.id.editText3, PlayerMovementSystem.getCarControl());
		setNum(view, R.id.editText4, RuntimeGameInfo.getInstance().getControlConfig().getMoveDamping());

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.txt_assist_drive);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PlayerMovementSystem.setAssistDriveParams(getNum(view, R.id.editText1),
						getNum(view, R.id.editText2), getNum(view, R.id.editText3));
				PlayerMovementSystem.setStamping(getNum(view, R.id.editText4));
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}

	private static void setNum(View view, int id, float num) {
		((EditText) view.findViewById(id)).setText(String.valueOf(num));
	}

	private static float getNum(View view, int id) {
		return Float.parseFloat(((EditText) view.findViewById(id)).getText().toString().trim());
	}
}
