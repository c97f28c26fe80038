package com.belletra.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.belletra.base.info.debug.ZLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/***
 * 广播管理类
 */
@SuppressLint("UseSparseArrays")
public class BroadcastReceiverManager {
	/**
	 * 最大开放的接收类型个数
	 */
	private static final int MAX_RECEIVER = 128;

	protected final Context mContext;

	protected Map<Integer, BroadcastReceiver> mMap;

	protected final static String LOG_TAG = "NetworkHelper";

	public BroadcastReceiverManager(Context context) {
		this.mMap = new HashMap<Integer, BroadcastReceiver>(MAX_RECEIVER);
		this.mContext = context;
	}

	/**
	 * 根据接收器的tag值来添加广播接收器
	 * @param tag 接收器的tag值
	 * @param reverse 对应的广播接收器
	 * @return void
	 */
	public final void add(int tag, BroadcastReceiver reverse) {
		this.mMap.put(tag, reverse);
	}

	/**
	 * 广播接收器管理类中是否存在该tag值的接收器
	 * @param tag 广播接收器的tag值
	 * @return boolean
	 */
	public boolean contain(int tag) {
		return this.mMap.containsKey(tag);
	}

	/**
	 * 根据tag值取出广播接收器
	 * @param tag 广播接器的tag值
	 * @return BroadcastReceiver
	 */
	public BroadcastReceiver get(int tag) {
		return this.mMap.get(tag);
	}

	/**
	 * 卸载所有广播接收器
	 * @return void
	 */
	public void unloadAll() {
		for (BroadcastReceiver receiver : this.mMap.values()) {
			this.mContext.getApplicationContext().unregisterReceiver(receiver);
		}
		this.mMap.clear();
	}

	/**
	 * 移除指定tag值的广播接收器
	 * @param tag
	 * @return void
	 */
	protected final void remove(int tag) {
		this.mMap.remove(Integer.valueOf(tag));
	}

	/**
	 * 打印输出所有已注册的广播接收器信息
	 */
	public void printAllObjInfo() {
		Set<Map.Entry<Integer, BroadcastReceiver>> set = mMap.entrySet();
		for (Map.Entry<Integer, BroadcastReceiver> next : set) {
			ZLog.d(LOG_TAG, "name: " + next.getKey());
		}
	}
}
