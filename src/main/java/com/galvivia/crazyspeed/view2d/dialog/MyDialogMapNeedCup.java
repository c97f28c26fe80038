/*
 * Three-button dialog built on the map cup layout, which must provide the three button ids the
 * base class looks up.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.galvivia.crazyspeed.R;

public class MyDialogMapNeedCup extends MyDialog3Button {

	public MyDialogMapNeedCup(Context context) {
		super(context);
	}

	@Override
	protected void onSetContent(LayoutInflater inflater) {
		setContentView(R.layout.dialog_map_cup_need);
	}

}
