package com.dalsara.dalsara_lib.asyntask;

/**
 * Callbacks of AsyncTask_Api: callApi runs off the UI thread and its result goes to finishApi on
 * the UI thread.
 */
public interface AsyncTask_ApiListener {

	Object callApi(int apiType, Object data);

	void finishApi(int apiType, Object result);

	void tokenExpride();
}
