/*
 * Shows the tool_instruction layout and closes on the first touch-down or on the back key, both of
 * which end in finish(); other touch actions go to the superclass handler.
 */
package com.galvivia.crazyspeed.view2d.skill;

import android.os.Bundle;
import android.view.MotionEvent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.BaseActivity;

public class ToolInstruction extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_instruction);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onBackPressed();
			ret = true;
			break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}

		return ret;
	}
}
