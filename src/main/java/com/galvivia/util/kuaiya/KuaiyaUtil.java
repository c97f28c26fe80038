package com.galvivia.util.kuaiya;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KuaiyaUtil {
	
	private static final String COMPANY_NAME = "acme";
	private static final String server_url = "http://api.vendor.example/v3/biz/thirdpart";
	
	public static void doAction(final Context context , final String name , final int category) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name",name);
		params.put("version", DeviceUtil.getAppVersionCode(context));
		params.put("pkg", DeviceUtil.getPackageName(context));
		params.put("md5","");
		params.put("size",0);
		params.put("time",DeviceUtil.getAppFirsttime(context));
		params.put("company", COMPANY_NAME);
		params.put("category", category);
		params.put("imei", DeviceUtil.getImei(context));
		params.put("mac",DeviceUtil.getMac());
		params.put("osv",Build.VERSION.RELEASE);
		params.put("ven",Build.MANUFACTURER);
		params.put("md",DeviceUtil.getModel());
		
		final JSONObject mJsonObject = JsonUtil.TransMapToJson(params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequester req = new HttpRequester();
				req.requestByPost(server_url, mJsonObject.toString());
			}
		}).start();
	}
}
