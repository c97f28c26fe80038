package com.belletra.net.http;

import com.belletra.base.info.debug.ZLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/** 
 * 向web service 请求数据
 */
public class HttpRequester {
	
	private final static String LOG_TAG = "NetworkHelper";

	public HttpRequester() {

	}
	
	public String requestByGet(String url){
		return requestByGet(url, null);
	}
	
	public String requestByGet(String url, List<NameValuePair> listPairs){
		String resultSting = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		setClientParams(httpClient);
		try {
			String strParamers = getParams(listPairs);
			String httpGetUrl = url;
			if(strParamers!=null && strParamers.length()>0){
				httpGetUrl = httpGetUrl.concat(strParamers);
			}
			ZLog.d(LOG_TAG, "requestByGet url:"+httpGetUrl);
			httpGet.setURI(new URI(httpGetUrl));
			ZLog.d(LOG_TAG, "httpGet:"+httpGet);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			ZLog.d(LOG_TAG, "response:"+httpResponse);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				resultSting = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
				else{
					ZLog.d(LOG_TAG, "response.StatusCode:"+httpResponse.getStatusLine().getStatusCode());
				}
		} catch (ClientProtocolException e) {
			ZLog.e(LOG_TAG, "requestByGet ClientProtocolException:"+e.getMessage());
		} catch (IOException e) {
			ZLog.e(LOG_TAG, "requestByGet IOException:"+e.getMessage());
		} catch (URISyntaxException e) {
			ZLog.e(LOG_TAG, "requestByGet URISyntaxException:"+e.getMessage());
		}
		return resultSting;
	}
	
	public String requestByPost(String url, List<NameValuePair> listPairs){
		String resultSting = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost();
		setClientParams(httpClient);
		try {
			httpPost.setURI(new URI(url));
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(listPairs, HTTP.UTF_8);
			httpPost.setEntity(urlEncodedFormEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				resultSting = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
				else{
					ZLog.d(LOG_TAG, "response.StatusCode:"+httpResponse.getStatusLine().getStatusCode());
				}
		} catch (ClientProtocolException e) {
			ZLog.e(LOG_TAG, "requestByPost ClientProtocolException:"+e.getMessage());
		} catch (IOException e) {
			ZLog.e(LOG_TAG, "requestByPost IOException:"+e.getMessage());
		} catch (URISyntaxException e) {
			ZLog.e(LOG_TAG, "requestByPost URISyntaxException:"+e.getMessage());
		}
		finally{
			httpClient.getConnectionManager().shutdown();
		}
		return resultSting;
	}
	
	public InputStream streamRequestByGet(String url){
		return streamRequestByGet(url, null);
	}
	
	public InputStream streamRequestByGet(String url, List<NameValuePair> listPairs){
		InputStream inputStream = null;
		ZLog.d(LOG_TAG, "url:"+url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		setClientParams(httpClient);
		try {
			String strParamers = getParams(listPairs);
			String httpGetUrl = url;
			if(strParamers!=null && strParamers.length()>0){
				httpGetUrl = httpGetUrl.concat(strParamers);
			}
			httpGet.setURI(new URI(httpGetUrl));
			ZLog.d(LOG_TAG, "httpGet:"+httpGet);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			ZLog.d(LOG_TAG, "response:"+httpResponse);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				inputStream = httpResponse.getEntity().getContent();
			}
				else{
					ZLog.d(LOG_TAG, "response.StatusCode:"+httpResponse.getStatusLine().getStatusCode());
				}
		} catch (ClientProtocolException e) {
			ZLog.e(LOG_TAG, "requestByGet ClientProtocolException:"+e.getMessage());
		} catch (IOException e) {
			ZLog.e(LOG_TAG, "requestByGet IOException:"+e.getMessage());
		} catch (URISyntaxException e) {
			ZLog.e(LOG_TAG, "requestByGet URISyntaxException:"+e.getMessage());
		}
		return inputStream;
	}
	
	//解析参数，非核心代码
	private String getParams(List<NameValuePair> listPairs){
		if(listPairs==null ||  listPairs.size()==0){
			return null;
		}
		StringBuffer stringBuffer = new StringBuffer();
		for (NameValuePair nameValuePair : listPairs) {
			stringBuffer.append("&");
			try {
				if (nameValuePair.getName()==null  || nameValuePair.getValue()==null) {
					continue;
				}
				stringBuffer.append(URLEncoder.encode(nameValuePair.getName(),HTTP.UTF_8)).append("=").append(URLEncoder.encode(nameValuePair.getValue(), HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return stringBuffer.toString();
	}
	
	//设置网络请求参数，非核心代码
	private void setClientParams(HttpClient httpClient){
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, HttpUtil.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, HttpUtil.SO_TIMEOUT);
	}

}
