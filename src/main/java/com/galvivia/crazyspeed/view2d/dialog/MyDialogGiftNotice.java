/*
 * Shows a gift notice listing up to three item counts and a get button. The Builder takes a map of
 * counts; create() builds the dialog, fills the rows from the map and, when a listener was set,
 * wires the get button.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.util.Util;

import java.util.HashMap;

public class MyDialogGiftNotice extends MyDialog {

	public MyDialogGiftNotice(Context context) {
		super(context);
	}

	@Override
	protected void onSetContent(LayoutInflater inflater) {
		
	}
	
	
	public static class Builder {
		private Context context;
        DialogInterface.OnClickListener giftGetButton;
        /**
         * Must contain the keys item1, item2 and item3. A missing key makes get return null, and
         * intValue then throws when the dialog is created.
         */
        private HashMap<String, Integer> mHashMap;
		
		public Builder(Context context, HashMap<String, Integer> hashMap) {
			this.context = context;
			mHashMap = hashMap;
		}

		public MyDialogGiftNotice create() {
			final MyDialogGiftNotice dialog = new MyDialogGiftNotice(context);
			
		    this.setContentView(dialog);
		    
			// The listener is read here, so setGiftGetButton must be called before create(). On a
			// click it receives BUTTON_NEGATIVE, and the dialog is then dismissed.
			if (giftGetButton != null) {
				dialog.findViewById(R.id.gift_dialog_get).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						giftGetButton.onClick(dialog, Dialog.BUTTON_NEGATIVE);
						dialog.dismiss();					
					}
				});
			}
			
			return (dialog);
		}
		
		public Builder setGiftGetButton(DialogInterface.OnClickListener listener) {
			this.giftGetButton = listener;
			return this;
		}
		
		private void setContentView(Dialog dialog){
			dialog.setContentView(R.layout.dialog_nromal_gift);
			int item1_num = mHashMap.get("item1").intValue();
			int item2_num = mHashMap.get("item2").intValue();
			int item3_num = mHashMap.get("item3").intValue();
			// A zero count hides the item's row; any other count shows the row and draws the
			// number into its number container. For example, counts 0, 3, 0 show only the second
			// item.
			if(item1_num!=0){
				dialog.findViewById(R.id.gift_item1).setVisibility(View.VISIBLE);	
				ViewGroup num = (ViewGroup)dialog.findViewById(R.id.gift_item1_num);		
				Util.showNum(num, context, item1_num, 1, null);
			}else{
				dialog.findViewById(R.id.gift_item1).setVisibility(View.GONE);	
			}
			if(item2_num!=0){
				dialog.findViewById(R.id.gift_item2).setVisibility(View.VISIBLE);	
				ViewGroup num = (ViewGroup)dialog.findViewById(R.id.gift_item2_num);		
				Util.showNum(num, context, item2_num, 1, null);
			}else{
				dialog.findViewById(R.id.gift_item2).setVisibility(View.GONE);	
			}
			if(item3_num!=0){
				dialog.findViewById(R.id.gift_item3).setVisibility(View.VISIBLE);	
				ViewGroup num = (ViewGroup)dialog.findViewById(R.id.gift_item3_num);		
				Util.showNum(num, context, item3_num, 1, null);
			}else{
				dialog.findViewById(R.id.gift_item3).setVisibility(View.GONE);	
			}
			
		}
	}
}
