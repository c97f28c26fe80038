package com.galvivia.crazyspeed.view2d.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;

/**
 * 公告对话框：标题、时间、内容和一个关闭按钮
 */
public class MyDialogItemNotice extends MyDialog {

	private MyDialogItemNotice(Context context) {
		super(context);
	}

	@Override
	protected void onSetContent(LayoutInflater inflater) {
		setContentView(R.layout.dialog_item_notice);
	}

	public static class Builder {
		private Context context;
		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			negativeButtonClickListener = listener;
			return this;
		}

		public MyDialogItemNotice create(String title, String msg, String time) {
			final MyDialogItemNotice dialog = new MyDialogItemNotice(context);
			((TextView) dialog.findViewById(R.id.notice_title)).setText(title);
			((TextView) dialog.findViewById(R.id.notice_time)).setText(time);
			((TextView) dialog.findViewById(R.id.notice_msg)).setText(Html.fromHtml(msg));
			dialog.findViewById(R.id.notice_negative).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
