package com.brivanix.sdk.task;

import java.util.concurrent.atomic.AtomicInteger;

public class Command {
	public int taskId;
	public int cmd;

	public String message;
	static AtomicInteger idCounter = new AtomicInteger(1);
	public Object data;

	public boolean finished;

	public int progress;

	public int retryCount;

	public Command(int cmd) {
		taskId = idCounter.getAndAdd(1);
		this.cmd = cmd;
	}

	@Override
	public int hashCode() {
		return taskId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Command && taskId == ((Command) o).taskId;
	}
}
