/*
 * Task for the idle state: running it only marks its result successful again, and cancelling it
 * does nothing.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmConnectionState;

public class IdleTask extends BaseTask implements BaseTask.StateProvider {

	@Override
	public void run() {
		result.reset();
	}

	@Override
	public void cancel() {
	}

	@Override
	public DmConnectionState getState() {
		return DmConnectionState.STATE_IDLE;
	}
}
