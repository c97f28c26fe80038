package com.belletra.thirdparty.report;

/**
 * 分析引擎：任务
 */
public abstract class Mission {

	/**
	 * 开始任务
	 * @param name
	 */
	public abstract void onBegin(String name);
	
	/**
	 * 完成任务
	 * @param name
	 */
	public abstract void onCompleted(String name);
	
	/**
	 * 任务失败
	 * @param name
	 * @param reason
	 */
	public abstract void onFailed(String name, String reason);
}
