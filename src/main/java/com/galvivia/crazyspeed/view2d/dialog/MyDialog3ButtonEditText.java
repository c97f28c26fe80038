/*
 * Three-button dialog with a text field: the layout is installed during construction, getName
 * returns the typed text and setHint changes the placeholder.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.galvivia.crazyspeed.R;

public class MyDialog3ButtonEditText extends MyDialog3Button {

	public MyDialog3ButtonEditText(Context context) {
		super(context);
	}
    
	public String getName() {
		EditText name = (EditText) findViewById(R.id.challenge_name);
		
		String nameStr = name.getText().toString();
		
		return nameStr;
	}
	
	public void setHint(String hint) {
		// A null hint is ignored, which leaves the layout's own hint in place.
		if (hint != null) {
			EditText editText = (EditText) findViewById(R.id.challenge_name);
			editText.setHint(hint);
		}
	}

	@Override
	protected void onSetContent(LayoutInflater inflater) {
		setContentView(R.layout.dialog_3button_edittext);
	}

}
