/*
 * Race activity meant for its own process: it restores shared state from the launching intent,
 * sends a reload broadcast when leaving, then exits the process.
 */
package com.galvivia.crazyspeed.main;

import android.content.Intent;
import android.os.Bundle;

import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.play.data.GameData;
import com.belletra.f3d.debug.WLog;

public class RaceActivityWithNewProcess extends RaceActivity {	
	
	@Override
	protected void aftereSwitchingToOtherActivity() {
		super.aftereSwitchingToOtherActivity();
		WLog.d("结束Race进程！");
		// Ends the whole process, so no static state carries over to the next launch.
		System.exit(0);
	}
	
	@Override
	protected void beforeSwitchingToOtherActivity() {
		super.beforeSwitchingToOtherActivity();
		Intent intent = new Intent("com.galvivia.crazyspeed.action.reload");
		WLog.d("send broadcast: " + intent.getAction());
		sendBroadcast(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StaticInit.init(this);	
		// Restored before super.onCreate so the base activity starts with this Console already
		// set.
		GameData gameData = getIntent().getParcelableExtra("gameData");
        Console.setInstance(gameData.getConsole());
		super.onCreate(savedInstanceState);
	}
}
