/*
 * Holds the exchange server settings as constants. The three exchange URLs are built once from
 * SERVER_IP, a path, and fixed ptid and ver query parameters, so callers only add further
 * parameters with "&". The invite-code endpoint is separate and takes its parameters after "?".
 */
package com.galvivia.crazyspeed.exchange;

public final class AppNetConfig {
	public static final String ROOT_PATH = "/exchange/";
	public static String APKFOLDER = "exchange";
	public static final String apkName = "exchange.apk";
	public static final String packageName = "com.wenyu";
	public static final String PT_ID = "WY";
	public static final String VER = "1.36";
	public static final String SERVER_IP = "http://www.exchange-server.example/exchange";
	public static final String SLASH = "/";
	public static final String CHECK_URL = SERVER_IP + "/chkCode?ptid="
			+ PT_ID + "&ver=" + VER;
	public static final String EXCHANGE_SET_USED_URL = SERVER_IP + "/hasUse?ptid="
			+ PT_ID + "&ver=" + VER;
	public static final String EXCHANGE_URL = SERVER_IP + "/exchg?ptid="
			+ PT_ID + "&ver=" + VER;
	public static final String SAVE_PATH = "exchange/";
	public static final String GH_EXCHANGE_URL = "http://www.invite-server.example/apiv1/UseInvCode";
	public static final String GH_SERVER_IP = "http://www.invite-server.example";
}
