/*
 * Base for runnable tasks. Each task owns one TaskResult, created in the constructor and filled by
 * its run(), plus an optional TaskCommand. StateProvider lets a task report a DmConnectionState.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmConnectionState;

public abstract class BaseTask implements Runnable {

    protected TaskResult result;
    private TaskCommand command;

    public BaseTask() {
        result = new TaskResult();
    }

    public void setCommand(TaskCommand command) {
        this.command = command;
    }

    public TaskCommand getCommand() {
        return command;
    }

    /**
     * Request the task to perform necessary clean up and exit the thread.
     * */
    public abstract void cancel();

    public TaskResult getResult() {
        return result;
    }

    public interface StateProvider {
        DmConnectionState getState();
    }

}
