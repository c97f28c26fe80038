/*
 * Wraps Apache HttpClient for simple GET and POST calls, and each call builds a fresh
 * DefaultHttpClient with a 5 s connect and 8 s read timeout. GET variants turn a list of
 * name/value pairs into an ampersand-prefixed fragment appended to the URL. POST variants send
 * either a form-encoded list or a raw string body, both in UTF-8. Only a 200 status yields a
 * result: the string methods return the body decoded as UTF-8 and the stream method returns the
 * open response stream. Any other status, or a caught exception, gives null.
 */
package com.galvivia.pluginmanager.http;

import android.util.Log;

import com.galvivia.pluginmanager.utils.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**********************************************
 *
 * HTTP请求封装类
 */
public class HttpRequester {
	private static final String LOG_TAG = "HttpRequester";
	/**
	 * Connection timeout in milliseconds, applied together with the socket-read timeout below in
	 * setClientParams.
	 */
	public static final int REQUEST_TIMEOUT=5000; //设置请求超时5秒钟
	public static final int SO_TIMEOUT=8000; //设置等待数据超时八秒钟
	public static final String GBK_ENCODING = "GBK";
	public static final String UTF8_ENCODING = "UTF-8";
	public static final String DEFAULT_ENCODING = UTF8_ENCODING;

	public HttpRequester() {
	}

	/************************************************
	 *                                               *
	 *             GET TYPE SOLUTIONS                *
	 *                                               *
	 ************************************************/
	/* get type actions */
	public String requestByGet(String url) {
		return requestByGet(url, null);
	}

	public String requestByGet(String url, List<NameValuePair> params) {
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		setClientParams(httpClient);
		try {
			// getParams returns null for a null or empty list, which leaves the url unchanged.
			// Otherwise the fragment is concatenated as is, with no '?' added here: base "p?x=1"
			// with pair (y,2) becomes "p?x=1&y=2".
			String paramsSting = getParams(params);
			if(paramsSting != null && paramsSting.length() > 0)
				url = url.concat(paramsSting);
			Log.d(LOG_TAG, "requestByGet url:"+url);
			httpGet.setURI(new URI(url));
			Log.d(LOG_TAG, "httpGet:"+httpGet);
			HttpResponse response = httpClient.execute(httpGet);
			Log.d(LOG_TAG, "response:"+response);
			// Any status other than 200, including other 2xx codes, leaves result null and is only
			// logged.
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(),
						DEFAULT_ENCODING);
			} else {
				Log.d(LOG_TAG, "response.StatusCode:"+response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			Log.e(LOG_TAG, "requestByGet ClientProtocolException:" + e.getMessage());
		} catch (IOException e) {
			Log.e(LOG_TAG, "requestByGet IOException:" + e.getMessage());
		} catch (URISyntaxException e) {
			Log.e(LOG_TAG, "requestByGet URISyntaxException:" + e.getMessage());
		} catch(Exception e){
			// Other runtime exceptions are also caught here and handed to LogHelper, so this
			// method returns null instead of throwing.
			LogHelper.catchExceptions(e);
		}
		return result;
	}

	/************************************************
	 *                                               *
	 *            POST TYPE SOLUTIONS                *
	 *                                               *
	 ************************************************/
	/* post type actions */
	public String requestByPost(String url, List<NameValuePair> params) {
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost();
		setClientParams(httpClient);
		try {
			httpPost.setURI(new URI(url));
			// The form entity URL-encodes every pair in UTF-8 and becomes the request body.
			HttpEntity params_entity = new UrlEncodedFormEntity(params,
					DEFAULT_ENCODING);
			httpPost.setEntity(params_entity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), DEFAULT_ENCODING);
			} else {
				Log.d(LOG_TAG, "response.StatusCode:" + response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			Log.e(LOG_TAG, "requestByPost ClientProtocolException:" + e.getMessage());
		} catch (IOException e) {
			Log.e(LOG_TAG, "requestByPost IOException:" + e.getMessage());
		} catch (URISyntaxException e) {
			Log.e(LOG_TAG, "requestByPost URISyntaxException:" + e.getMessage());
		} finally {
			// Runs after the body has been read into a String, so shutting down the connection
			// manager releases the client's connections without losing the result.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	public String requestByPost(String url, String body) {
		String result = null;
		Log.d(LOG_TAG, "requestByPost  for body!");
		Log.d(LOG_TAG, "data--"+body);
		Log.d(LOG_TAG, "url:"+url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost();
		setClientParams(httpClient);
		try {
			httpPost.setURI(new URI(url));
			// The body string is sent unchanged as the raw entity, encoded as UTF-8.
			httpPost.setEntity(new StringEntity(body,DEFAULT_ENCODING));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), DEFAULT_ENCODING);
			} else {
				Log.d(LOG_TAG, "response.StatusCode:"
						+ response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			Log.e(LOG_TAG,
					"requestByPost ClientProtocolException:" + e.getMessage());
		} catch (IOException e) {
			Log.e(LOG_TAG, "requestByPost IOException:" + e.getMessage());
		} catch (URISyntaxException e) {
			Log.e(LOG_TAG, "requestByPost URISyntaxException:" + e.getMessage());
		} finally {
			// As in the form variant, the response has already been fully read when the client is
			// shut down.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/************************************************
	 *                                               *
	 *          STREAM with GET TYPE SOLUTIONS       *
	 *                                               *
	 ************************************************/
	/* get type actions */
	public InputStream streamRequestByGet(String url) {
		return streamRequestByGet(url, null);
	}

	public InputStream streamRequestByGet(String url, List<NameValuePair> params) {
		InputStream inputStream = null;
		Log.d(LOG_TAG, "url:"+url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		setClientParams(httpClient);
		try {
			String paramsSting = getParams(params);
			if(paramsSting != null && paramsSting.length() > 0)
				url = url.concat(paramsSting);
			httpGet.setURI(new URI(url));
			Log.d(LOG_TAG, "httpGet:"+httpGet);
			HttpResponse response = httpClient.execute(httpGet);
			Log.d(LOG_TAG, "response:"+response);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The live content stream is returned while the connection is still open, and the
				// client is not shut down here because that would close the stream. The caller
				// owns the stream and has to close it when done.
				inputStream = response.getEntity().getContent();
			} else {
				Log.d(LOG_TAG, "response.StatusCode:"+response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			Log.e(LOG_TAG, "requestByGet ClientProtocolException:" + e.getMessage());
		} catch (IOException e) {
			Log.e(LOG_TAG, "requestByGet IOException:" + e.getMessage());
		} catch (URISyntaxException e) {
			Log.e(LOG_TAG, "requestByGet URISyntaxException:" + e.getMessage());
		}
		return inputStream;
	}

	/************************************************
	 *                                               *
	 *             COMMON   SOLUTIONS                *
	 *                                               *
	 ************************************************/
	/* common pipeline. */
	private String getParams(List<NameValuePair> params) {
		String result = null;
		// A null or empty list returns null, which the GET methods treat as having no query to
		// append.
		if (params == null || params.size() == 0)
			return result;
		StringBuffer parameters = new StringBuffer();
		NameValuePair parameter = null;
		for (int i = 0; i < params.size(); i++) {
			parameter = params.get(i);
			// Every pair, even one skipped for a null name or value, adds a leading '&':
			// [(a,1),(b,null)] yields "&a=1&".
			parameters.append("&");
			try {
				if (parameter.getName() != null && parameter.getValue() != null) {
					// URLEncoder escapes reserved characters and turns spaces into '+', so the
					// name "a b" becomes "a+b".
					parameters.append(URLEncoder.encode(parameter.getName(),
							DEFAULT_ENCODING)).append("=")
							.append(URLEncoder.encode(parameter.getValue(),
									DEFAULT_ENCODING));
				}
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, nothing from the name or value has been appended yet, so this
				// pair contributes only its '&'.
				e.printStackTrace();
			}

		}
		result = parameters.toString();
		return result;
	}

	/* params setting */
	private void setClientParams(HttpClient httpClient) {
		HttpParams httpParams = httpClient.getParams();
		// Both timeouts are set on the client's own params, so every request made through that
		// client uses them.
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
	}
}
