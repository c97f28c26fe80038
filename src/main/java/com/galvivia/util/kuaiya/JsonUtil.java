package com.galvivia.util.kuaiya;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {

	public static JSONObject TransMapToJson(Map<String, Object> map) {
		return new JSONObject(map);
	}
}
