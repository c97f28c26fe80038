package com.belletra.base.util;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class JsonUtil {

	/**
	 * JSONObject的每个键值转为一个参数对
	 */
	public static ArrayList<SerializableNVP> jsonObjectToList(JSONObject json) {
		ArrayList<SerializableNVP> list = new ArrayList<SerializableNVP>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			list.add(new SerializableNVP(key, String.valueOf(json.opt(key))));
		}
		return list;
	}
}
