/*
 * Runs one watch-page fetch off the main thread. doInBackground opens an HTTP GET on the first URL
 * and passes the stream to UrlHelper.fetchYoutubeUrls, turning network exceptions into error codes
 * on the bean. onPostExecute then reports the bean to the listener as a failure or a completion.
 */
package com.dalsara.dalsara_lib.youtubeidm.parser;

import android.os.AsyncTask;

import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlBean.ErrorHTMLParser;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlFetcher.OnYoutubeUrlFetchingListener;
import com.dalsara.dalsara_lib.youtubeidm.utils.HttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.client.ClientProtocolException;

public class YoutubeFetchingAsyncTask extends AsyncTask<URL, Void, YoutubeUrlBean>{
	private OnYoutubeUrlFetchingListener listener;
	
	public YoutubeFetchingAsyncTask(OnYoutubeUrlFetchingListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected YoutubeUrlBean doInBackground(URL... params) {
		YoutubeUrlBean info = new YoutubeUrlBean();
		try {
			info = getYoutubeUrls(params);
		} catch (SSLPeerUnverifiedException e) {
			DLog.e("YoutubeFetchingAsyncTask", e.getMessage());
			info.setError(ErrorHTMLParser.ERR_104);	
		} catch (SocketTimeoutException e) {
			DLog.e("YoutubeFetchingAsyncTask", e.getMessage());
			info.setError(ErrorHTMLParser.ERR_105);
		} catch (ClientProtocolException e) {
			DLog.e("YoutubeFetchingAsyncTask", e.getMessage());
			info.setError(ErrorHTMLParser.ERR_106);
		} catch (IOException e) {
			DLog.e("YoutubeFetchingAsyncTask", e.getMessage());
			info.setError(ErrorHTMLParser.ERR_102);
		}
		return info;
	}
	
	@Override
	protected void onPostExecute(YoutubeUrlBean result) {
		if (listener == null) {
			DLog.e("YoutubeFetchingAsyncTask","has result but no callback");
		} else if (result == null) {
			listener.onFetchingFailed(ErrorHTMLParser.ERR_100, "doInBackground returns null");
		} else if(result.getError() != ErrorHTMLParser.NONE){
			listener.onFetchingFailed(result.getError(), "in fetching URLs from HTML");
		} else {
			listener.onFetchingCompleted(result);
		}
	}
	
	private YoutubeUrlBean getYoutubeUrls(URL... params)
			throws SSLPeerUnverifiedException, SocketTimeoutException,
			ClientProtocolException, IOException {
		// Only the first URL is fetched; any further arguments are ignored.
		String youtubeUrl = params[0].toString();
		InputStream youtubeHtml = HttpConnection.connectGetMethod(youtubeUrl, null);
		YoutubeUrlBean info = UrlHelper.fetchYoutubeUrls(youtubeHtml);
		return info;
	}
}
