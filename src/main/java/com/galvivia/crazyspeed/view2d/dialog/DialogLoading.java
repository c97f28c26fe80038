/*
 * Shows a loading dialog that cannot be cancelled. The Builder inflates a progress layout when it
 * is constructed, and create() builds the dialog with the loding style, caps the progress bar at
 * 100 and installs that already inflated view as the content.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galvivia.crazyspeed.R;

/***
 * Non-cancelable loading dialog that swallows the search key.
 */
public class DialogLoading extends Dialog {

	public DialogLoading(Context context, int theme) {
		super(context, theme);
		
		this.setCancelable(false);
		// Returning true for key code 84, which the class comment calls the search key, consumes
		// it. Every other key returns false and gets default handling, but back still cannot
		// dismiss the dialog because it is not cancelable.
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
              if(keyCode == 84){
					return true;
				}
				return false;
			}
		});
		
	}

	/**
	 * Builder that inflates the loading layout and creates a DialogLoading.
	 */
	public static class Builder {
		private Context context;
		public View layout;
		
		public Builder(Context context) {
			this.context = context;
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout) inflater.inflate(R.layout.loading, null);
		}

		public DialogLoading create() {
			DialogLoading dialog = new DialogLoading(context, R.style.loding);
			setContentLayout(dialog);
			return dialog;
		}
		public View getLayout(){
			return layout;
		}
		private void setContentLayout(Dialog dialog) {
			((ProgressBar) layout.findViewById(R.id.progressBar)).setMax(100);		
			dialog.setContentView(layout);
		}
		
	}
}
