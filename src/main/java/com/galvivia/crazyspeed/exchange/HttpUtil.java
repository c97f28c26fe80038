/*
 * Builds exchange server URLs by adding app and cd query parameters to the fixed AppNetConfig
 * URLs. Both values are inserted as given, without encoding.
 */
package com.galvivia.crazyspeed.exchange;

public class HttpUtil {
    // UTF8 编码
    public final static String UTF8_ENCODING = "UTF-8";

    // gbk 编码
    public final static String GBK_ENCODING = "GBK";

    // default字符集编码
    public final static String DEFAULT_ENCODING = UTF8_ENCODING;
  	
	public static String getCheckUrl(String app, String code) {
		return AppNetConfig.CHECK_URL + "&app=" + app + "&cd=" + code;
	}
	
	public static String getExchangeSetUsedUrl(String app, String code) {
		return AppNetConfig.EXCHANGE_SET_USED_URL + "&app=" + app + "&cd=" + code;
	}
	
	public static String getExchangeUrl(String app, String code) {
		return AppNetConfig.EXCHANGE_URL + "&app=" + app + "&cd=" + code;
	}

	public static String getServerIP() {
		return AppNetConfig.SERVER_IP;
	}
}
