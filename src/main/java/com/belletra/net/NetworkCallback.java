package com.belletra.net;

import org.json.JSONObject;

/**
 * 接收请求反馈
 */
public interface NetworkCallback {
	void onCallback(int arg, JSONObject json);
}
