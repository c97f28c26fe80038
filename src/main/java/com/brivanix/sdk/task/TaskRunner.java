/*
 * Worker thread that runs the tasks of whichever group setGroup installed, one after another, and
 * reports each finished task and then the group's end to the listener. All access to the group
 * goes through lock. A task runs outside the lock, so cancelCurrentGroup can reach a task that is
 * still running.
 */
package com.brivanix.sdk.task;

public class TaskRunner extends Thread {
	private Object lock;
	private boolean stopped;
	private TaskGroup currentGroup;
	private TaskListener listener;

	public TaskRunner(TaskListener listener) {
		super("task_runner");
		this.listener = listener;
		lock = new Object();
	}

	public void clearGroup(TaskGroup taskGroup) {
		synchronized (lock) {
			if (currentGroup == taskGroup) {
				currentGroup = null;
			}
		}
	}

	public void setGroup(TaskGroup taskGroup) {
		synchronized (lock) {
			currentGroup = taskGroup;
			lock.notifyAll();
		}
	}

	public boolean isIdle() {
		synchronized (lock) {
			return currentGroup == null;
		}
	}

	public void cancelCurrentGroup() {
		synchronized (lock) {
			if (currentGroup != null) {
				currentGroup.cancelAll();
			}
		}
	}

	@Override
	public void run() {
		while (!stopped) {
			BaseTask task = null;
			// With no next task, the runner reports completion under the lock and sleeps until
			// setGroup notifies. The group stays installed, so unless clearGroup or setGroup
			// replaces it, a later wake-up finds it still exhausted and reports completion again.
			synchronized (lock) {
				if (currentGroup != null) {
					task = currentGroup.nextTask();
				}
				if (task == null) {
					if (currentGroup != null) {
						listener.onGroupCompleted(currentGroup);
					}
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			if (task != null) {
				task.run();
				listener.onTaskCompleted(task);
			}
		}
	}

	@Override
	public void interrupt() {
		super.interrupt();
		// The loop checks the flag only at its top, so a task already running finishes first;
		// super.interrupt ends a pending wait through InterruptedException.
		stopped = true;
	}

	public interface TaskListener {
		public void onGroupCompleted(TaskGroup group);

		public void onTaskCompleted(BaseTask task);
	}
}
