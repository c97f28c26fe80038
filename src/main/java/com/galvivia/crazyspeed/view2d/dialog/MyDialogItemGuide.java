/*
 * Instruction dialog that shows only the center button, undoing the base class's hiding of it, and
 * uses the newer instruction title image; the message still comes from setText.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.content.Context;
import android.view.View;

import com.galvivia.crazyspeed.R;

public class MyDialogItemGuide extends MyDialog3ButtonText{

	public MyDialogItemGuide(Context context) {
		super(context);
		this.setButtonVisible(MyDialog3Button.Button.LEFT, View.GONE);
		this.setButtonVisible(MyDialog3Button.Button.RIGHT, View.GONE);
		this.setButtonVisible(MyDialog3Button.Button.CENTER, View.VISIBLE);
		this.setTitleResouce(R.drawable.newer_instruction_title);
	}

}
