/*
 * Holds an ordered list of tasks that share one command and hands them out one at a time. The
 * runner calls nextTask repeatedly, and the group stops advancing as soon as the current task's
 * result is not successful. getResult and getErrorCode then report that failing task.
 */
package com.brivanix.sdk.task;

import java.util.ArrayList;
import java.util.List;

public class TaskGroup {
	private TaskCommand command;
	private List<BaseTask> tasks;
	private BaseTask currentTask;
	private int nextIndex;

	public TaskGroup(TaskCommand cmd) {
		tasks = new ArrayList<BaseTask>();
		nextIndex = 0;
		this.command = cmd;
	}

	public TaskCommand getCommand() {
		return command;
	}

	public void addTask(BaseTask task) {
		task.setCommand(command);
		tasks.add(task);
	}

	public void cancelAll() {
		for (BaseTask task : tasks) {
			task.cancel();
		}
	}

	/**
	 * get the result of the current task, or an empty result if no task has
	 * been started yet
	 */
	public TaskResult getResult() {
		return currentTask != null ? currentTask.getResult() : new TaskResult();
	}

	public int getErrorCode() {
		return currentTask != null ? currentTask.getResult().getErrorCode() : 0;
	}

	public BaseTask getCurrentTask() {
		return currentTask;
	}

	/**
	 * Returns null both when every task has been handed out and when the current one failed; e.g.
	 * with three tasks where the second fails, the third is never returned.
	 */
	public BaseTask nextTask() {
		BaseTask next = null;
		if ((currentTask == null || currentTask.getResult().isSuccess())
				&& nextIndex < tasks.size()) {
			currentTask = tasks.get(nextIndex++);
			next = currentTask;
		}
		return next;
	}
}
