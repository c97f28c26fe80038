/*
 * Shows an item or activity notice with a title, an HTML message and one negative button that
 * closes it. The private constructor leaves the Builder as the only way to build one.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;

public class MyDialogItemActivity extends MyDialog {
	
	 private MyDialogItemActivity(Context context) {
		super(context);
		
	}

	@Override
	protected void onSetContent(LayoutInflater inflater) {
		
	}

	 public static class Builder {
			private Context context;
			DialogInterface.OnClickListener negativeButtonClickListener;	
		    private View layout;

			public Builder(Context context) {
				this.context = context;
			}
			
			public MyDialogItemActivity create(String title, String msg) {
				final MyDialogItemActivity dialog = new MyDialogItemActivity(context);
				
				setContentView(title, msg, dialog);

				// The listener field is read when the button is clicked, not here, so a listener
				// set after create() still runs. The dialog is dismissed whether or not a listener
				// is set.
				layout.findViewById(R.id.hd_negative).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								
								if (negativeButtonClickListener != null) {
									negativeButtonClickListener.onClick(
											dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
								dialog.dismiss();
							}
						});
				return dialog;
			}
			
			 public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
				negativeButtonClickListener = listener;
				return this;
			}
			
			private void setContentView(String title, String msg, Dialog dialog) {
				dialog.setContentView(R.layout.dialog_item_activity);
				layout = dialog.getWindow().getDecorView();
                TextView titleTV = (TextView)layout.findViewById(R.id.hd_title);
                titleTV.setText(title);
                TextView msgTV = (TextView)layout.findViewById(R.id.hd_msg);
                // Html.fromHtml renders tags in msg as formatting, so characters such as < or & in
                // plain text may not display literally.
                msgTV.setText(Html.fromHtml(msg));
			}
			
			
		}
}
