/*
 * Forwards user-login and user-response signals to a single listener, each kind gated by its own
 * flag. Both flags start false, and reset clears them and the listener, so nothing is delivered
 * until setListener and the matching setUserEnabled or setWlanEnabled have been called. Every
 * method synchronizes on this object.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmUserHandle;
import com.brivanix.sdk.api.DmWlanUser;

public class SignalDispatcher {

	private SignalListener listener;
	private boolean userEnabled;
	private boolean wlanEnabled;

	public SignalDispatcher() {
	}

	public synchronized void reset() {
		userEnabled = false;
		wlanEnabled = false;
		listener = null;
	}

	public synchronized void setListener(SignalListener callback) {
		listener = callback;
	}

	/**
	 * The listener runs while this dispatcher's monitor is held, so any other thread calling into
	 * the dispatcher blocks until the callback returns.
	 */
	public synchronized void dispatchUserLogin(DmUserHandle userHandle) {
		if (userEnabled && listener != null) {
			listener.onUserLogin(userHandle);
		}
	}

	public synchronized void dispatchUserResponse(DmWlanUser user,
			boolean isGranted) {
		if (wlanEnabled && listener != null) {
			listener.onUserResponse(user, isGranted);
		}
	}

	public synchronized void setUserEnabled(boolean en) {
		userEnabled = en;
	}

	public synchronized void setWlanEnabled(boolean en) {
		wlanEnabled = en;
	}

	public interface SignalListener {
		public void onUserLogin(DmUserHandle userHandle);

		public void onUserResponse(DmWlanUser user, boolean isGranted);
	}
}
