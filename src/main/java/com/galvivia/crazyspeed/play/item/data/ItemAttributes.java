package com.galvivia.crazyspeed.play.item.data;

import android.util.SparseArray;

/**
 * 道具属性，根据道具类型映射具体数值和属性对象
 */
abstract class ItemAttributes {
	/** 道具配置属性 */
	protected final SparseArray<Object>	mAttributes	= new SparseArray<Object>();

	/**
	 * 构造函数，初始化一组默认配置对象
	 */
	ItemAttributes() {
		initAttributes();
	}

	/**
	 * 获取道具配置属性
	 * 
	 * @param itemType
	 *            道具类型
	 * @return 道具属性对象
	 */
	final Object get(int itemType) {
		return mAttributes.get(itemType);
	}

	/**
	 * 初始化所有道具配置属性
	 */
	protected abstract void initAttributes();
}
