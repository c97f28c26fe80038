/*
 * Mission backend whose begin, completion and failure callbacks do nothing with the mission name
 * or reason.
 */
package com.belletra.thirdparty.report.none;

import com.belletra.thirdparty.report.Mission;

public class Mission_None extends Mission {

	@Override
	public void onBegin(String name) {
	}
	
	@Override
	public void onCompleted(String name) {
	}

	@Override
	public void onFailed(String name, String reason) {
	}
}
