/*
 * Queues Runnables on a single-thread executor so that only one task submitted through addTask or
 * runTask is marked running at a time. addTask submits the task at once when the list is empty and
 * nothing is running; otherwise it appends it. runTask clears the running state and submits the
 * oldest queued task, so each task must be followed by a runTask call to keep the queue moving.
 * submit bypasses the queue.
 */
package com.belletra.net.service;

import com.belletra.base.info.debug.ZLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskRunManager{
	private List<Runnable> taskList;
	private ExecutorService executorService;
	private Future<?> futureTask;
	private Runnable currentRunnable;
	
	/**
	 * Stays true from submission until runTask is next called, not merely until the task ends.
	 */
	private volatile boolean running = false;
	private static final String LOG_TAG = "NetworkHelper";
	public TaskRunManager() {
		taskList = new CopyOnWriteArrayList<Runnable>();
		executorService = Executors.newSingleThreadExecutor();
	}

	public List<Runnable> getTaskList() {
		return taskList;
	}

	public void addTask(Runnable runnable) {
		ZLog.d(LOG_TAG, "addTask(runnable)...task size:" + taskList.size() + " runing:" + running
				+ " task type:" + String.valueOf(runnable.getClass()));
		synchronized (taskList) {
			// Both checks are needed, because an empty list alone would start a second task while
			// one is still marked running.
			if (taskList.isEmpty() && !running) {
				ZLog.d(LOG_TAG, "taskList isEmpty,run it");
				running = true;
				currentRunnable = runnable;
				futureTask = executorService.submit(runnable);
			} else {
				taskList.add(runnable);
			}
		}
		ZLog.d(LOG_TAG, "addTask(runnable) done... .task size:" + taskList.size());
	}

	public Future submit(Runnable task) {
		Future result = null;
		// Returns null instead of throwing when the task is null or the executor no longer accepts
		// work.
		if (!executorService.isTerminated() && !executorService.isShutdown() && task != null) {
			result = executorService.submit(task);
		}
		return result;
	}

	public void runTask() {
		ZLog.d(LOG_TAG, "runTask()...task size:" + taskList.size());
		synchronized (taskList) {
			// 这里需要将任务运行标记为false
			running = false;
			futureTask = null;
			if (!taskList.isEmpty()) {
				// 取出一个来运行
				Runnable runnable = taskList.get(0);
				taskList.remove(0);
				running = true;
				currentRunnable = runnable;
				futureTask = executorService.submit(runnable);
			}
		}
		ZLog.d(LOG_TAG, "runTask()...done task size:" + taskList.size());
	}

	public Future<?> getFutureTask() {
		return futureTask;
	}

	public Runnable getCurrentRunnable() {
		return currentRunnable;
	}
}
