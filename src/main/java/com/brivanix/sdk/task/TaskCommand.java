/*
 * Holds one command with its type, payload and progress fields; each instance takes a unique id
 * from a shared counter, and equality and hashing use only that id.
 */
package com.brivanix.sdk.task;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskCommand {
	public int id;
	public int type;
	public String password;
	public boolean clearSsid;
	public int reason;

	public String message;
	static AtomicInteger idCounter = new AtomicInteger(1);
	public Object data;

	public boolean finished;

	public int progress;

	public int retryCount;

	public TaskCommand(int cmd) {
		// The atomic increment keeps ids distinct across threads, so the first command gets 1 and
		// the next gets 2.
		id = idCounter.getAndAdd(1);
		this.type = cmd;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaskCommand && id == ((TaskCommand) o).id;
	}
}
