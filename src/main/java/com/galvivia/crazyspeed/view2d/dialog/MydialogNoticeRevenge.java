/*
 * Shows a revenge notice whose text is filled from two numbers and whose two buttons each run
 * their own listener and then close the dialog. The Builder stores the listeners, and create()
 * sets the layout, formats the message and attaches the handlers, so both setters must be called
 * first.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;

public class MydialogNoticeRevenge
		extends
			MyDialog {
	public MydialogNoticeRevenge(Context context) {
		super(context);
	}

	/**
	 * Left empty because the Builder sets the content through the dialog itself.
	 */
	@Override
	protected void onSetContent(LayoutInflater inflater) {
	}

	public static class Builder {
		private Context context;
		private View layout;
		OnClickListener revengeButtonOnClickListener;
		OnClickListener continueButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public MydialogNoticeRevenge create(final int revengeNum,
				final int rankdown) {

			final MydialogNoticeRevenge dialog = new MydialogNoticeRevenge(
					context);
			setContentView(revengeNum, rankdown, dialog);

			// 复仇按钮
			if (revengeButtonOnClickListener != null) {
				layout.findViewById(R.id.dialog_revenge).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// Both buttons pass BUTTON_NEGATIVE, so callers tell them apart
								// only by which listener ran.
								revengeButtonOnClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
								dialog.dismiss();
							}
						});
			}

			// 下次复仇按钮
			if (continueButtonClickListener != null) {
				layout.findViewById(R.id.dialog_revenge_later).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								continueButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
								dialog.dismiss();
							}
						});
			}

			return dialog;
		}

		/**
		 * 设置不去复仇相关的事件
		 */
		public Builder setContinueButton(OnClickListener listener) {
			this.continueButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置去复仇相关的事件
		 */
		public Builder setRevengeButton(OnClickListener listener) {
			this.revengeButtonOnClickListener = listener;
			return this;
		}

		private void setContentView(int revengeNum, int rankdown, Dialog dialog) {
			dialog.setContentView(R.layout.dialog_notice_revenge);
			// The decor view spans the whole window, so lookups here find the views of the layout
			// just set.
			layout = dialog.getWindow().getDecorView();
			TextView txtRevengeNum = (TextView) layout
					.findViewById(R.id.txtRevengeNum);
			// The layout's own text is the format string, with revengeNum first and rankdown
			// second; a placeholder that does not fit an int makes String.format throw.
			String str = txtRevengeNum.getText().toString();
			txtRevengeNum.setText(String.format(str, revengeNum, rankdown));

		}

	}
}
