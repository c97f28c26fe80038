/*
 * Sends a code to the exchange server with an HTTP GET and keeps the parsed reply.
 * getExchangeResult resets both result fields and builds the URL through an overridable method,
 * then lets parseResult fill mResult. mUrlResult records whether a reply was received and parsed.
 * Subclasses change the URL and the parsing but reuse this flow.
 */
package com.galvivia.crazyspeed.exchange;

import com.belletra.base.util.StringUtil;
import com.belletra.net.http.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeService {

	public static final int URL_RESULT_OK = 0;
	public static final int URL_RESULT_FAIL = -1;
	protected int mUrlResult = URL_RESULT_FAIL;
	protected int mResult = URL_RESULT_FAIL;

	public int getExchangeResult(String appName, String Code) {
		mResult = URL_RESULT_FAIL;
		mUrlResult = URL_RESULT_FAIL;
		String url = getExchangeUrl(appName, Code);
		System.out.println("url:" + url);
		String result = new HttpRequester().requestByGet(url);
		// A null response, or a parse that throws or returns false, leaves mUrlResult at
		// URL_RESULT_FAIL (-1).
		if (result != null) {
			try {
				if(parseResult(result)) {
					mUrlResult = URL_RESULT_OK;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		System.out.println("mResult:" + mResult);
		return mResult;
	}

	public void setExchangeCodeUsed(String appName, String Code) {
		String url = getExchangeSetUsedUrl(appName, Code);
		System.out.println("url:" + url);
		new HttpRequester().requestByGet(url);
	}

	public boolean isUrlOK() {
		return mUrlResult == URL_RESULT_OK;
	}

	public int getUrlResult() {
		return mUrlResult;
	}

	public int getResult() {
		return mResult;
	}
	
	protected void resultOK() {
		mResult = URL_RESULT_OK;
	}

	protected String getExchangeUrl(String appName, String Code) {
		return HttpUtil.getExchangeUrl(appName, Code);
	}
	
	protected String getExchangeSetUsedUrl(String appName, String Code) {
		return HttpUtil.getExchangeSetUsedUrl(appName, Code);
	}

	protected boolean parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		// "re" holds the status number that Exchange compares with its CODE_ values; for example,
		// 1 means CODE_OK.
		mResult = StringUtil.stringToInt(json.getString("re"));
		return true;
	}
}
