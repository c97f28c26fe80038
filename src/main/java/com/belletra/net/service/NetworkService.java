package com.belletra.net.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.belletra.base.info.debug.ZLog;
import com.belletra.base.util.ParcelableJson;
import com.belletra.net.http.HttpUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 联网Service: 取出NetworkHelper放在Intent中的请求，交给SendMessageManager按tag请求服务器，
 * 把返回的json以广播(BROADCAST_ACTION_FILTER_PUBLIC_PREFIX + tag，参数msg)发回
 */
public class NetworkService extends Service {

	private static final String LOG_TAG = "NetworkHelper";

	private SendMessageManager sendMessageManager;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(HttpUtil.BROADCAST_ACTION_FILTER_PUBLIC_PREFIX + msg.what);
			intent.setPackage(getPackageName());
			intent.putExtra(HttpUtil.INTENT_BROADCAST_PARAMETERS_MESSAGE, new ParcelableJson((String) msg.obj));
			sendBroadcast(intent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		sendMessageManager = new SendMessageManager();
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String type = intent == null ? null : intent.getStringExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TYPE);
		ZLog.d(LOG_TAG, "NetworkService start: " + type);
		if (HttpUtil.NET_SERVICE_PARAMETERS_LIST.equals(type)) {
			List<NameValuePair> list = (List<NameValuePair>) intent.getSerializableExtra(HttpUtil.NET_SERVICE_PARAMETERS_LIST);
			int tag = intent.getIntExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TAG, 0);
			sendMessageManager.sendMessage(handler, list, tag, HttpUtil.GET_METHOD);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
