/*
 * Abstract sink for custom events that take a name with an attribute map, plus a helper that
 * builds a one-entry map.
 */
package com.belletra.thirdparty.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class Event {

	/**
	 * 自定义事件，属性
	 * @param event
	 * @param desc
	 */
	public abstract void onEvent(Context context, String event, Map<String, Object> desc);
	
	/**
	 * Capacity 1 fits the single entry; callers may still add more, since a HashMap grows as
	 * needed.
	 */
	public static Map<String, Object> create(String key, String value) {
		Map<String, Object> desc = new HashMap<String, Object>(1);
		desc.put(key, value);
		return desc;
	}
}
