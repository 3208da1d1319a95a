package com.dalsara.dalsara_lib.youtubeidm.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Plain GET requests, and the rewrite of request URLs to the server named by the "api.server"
 * system property.
 */
public class HttpConnection {

	/**
	 * GETs url (after toServer) with the given extra headers, which may be null, and returns the
	 * response body stream. The caller must close it.
	 */
	public static InputStream connectGetMethod(String url, Map<String, String> headers)
			throws SSLPeerUnverifiedException, SocketTimeoutException, ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		client.setParams(params);

		HttpGet get = new HttpGet(toServer(url));
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				get.addHeader(header.getKey(), header.getValue());
			}
		}
		HttpResponse response = client.execute(get);
		return response.getEntity().getContent();
	}

	/**
	 * With the "api.server" property set (e.g. "http://127.0.0.1:8080"), replaces the
	 * scheme://host[:port] of url by it and keeps the path and query. Unset, or for a url with no
	 * scheme, url is returned unchanged. A null url gives null.
	 */
	public static String toServer(String url) {
		String server = System.getProperty("api.server");
		if (url == null || server == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int end = hostStart + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return server + url.substring(end);
	}
}
