package com.galvivia.crazyspeed.view2d.about;

import android.os.Bundle;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.view2d.init2d.Init;

/**
 * 关于界面
 */
public class About extends BaseActivity {

	public void back(View v) {
		Init.DontPauseBGMusic = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
