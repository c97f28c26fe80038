/*
 * Mutable outcome of one task: a success flag, an error code and optional named extras, whose map
 * is created on the first putExtra.
 */
package com.brivanix.sdk.task;

import java.util.HashMap;

public class TaskResult {
	private boolean success;
	private int errorCode;
	private HashMap<String, Object> extras;

	public TaskResult() {
		success = true;
	}

	/**
	 * Any call marks failure, even with code 0.
	 */
	public void setErrorCode(int errCode) {
		success = false;
		errorCode = errCode;
	}

	/**
	 * Only restores success; the last error code and any extras stay.
	 */
	public void reset() {
		success = true;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Object get(String name) {
		return extras == null ? null : extras.get(name);
	}

	public void putExtra(String name, Object obj) {
		if (extras == null) {
			extras = new HashMap<String, Object>();
		}
		extras.put(name, obj);
	}

	@Override
	public String toString() {
		return "Result:" + success + " error code:" + errorCode;
	}
}
