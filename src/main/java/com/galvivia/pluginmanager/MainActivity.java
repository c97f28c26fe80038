/*
 * Activity that shows the activity_main layout on creation; its onResume only calls the
 * superclass.
 */
package com.galvivia.pluginmanager;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
