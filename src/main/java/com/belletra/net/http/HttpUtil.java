package com.belletra.net.http;

import com.belletra.base.info.debug.ZLog;
import com.belletra.base.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class HttpUtil {
	//------------------------------------------------收发有关的宏--------------------------------------------------

	public final static String BROADCAST_ACTION_FILTER_PUBLIC_PREFIX = "com.belletra.jsbc.network.";

	public final static String DEFAULT_ENCODING = "UTF-8";

	public static final String UTF8_ENCODING = "UTF-8";

	public static final String GBK_ENCODING = "GBK";
	
	public static final String NETWORK_SERVICE_INTENT_NAME = "com.belletra.net.service.NetworkService";

	public static final String NET_SERVICE_PARAMETERS_CREATE = "create";
	
	public static final String NET_SERVICE_PARAMETERS_STOP = "stop";

	public static final String NET_SERVICE_PARAMETERS_CLASS = "claz";

	public static final String NET_SERVICE_PARAMETERS_LIST = "list";

	public static final String NET_SERVICE_PARAMETERS_JSON = "json";

	public final static int REQUEST_TIMEOUT = 5 * 1000;

	public final static int SO_TIMEOUT = 8 * 1000;

	public static final int GET_METHOD = 0;

	public static final int POST_METHOD = 1;

	public static final String INTENT_SERVICE_PARAMETERS_TYPE = "type";

	public static final String INTENT_SERVICE_PARAMETERS_CLASS = "claz";

	public static final String INTENT_SERVICE_PARAMETERS_LIST = "list";

	public static final String INTENT_SERVICE_PARAMETERS_JSON = "json";

	public static final String INTENT_SERVICE_PARAMETERS_TAG = "tag";

	public static final String INTENT_BROADCAST_PARAMETERS_MESSAGE = "msg";

	private static final String LOG_TAG = "NetworkHelper";

	//请求路径的拼装
	public static String getReportServerIP(){
		return "http://report.example/greport";
	}
	
	public static String getUrlByTag(int tag){
		
		String tmp = null;
		switch (tag){
			case 2:
			case 5:
			case 3:
			case 4:
			case 6:
			case 12:
			case 10:
			case 11:
				tmp = getReportServerIP() + "/taskCmm.php?ver=V141110";
				break;
			case 1001:
				tmp = getReportServerIP() + "/regAcc.php?ver=V141110";
				break;
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:	
				tmp = getReportServerIP() + "/behRep.php?ver=V141110";
				break;
			case 1201:
				tmp = getReportServerIP() + "/getCfg?ver=V141110";
				break;
			case 1301:
			case 1302:
				tmp = getReportServerIP() + "/noticeCmm.php?ver=V141110";
				break;	
			case 1401:
				tmp = getReportServerIP() + "/payGift.php?ver=V141110";
				break;
			default :
				break;
		}
		return tmp; 
	}
	
	public static String encodeParameters(List<NameValuePair> params)
			throws HttpException {
		String paramStr;
		if (params == null || params.size() == 0)
			paramStr = null;
		else {
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < params.size(); i++) {
				if (0 != i)
					buff.append("&");
				try {
					buff.append(
							URLEncoder.encode(params.get(i).getName(),
									DEFAULT_ENCODING))
							.append("=")
							.append(URLEncoder.encode(params.get(i).getValue(),
									DEFAULT_ENCODING));
				} catch (UnsupportedEncodingException neverHappen) {
					throw new HttpException(neverHappen.getMessage(),
							neverHappen);
				}
			}
			paramStr = buff.toString();
		}
		return paramStr;
	}

	public static Object urlEncodeClass(Object bean) {
		Object result = bean;
		if (bean != null) {
			Class clazz = bean.getClass();
			for (Field field : clazz.getDeclaredFields()) {
				if(field.getType()==String.class){
					field.setAccessible(true);
					String value = null;
					try {
						value = (String) field.get(bean);
						if (!StringUtil.isBlank(value)) {
							field.set(bean, URLEncoder.encode(value, DEFAULT_ENCODING));
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					ZLog.d(LOG_TAG, "urlEncodeClass value:"+value);
				}
			}
		}
		return result;
	}

	public static Object urlDecodeClass(Object bean) {
		Object result = bean;
		if (bean != null) {
			Class clazz = bean.getClass();
			for (Field field : clazz.getDeclaredFields()) {
				if(field.getType()==String.class){
					field.setAccessible(true);
					String value = null;
					try {
						value = (String) field.get(bean);
						if (!StringUtil.isBlank(value)) {
							field.set(bean, URLDecoder.decode(value, DEFAULT_ENCODING));
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					ZLog.d(LOG_TAG, "urlDecodeClass value:"+value);
				}
			}
		}
		return result;
	}
	
}
