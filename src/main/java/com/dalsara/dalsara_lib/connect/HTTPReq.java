/*
 * Wraps Apache HttpClient GET requests and form-encoded POST requests against a base URL fixed at
 * construction, with 30-second connect and read timeouts on each request. Every call creates its
 * own DefaultHttpClient. The String variants read the whole body and shut the client down; the
 * InputStream variants return the open entity stream for the caller to consume. GET parameters are
 * joined into a query string by buildQuery, and POST parameters become a URL-encoded form body
 * through toNameValuePairs. putString and putList are static helpers for filling those parameter
 * maps.
 */
package com.dalsara.dalsara_lib.connect;

import android.content.Context;

import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.util.EmptyDataException;
import com.dalsara.dalsara_lib.youtubeidm.utils.HttpConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

public class HTTPReq {
	private final static String TAG = HTTPReq.class.getName();
	/**
	 * Prefix of every request URL. The one-arg constructor sets it from HttpConnection.toServer;
	 * the no-arg constructor leaves it null.
	 */
	private String baseUrl;
	
	public HTTPReq() {
		
	}
	
	public HTTPReq(String baseUrl) {
		this.baseUrl = HttpConnection.toServer(baseUrl);
	}
	
	/**
	 * Joins entries as key=value pairs with a leading "?" and "&" between them, in the map's
	 * iteration order. For example, {alt=json, v=2} may give "?alt=json&v=2". A null map returns
	 * null, and an empty map returns "".
	 */
	private String buildQuery(Map<String, String> params) {
		String output = null;
		if (params != null) {
			Set<String> keyset = params.keySet();
			StringBuilder sb = new StringBuilder();
			for (String key : keyset) {
				if (sb.length() != 0) {
					sb.append("&");
				}
				// This fires only for the first key, because the "&" check above runs first and
				// does nothing while sb is still empty.
				if(sb.length() == 0){
					sb.append("?");
				}
				
				sb.append(key);
				sb.append("=");
				sb.append(params.get(key));
			}
			output = sb.toString();
		}
		return output;
	}

	/**
	 * Copies each entry into a form pair. params must be non-null, since keySet is called on it
	 * directly.
	 */
	private List<NameValuePair> toNameValuePairs(Map<String, String> params) {
		Set<String> keyset = params.keySet();

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (String key : keyset) {
			BasicNameValuePair postParameter = new BasicNameValuePair(key, params.get(key));
			list.add(postParameter);
		}
		return list;
	}
	
	/**
	 * url may be null, giving baseUrl plus the query only. Every failure, including a status other
	 * than 200 and an empty body, is rethrown as a plain Exception with no cause, so callers cannot
	 * tell them apart. The client is shut down on every path.
	 */
	public String getString(Context context, String url, Map<String, String> params) throws JSONException, Exception, EmptyDataException
	{
		String res;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String query = buildQuery(params);
			// A null url and a null query both become "", so getString(ctx, null, null) requests
			// just baseUrl.
			String serverURL = baseUrl + (url == null ? "": url) + (query == null ? "" : query);
			DLog.d("GET"+url, serverURL);
			HttpGet get = new HttpGet(serverURL);
			HttpParams connParams = new BasicHttpParams();
			// Timeouts are in milliseconds, so this is 30 seconds each for connecting and for
			// waiting on socket data.
			int netWorkTimeouts = 30000;
			
			HttpConnectionParams.setConnectionTimeout(connParams, netWorkTimeouts);
			HttpConnectionParams.setSoTimeout(connParams, netWorkTimeouts);
			client.setParams(connParams);
							
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200)
				throw new Exception();

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuffer result = new StringBuffer("");
			String line = "";
			String LINE_SEPARATOR = System.getProperty("line.separator");
			// Each line is re-terminated with the platform separator, so a non-empty body always
			// ends with one. A body with no lines leaves res as "", which leads to
			// EmptyDataException.
			while ((line = rd.readLine()) != null) {
				result.append(line + LINE_SEPARATOR);
			}
			rd.close();
			res = result.toString();
			DLog.d("Response : "+url, res);
			if(res != null && res.length() > 0)
			{
				return res;
			}
			else
			{
				throw new EmptyDataException();
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns the raw entity stream only for status 200 and null otherwise, when the client is shut
	 * down. The caller must read and close the stream.
	 */
	public InputStream getInputStream(Context context, String url, Map<String, String> params) throws JSONException, Exception, EmptyDataException
	{
		InputStream inputStream;
		try {
			// The client is local to this call. On status 200 it is left open so that the returned
			// stream stays readable.
			DefaultHttpClient client = new DefaultHttpClient();
			String query = buildQuery(params);
			String serverURL = baseUrl + (url == null ? "": url) + (query == null ? "" : query);
			DLog.d("GET"+url, serverURL);
			HttpGet get = new HttpGet(serverURL);
			HttpParams connParams = new BasicHttpParams();
			int netWorkTimeouts = 30000;
			
			HttpConnectionParams.setConnectionTimeout(connParams, netWorkTimeouts);
			HttpConnectionParams.setSoTimeout(connParams, netWorkTimeouts);
			client.setParams(connParams);
							
			HttpResponse response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == 200) {
		        HttpEntity entity = response.getEntity();
		        inputStream = entity.getContent();
		        return inputStream;
			}else {
				client.getConnectionManager().shutdown();
				return null;
			}
		} catch (Exception e) {
			throw new Exception();
		}
	}
	/**
	 * Posts params as a URL-encoded form to baseUrl + url, then reads the body exactly as
	 * getString does. url is appended with no null substitution, and params must be non-null.
	 * Timeouts are set on the request rather than on the client. Every failure is rethrown as a
	 * plain Exception, and the client is shut down on every path.
	 */
	public String postString(Context context, String url, Map<String, String> params) throws EmptyDataException, JSONException, Exception
	{
		
		DefaultHttpClient client = new DefaultHttpClient();
		try {
           
			String serverURL = baseUrl + url;
            HttpPost post = new HttpPost(serverURL);
            DLog.d(TAG, "Api : " + serverURL);
            HttpParams connParams = new BasicHttpParams();
			int netWorkTimeouts = 30000;
			HttpConnectionParams.setConnectionTimeout(connParams, netWorkTimeouts);
			HttpConnectionParams.setSoTimeout(connParams, netWorkTimeouts);
			// The timeouts go on the request object, so they apply to this one POST.
			post.setParams(connParams);
			
			List<NameValuePair> nameValuePairs = toNameValuePairs(params);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200)
				throw new Exception();
           
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuffer result = new StringBuffer("");
			String line = "";
			String LINE_SEPARATOR = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {
				result.append(line + LINE_SEPARATOR);
			}
			rd.close();
			String res = result.toString();
			
			DLog.d(TAG, "Response: " + res);
			if(res != null && res.length() > 0)
			{
				return res;
			}
			else
			{
				throw new EmptyDataException();
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
	}
	/**
	 * Same rules as postString, but returns the raw stream for status 200 and null otherwise, when
	 * the client is shut down.
	 */
	public InputStream postInputStream(Context context, String url, Map<String, String> params) throws EmptyDataException, JSONException, Exception
	{
		InputStream inputStream;
		
		try {
			DefaultHttpClient client = new DefaultHttpClient();
           
			String serverURL = baseUrl + url;
            HttpPost post = new HttpPost(serverURL);
            DLog.d(TAG, "Api : " + serverURL);
            HttpParams connParams = new BasicHttpParams();
			int netWorkTimeouts = 30000;
			HttpConnectionParams.setConnectionTimeout(connParams, netWorkTimeouts);
			HttpConnectionParams.setSoTimeout(connParams, netWorkTimeouts);
			post.setParams(connParams);
			
			List<NameValuePair> nameValuePairs = toNameValuePairs(params);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
			HttpResponse response = client.execute(post);
			
			if (response.getStatusLine().getStatusCode() == 200) {
		        HttpEntity entity = response.getEntity();
		        inputStream = entity.getContent();
		        return inputStream;
			}else {
				client.getConnectionManager().shutdown();
				return null;
			}
		} catch (Exception e) {
			throw new Exception();
		}
		
	}
	
	
	/**
	 * Adds the pair only when both key and value are non-null. A null argument leaves any existing
	 * entry for that key unchanged.
	 */
	public static void putString(Map<String,String> theMap, String key, String value)
	{
		if(key != null && value != null){
			theMap.put(key, value);
		}
	}

	/**
	 * Joins the list with commas under one key, for example [a, b, c] becomes "a,b,c", and
	 * replaces any earlier value for that key. A null key, or a null or empty list, leaves the map
	 * untouched.
	 */
	public static void putList(Map<String, String> param, String key,
			List<String> value) {
		if (key != null && value != null && !value.isEmpty() && value.size() != 0) {
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < value.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(value.get(i));
			}
			param.put(key, sb.toString());
		}
	}


}
