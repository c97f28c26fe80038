/*
 * Talks to the invite-code server: it builds its request URL from the code alone and reads
 * rtnCode, type and coin from the JSON reply. A reply without rtnCode counts as unparsed.
 * Otherwise resultOK sets mResult to 0, and a missing type or coin leaves mOId null or mNum at 0.
 * The set-used URL still comes from the base class.
 */
package com.galvivia.crazyspeed.exchange;

import org.json.JSONException;
import org.json.JSONObject;

public class GHExchangeService extends ExchangeService {
	
	protected String mResCode;
	protected String mOId;
	protected int mNum;

	public GHExchangeService() {
		super();
	}
	
	protected String getExchangeUrl(String appName, String Code) {
	    String url = AppNetConfig.GH_EXCHANGE_URL + "?inviteCode="+Code;
	    url += "&appId=YOUR_APP_ID";
	    
		return url;
	}	
	
	protected boolean parseResult(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		String key = "rtnCode";
		
		boolean result = true;
		if (!json.has(key)) {
			result = false;
		} else {
			mResCode = json.getString(key);
			key = "type";
			if (json.has(key)) {
				mOId = json.getString(key);
			}
			key = "coin";
			if (json.has(key)) {
				mNum = json.getInt(key);				
			}
			resultOK();
		}

		return result;
	}
	
	public String getResultCode() {
		return mResCode;
	}
	
	public String getOId() {
		return mOId;
	}

	public int getNum() {
		return mNum;
	}
}
