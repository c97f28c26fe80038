/*
 * Empty base class for task option types such as HotspotExtendConfig.
 */
package com.brivanix.sdk.task;

/**
 * 任务参数的基类
 */
public class TaskOptions {
    public TaskOptions() {

    }

}
