/*
 * Queues HTTP requests keyed by an integer tag and runs them one at a time through TaskRunManager.
 * Each response string goes to a Handler as a Message whose what is the tag. Sending a tag first
 * cancels any running or queued request with that same tag, so only the newest request per tag
 * reaches the handler. Each finished task asks the manager to start the next queued one. For a
 * task cancelled before it starts, the started flag decides whether the task or the canceller
 * advances the queue.
 */
package com.belletra.net.service;

import android.os.Handler;
import android.os.Message;

import com.belletra.base.info.debug.ZLog;
import com.belletra.net.http.HttpRequester;
import com.belletra.net.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;

public class SendMessageManager {
	// 消息的Manager
	private TaskRunManager taskRunManager;
	private static final String LOG_TAG = "NetworkHelper";

	public SendMessageManager() {
		ZLog.d(LOG_TAG, "init SendMessageManager....");
		taskRunManager = new TaskRunManager();
	}

	public void sendMessage(Handler handler, List<NameValuePair> paras, int tag, int method) {
		SendMessageTask sendMessageTask = new SendMessageTask(handler, paras, tag, method);
		// Cancelling happens before the new task is queued, so the new task itself is never
		// matched and removed.
		cancelSendMsg(tag);
		taskRunManager.addTask(sendMessageTask);
	}

	/**
	 * 取消正在执行及队列中所有相同tag的任务
	 */
	private void cancelSendMsg(int tag) {
		ZLog.d(LOG_TAG, "cancelSendMsg tag:" + tag);
		// 正在执行
		boolean runNext = false;
		Runnable current = taskRunManager.getCurrentRunnable();
		Future<?> future = taskRunManager.getFutureTask();
		// runTask clears the future when the queue drains, so a task that already finished last is
		// not cancelled again.
		if (current != null && future != null) {
			if (((SendMessageTask) current).tag == tag) {
				// 发现是同一个tag消息
				ZLog.d(LOG_TAG, "cancel runnable:" + tag);
				// If the task never started, its run body will not call runTask. The compareAndSet
				// below then claims that job here.
				future.cancel(true);
				// 还没开始执行的任务不会再运行，由这里运行下一个
				runNext = ((SendMessageTask) current).started.compareAndSet(false, true);
			}
		}
		// 从队列里面找一下看看有没有，如果有就将其从对列删除
		// 需要遍历taskList遇到同一个tag的就删除
		List<Runnable> tempList = new ArrayList<Runnable>();
		// Matches are collected first and removed afterwards, because removing while iterating
		// would throw ConcurrentModificationException.
		for (Runnable task : taskRunManager.getTaskList()) {
			if (task instanceof SendMessageTask) {
				// 发送消息的任务
				SendMessageTask sendMessageTask = (SendMessageTask) task;
				// 证明是相同的tag的task
				if (sendMessageTask.tag == tag) {
					sendMessageTask.cancel();
					tempList.add(task);
				}
			}
		}
		// 然后删除
		for (Runnable tempTask : tempList) {
			taskRunManager.getTaskList().remove(tempTask);
		}
		// This is true only when this call won the started flag, so the queue is advanced exactly
		// once per cancelled task.
		if (runNext) {
			taskRunManager.runTask();
		}
	}

	/**
	 * 发送消息的线程，值得注意的是，当在HttpUtils执行结束了以后需要处理，否则一直在taskList里面等着
	 */
	private class SendMessageTask implements Runnable {

		// 用来发消息的
		private Handler handler;
		// 参数
		private List<NameValuePair> params;
		// 标签，因为没有同步的返回方法
		public int tag;

		// 1 为POST，其余为GET
		private int method;

		/**
		 * Cleared by cancel and checked both before the request and again before delivery, so a
		 * cancel during the request drops the result.
		 */
		private boolean send = true;

		/**
		 * Lets run and cancelSendMsg agree on which of them starts the next task, and stops the
		 * body from running twice.
		 */
		private final AtomicBoolean started = new AtomicBoolean();

		private SendMessageTask(Handler hd, List<NameValuePair> params, int tag, int method) {
			this.handler = hd;
			this.params = params;
			this.tag = tag;
			this.method = method;
		}

		public void cancel() {
			ZLog.d(LOG_TAG, "cancel task:" + tag);
			send = false;
		}

		@Override
		public void run() {
			// Lost the race to cancelSendMsg, which starts the next task itself.
			if (!started.compareAndSet(false, true)) {
				return;
			}
			ZLog.d(LOG_TAG, "now run send message task!");
			Message msg = Message.obtain();
			msg.what = tag;
			try {
				if (send) {
					ZLog.d(LOG_TAG, "begin send data....");
					String result = null;
					// POST_METHOD selects POST and any other value uses GET. The URL is looked up
					// from the tag.
					if (method == HttpUtil.POST_METHOD) {
						result = new HttpRequester().requestByPost(HttpUtil.getUrlByTag(tag), params);
					} else {
						result = new HttpRequester().requestByGet(HttpUtil.getUrlByTag(tag), params);
					}
					ZLog.d(LOG_TAG, "读取数据:" + result);
					msg.obj = result;
					msg.arg1 = 0;
					if (handler != null && send) {
						ZLog.d(LOG_TAG, "send message");
						handler.sendMessage(msg);
					}
				} else {
					ZLog.d(LOG_TAG, "send message task has been cancel!");
				}

			} catch (Exception e) {
				// On failure the handler still gets the tag, with obj unset when the request
				// itself threw.
				if (handler != null) {
					handler.sendMessage(msg);
				}
				ZLog.e(LOG_TAG, "send messge thread error:" + e);
			}
			// 执行完成一个就需要运行下一个
			taskRunManager.runTask();
		}
	}
}
