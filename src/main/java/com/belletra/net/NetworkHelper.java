package com.belletra.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.belletra.base.info.debug.ZLog;
import com.belletra.base.util.JsonUtil;
import com.belletra.base.util.ParcelableJson;
import com.belletra.base.util.SerializableNVP;
import com.belletra.base.util.StringUtil;
import com.belletra.net.http.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 网络请求助手: 启动、销毁网络服务，请求数据和接收请求返回消息的注册与注销
 */
public class NetworkHelper {
	
	private static NetworkHelper mInstance = null; 

	public static BroadcastReceiverManager broadcastReceiverManager;

	protected Context mContext;

	protected final static String LOG_TAG = "NetworkHelper";

	private NetworkHelper(Context context) {
		this.mContext = context;
		//启动联网Service
		Intent intent = new Intent(HttpUtil.NETWORK_SERVICE_INTENT_NAME);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TYPE, HttpUtil.NET_SERVICE_PARAMETERS_CREATE);
		mContext.startService(intent);
	}
	
	/**
	 * 创建NetworkHelper单例
	 * @param context
	 */
	public static void createSingleton(Context context){
		ZLog.d(LOG_TAG, "NetworkHelper createSingleton");
		if (mInstance == null) {
			mInstance = new NetworkHelper(context);
			broadcastReceiverManager = new BroadcastReceiverManager(context);
		}
	}
	
	/**
	 * @return NetworkHelper单例
	 */
	public static NetworkHelper getSingleton(){
		 if(mInstance == null) {   
		       throw new RuntimeException(
		        "should call NetworkHelper.createSingleton() first!");
		    }
		     return mInstance;
	}
	
	public void desdroy(){
		//停止联网Service
		Intent intent = new Intent(HttpUtil.NETWORK_SERVICE_INTENT_NAME);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TYPE, HttpUtil.NET_SERVICE_PARAMETERS_STOP);
		mContext.stopService(intent);
		broadcastReceiverManager.unloadAll();
	}

	/**
	 * 使用Serializable对象申请访问网络
	 * @param claz Serializable对象
	 * @param tag 类型的tag值
	 */
	public void requestByGet(Serializable claz, int tag) {
		Intent intent = new Intent(HttpUtil.NETWORK_SERVICE_INTENT_NAME);
		intent.setPackage(mContext.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable(HttpUtil.NET_SERVICE_PARAMETERS_CLASS, claz);
		intent.putExtras(bundle);
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TYPE,
				HttpUtil.NET_SERVICE_PARAMETERS_CLASS);
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TAG, tag);
		mContext.startService(intent);
	}

	/**
	 * 使用JSONObject对象为参数，集成参数可直接体现在URI中
	 * @param jsonObject JSONObject请求参数
	 * @param tag 类型的tag值
	 */
	public void requestByGet(JSONObject jsonObject, int tag) {
		Intent intent = new Intent(HttpUtil.NETWORK_SERVICE_INTENT_NAME);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(HttpUtil.NET_SERVICE_PARAMETERS_LIST,
						(Serializable) JsonUtil.jsonObjectToList(jsonObject));
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TYPE,
				HttpUtil.NET_SERVICE_PARAMETERS_LIST);
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TAG, tag);
		mContext.startService(intent);
	}

	/**
	 * 使用参数对Vector、ArrayList为参数，集成参数可直接体现在URI中
	 * @param list
	 * @param tag
	 */
	public void requestByGet(List<SerializableNVP> list, int tag) {
		Intent intent = new Intent(HttpUtil.NETWORK_SERVICE_INTENT_NAME);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(HttpUtil.NET_SERVICE_PARAMETERS_LIST,
				(Serializable) list);
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TYPE,
				HttpUtil.NET_SERVICE_PARAMETERS_LIST);
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TAG, tag);
		mContext.startService(intent);
	}

	/**
	 * 使用参数对Vector、ArrayList为参数，集成参数可直接体现在URI中
	 * @param list
	 * @param tag
	 */
	public void requestByGet(ArrayList<SerializableNVP> list, int tag) {
		Intent intent = new Intent(HttpUtil.NETWORK_SERVICE_INTENT_NAME);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TYPE,
				HttpUtil.NET_SERVICE_PARAMETERS_LIST);
		intent.putExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TAG, tag);
		intent.putExtra(HttpUtil.NET_SERVICE_PARAMETERS_LIST, list);
		mContext.startService(intent);
	}

	/**
	 * 注册指定tag值的网络请求返回广播接收器
	 * @param tag 请求接收类型
	 * @param cb 请求反馈
	 */
	public void dynamicRegisterBroadcast(final int tag, final NetworkCallback cb) {
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction(HttpUtil.BROADCAST_ACTION_FILTER_PUBLIC_PREFIX+ tag);
		if (!broadcastReceiverManager.contain(tag)) {
			BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().contains(HttpUtil.BROADCAST_ACTION_FILTER_PUBLIC_PREFIX)) {
						String tagString = intent.getAction().substring(HttpUtil.BROADCAST_ACTION_FILTER_PUBLIC_PREFIX.length());
						ParcelableJson parcelableJson = (ParcelableJson) intent.getParcelableExtra(HttpUtil.INTENT_BROADCAST_PARAMETERS_MESSAGE);
						cb.onCallback(StringUtil.stringToInt(tagString), parcelableJson.getParcelableJson());
						ZLog.d(LOG_TAG, "parcelableJson = " + parcelableJson.toString());
					}
				}
			};
			broadcastReceiverManager.add(tag, broadcastReceiver);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.getApplicationContext().registerReceiver(broadcastReceiver, dynamic_filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.getApplicationContext().registerReceiver(broadcastReceiver, dynamic_filter);
			}
		}
	}

	/**
	 * 取消指定tag的网络请求返回广播
	 * @param tag
	 */
	public void dynamicUnregisterBroadcast(final int tag){
		if(broadcastReceiverManager.contain(tag)){
			mContext.getApplicationContext().unregisterReceiver(broadcastReceiverManager.get(tag));
			broadcastReceiverManager.remove(tag);
		}
	}

}
