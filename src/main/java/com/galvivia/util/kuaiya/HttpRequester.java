package com.galvivia.util.kuaiya;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

	/**
	 * Posts the parameters as a UTF-8 body and returns the UTF-8 response only on 200. It returns
	 * null for any other status, a bad URL or an I/O failure. Timeouts are 5 s to connect and 8 s
	 * per read.
	 */
	public String requestByPost(String url, String parameters) {
		String result = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost post = new HttpPost();
        HttpParams params = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 8000);
        try {
            post.setURI(new URI(url));
            StringEntity stringEntity = new StringEntity(parameters,HTTP.UTF_8);
            post.setEntity(stringEntity);
            HttpResponse response = httpclient.execute(post);
            Log.d("kuaiya -> response" , "" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (URISyntaxException e) {
        } finally {
            // Each call uses its own client; shutting it down releases its connections.
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }
}
