/*
 * Gives callers their entry point: searchYoutubeUrls checks the URL text and either fails at once
 * or starts a YoutubeFetchingAsyncTask. Every outcome reaches proxyListener, which forwards each
 * callback to the caller's listener only when that listener is non-null.
 */
package com.dalsara.dalsara_lib.youtubeidm.parser;

import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlBean.ErrorHTMLParser;

import java.net.MalformedURLException;
import java.net.URL;

public class YoutubeUrlFetcher {
	public interface OnYoutubeUrlFetchingListener {
		void onFetchingInBackground(String message);
		void onFetchingFailed(ErrorHTMLParser error, String message);
		void onFetchingCompleted(YoutubeUrlBean urls);
		void onFetchingCanceled(String message);
	}
	
	private OnYoutubeUrlFetchingListener listener;
	
	public YoutubeUrlFetcher(final OnYoutubeUrlFetchingListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The anonymous class reads listener when each callback fires, not when this field is
	 * initialized, so it sees the value set by the constructor even though field initializers run
	 * first.
	 */
	private OnYoutubeUrlFetchingListener proxyListener = new OnYoutubeUrlFetchingListener() {
		
		@Override
		public void onFetchingInBackground(String message) {
			if (listener != null) {
				listener.onFetchingInBackground(message);
			}
		}
		
		@Override
		public void onFetchingFailed(ErrorHTMLParser error, String message) {
			if (listener != null) {
				listener.onFetchingFailed(error, message);
			}
		}
		
		@Override
		public void onFetchingCompleted(YoutubeUrlBean urls) {
			if (listener != null) {
				listener.onFetchingCompleted(urls);
			}
		}
		
		@Override
		public void onFetchingCanceled(String message) {
			if (listener != null) {
				listener.onFetchingCanceled(message);
			}
		}
	};
	
	public void searchYoutubeUrls(String url) throws MalformedURLException {
        // This is a plain substring test on "youtube.com/watch?v=". A rejected URL is reported at
        // once on the caller's thread without starting a task. Both report through proxyListener.
        if (!UrlHelper.isYoutubeURL(url)) {
            DLog.e("youtubeparser","Error");
            proxyListener.onFetchingFailed(ErrorHTMLParser.ERR_109, "Invalid Youtube URL");
        } else {

            YoutubeFetchingAsyncTask task = new YoutubeFetchingAsyncTask(proxyListener);
            // new URL can throw MalformedURLException here on the caller's thread before any task
            // starts; AsyncTask.execute must be called on the main thread, and each call creates
            // and runs a new task.
            task.execute(new URL(url));
        }
    }
}
