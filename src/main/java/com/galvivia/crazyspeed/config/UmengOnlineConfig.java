package com.galvivia.crazyspeed.config;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 功能:
 * <p>
 * 友盟在线参数
 * 
 */
public final class UmengOnlineConfig {
	/** 兑换功能的开关，"open"时显示兑换按钮 */
	private static final String KEY_EXCHANGE = "exchange";

	public static String getExchangeConfig(Context context) {
		return MobclickAgent.getConfigParams(context, KEY_EXCHANGE);
	}
}
