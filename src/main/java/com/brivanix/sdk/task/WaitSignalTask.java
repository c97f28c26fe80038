/*
 * A task that blocks for up to 15 seconds waiting for a signal about a user, fed by
 * SignalDispatcher callbacks, and turns whatever arrived into its result.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmUserHandle;
import com.brivanix.sdk.api.DmWlanUser;
import com.brivanix.sdk.utils.DmLog;

public class WaitSignalTask extends BaseTask implements SignalDispatcher.SignalListener {

	private Object lock;
	/**
	 * Also records the outcome: a positive value means still waiting (in milliseconds), 0 means a
	 * login arrived, and -1 means this user was rejected.
	 */
	private int timeout = 15000;

	private boolean signaled;
	private DmWlanUser user;

	public WaitSignalTask(DmWlanUser user) {
		lock = new Object();
		this.user = user;
	}

	@Override
	public void run() {
		synchronized (lock) {
			// Signals recorded before run starts skip the wait entirely; an interrupted or expired
			// wait simply falls through to the checks below.
			if (!signaled && timeout > 0) {
				try {
					lock.wait(timeout);
				} catch (Exception e) {
				}
			}
		}
		// Cancellation is checked first and yields a failed result with code 0, which stops the
		// group. A positive timeout means nothing arrived and gives code 4. A login gives success,
		// and a rejection gives code 3 with the user stored under wlan_user.
		if (signaled) {
			result.setErrorCode(0);
		} else if (timeout > 0) {
			// timeout
			result.setErrorCode(4);
		} else if (timeout == 0) {
			result.reset();
		} else { // user reject
			result.setErrorCode(3);
			result.putExtra("wlan_user", user);
		}
	}

	@Override
	public void cancel() {
		setSignaled();
	}

	public void setSignaled() {
		synchronized (lock) {
			signaled = true;
			lock.notify();
		}
	}

	@Override
	public void onUserLogin(DmUserHandle userHandle) {
		DmLog.d("WaitSignalTask", "login signal");
		synchronized (lock) {
			timeout = 0;
			lock.notify();
		}
	}

	@Override
	public void onUserResponse(DmWlanUser wlanUser, boolean isGranted) {
		DmLog.d("WaitSignalTask", "resp signal " + isGranted);
		if (!isGranted && wlanUser.equals(user)) {
			synchronized (lock) {
				user = wlanUser;
				// A login already recorded wins over a later rejection.
				if (timeout != 0) {
					timeout = -1;
					lock.notify();
				}
			}
		}
	}
}
