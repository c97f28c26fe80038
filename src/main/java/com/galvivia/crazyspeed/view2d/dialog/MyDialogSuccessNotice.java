package com.galvivia.crazyspeed.view2d.dialog;

import android.content.Context;
import android.view.View;

import com.galvivia.crazyspeed.R;

/**
 * 购买成功提示框，只有一个确定按钮
 */
public class MyDialogSuccessNotice {

	public static void success_dialog(Context context) {
		final MyDialog3ButtonText dialog = new MyDialog3ButtonText(context);
		dialog.setText(context.getResources().getString(R.string.MESSAGE_BUY_SUCCESS));
		dialog.setButtonVisible(MyDialog3Button.Button.LEFT, View.INVISIBLE);
		dialog.setButtonVisible(MyDialog3Button.Button.RIGHT, View.INVISIBLE);
		dialog.setButtonVisible(MyDialog3Button.Button.CENTER, View.VISIBLE);
		dialog.setOnClickListener(MyDialog3Button.Button.CENTER, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
