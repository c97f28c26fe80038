package com.belletra.f3d.resource;

import android.content.Context;

import com.belletra.f3d.debug.WLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 所有资源加载器的基类<br>
 * 实现资源的添加、删除、获取<br>
 * 
 * @param <T>
 *            资源类型
 */
public abstract class ResourceLoader<T> {
	/**
	 * This is only the initial map capacity; the map grows beyond 128 entries.
	 */
	private static final int MAX_RESOURCE = 128;

	protected Map<String, T> mMap = new HashMap<String, T>(
			MAX_RESOURCE);

	protected final Context mContext;

	public ResourceLoader(Context context) {
		mContext = context;
	}

	/**
	 * 添加一个类型为type的资源
	 * 
	 * @param name
	 *            资源名称
	 * @param obj
	 *            资源
	 */
	public final void add(String name, T obj) {
		// A second add with the same name replaces the earlier entry.
		mMap.put(name, obj);
	}

	/**
	 * 判断资源列表中是否存在指定名字的资源
	 * 
	 * @param id
	 *            资源名称
	 */
	public boolean contain(String id) {
		return mMap.containsKey(id);
	}

	/**
	 * 获取指定名字的资源
	 * 
	 * @param id
	 *            资源名称
	 */
	public T get(String id) {
		// Returns null for an unknown name. Use contain to tell that apart from a stored null.
		return mMap.get(id);
	}

	/**
	 * 打印所有资源信息
	 */
	public void printAllObjInfo() {
		Set<Map.Entry<String, T>> set = mMap.entrySet();
		for (Map.Entry<String, T> e : set) {
			WLog.d("Res " + getResType() + ", name: " + e.getKey());
		}
	}

	/**
	 * 卸载指定的资源
	 * 
	 * @param name
	 *            资源名称
	 */
	public abstract void unload(String name);

	/**
	 * 卸载所有的资源
	 */
	public void unloadAll() {
		// This only empties the map; the resources themselves are not released here.
		mMap.clear();
	}

	/**
	 * 移除指定名字为name的资源（所占内存没有立即释放，等待垃圾回收机制回收）<br>
	 * 
	 * <b>注意：此方法不会影响原始的资源</b>
	 * 
	 * @param name
	 *            资源名称
	 */
	protected final void remove(String name) {
		mMap.remove(name);
	}

	/**
	 * 获取该加载器加载资源的类型字符串
	 */
	protected abstract String getResType();

}
