/*
 * Runs one API call off the main thread and reports its result back, optionally covering the
 * screen with a ScreenStopper dialog while it runs. A constructor stores the context, listener,
 * API type and payload and, unless the style is STYLE_NONE, builds and shows the dialog at once.
 * doInBackground then hands the type and payload to listener.callApi, and onPostExecute dismisses
 * the dialog before passing the result to listener.finishApi. onScreenStopperCancel tears the
 * dialog down, drops the listener and cancels the task, so finishApi is not reached after it.
 */
package com.dalsara.dalsara_lib.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.dalsara.dalsara_lib.log.DLog;

public class AsyncTask_Api extends AsyncTask<Long, Void, Object> implements ScreenStopper.onScreenStopper {
	
	/**
	 * Sample values for apiType; the task only passes apiType through to the listener and never
	 * branches on it.
	 */
	final public static int API_TYPE_NONE = 0;
	final public static int API_TYPE_REGISTER = 1;
	
	private int apiType = 0;
	private Context context = null;
	private Object data = null;
	
	AsyncTask_ApiListener listener = null;
	
	private ScreenStopper screenStopper = null;

	private final String tag = getClass().getName();
			
	/**
	 * Shows the dialog from the constructor, so the task must be built on a thread that may show
	 * dialogs. Each style but STYLE_PROGRESS_DOWNLOAD gets the loading dialog; the download one is
	 * made cancelable so Back dismisses it. Any exception, such as a failed show, is only logged
	 * and leaves the fields already assigned.
	 */
	void init(Context aContext, AsyncTask_ApiListener aListener, int aApiType, Object aData, int aStyle){
		try{
			context = aContext;
			listener = aListener;
			apiType = aApiType;
			data = aData;
			
			if(aStyle != ScreenStopper.STYLE_NONE){
				switch(aStyle)
				{
				case ScreenStopper.STYLE_PROGRESS_PROCESS : 
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				case ScreenStopper.STYLE_PROGRESS_LOADING :
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				case ScreenStopper.STYLE_PROGRESS_VOTE :
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				case ScreenStopper.STYLE_PROGRESS_DRAFT :
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				case ScreenStopper.STYLE_PROGRESS_DOWNLOAD :
					screenStopper = ScreenStopper.createDownload(context);
					screenStopper.setCancelable(true);
					break;
				default :
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				}
				
				screenStopper.show();
			}
		}catch(Exception e){
			DLog.e(tag, e.getMessage());
		}
	}
	
	/**
	 * Same as init, but also gives the dialog a callback for Back presses; passing this task as
	 * aCallback routes Back to onScreenStopperCancel.
	 */
	void initWithStopper(Context aContext, AsyncTask_ApiListener aListener, int aApiType, Object aData, int aStyle, ScreenStopper.onScreenStopper aCallback){
		try{
			context = aContext;
			listener = aListener;
			apiType = aApiType;
			data = aData;
			
			if(aStyle != ScreenStopper.STYLE_NONE){
				switch(aStyle)
				{
				case ScreenStopper.STYLE_PROGRESS_PROCESS :
					screenStopper = ScreenStopper.createLoading(context);
					break;
				case ScreenStopper.STYLE_PROGRESS_LOADING :
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				case ScreenStopper.STYLE_PROGRESS_VOTE :
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				case ScreenStopper.STYLE_PROGRESS_DRAFT :
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				case ScreenStopper.STYLE_PROGRESS_DOWNLOAD :
					screenStopper = ScreenStopper.createDownload(context);
					screenStopper.setCancelable(true);
					break;
				default :
					screenStopper = ScreenStopper.createLoading(context);	
					break;
				}
				
				screenStopper.setCallback(aCallback);
				screenStopper.show();
			}
		}catch(Exception e){
			DLog.e(tag, e.getMessage());
		}
	}
	
	/**
	 * STYLE_STOPPER is not STYLE_NONE and matches no case, so this form shows the loading dialog.
	 */
	public AsyncTask_Api(Context aContext, AsyncTask_ApiListener aListener, int aApiType, Object aData){
		init(aContext, aListener, aApiType, aData, ScreenStopper.STYLE_STOPPER);
	}
	
	public AsyncTask_Api(Context aContext, AsyncTask_ApiListener aTaskListener, int aApiType, Object aData,  int aStyle){
		init(aContext, aTaskListener, aApiType, aData, aStyle);
	}
	
	public AsyncTask_Api(Context aContext, AsyncTask_ApiListener aTaskListener, int aApiType, Object aData, int aStyle, ScreenStopper.onScreenStopper aCallback) {
		initWithStopper(aContext, aTaskListener, aApiType, aData, aStyle, aCallback);
	}
	
	@Override
	protected Object doInBackground(Long... params) {
		return listener == null ? null : listener.callApi(apiType, data);
	}

	@Override
	protected void onPostExecute(Object result) {
		try{
			if(screenStopper != null){
				if(screenStopper.isShowing()) screenStopper.dismiss();
			}
			screenStopper = null;
			
			if(listener != null){
				listener.finishApi(apiType, result);
			}
			
			super.onPostExecute(result);
		}catch(Exception e){
			DLog.e(tag, e.getMessage());
		}
	}

	@Override
	public void onScreenStopperCancel() {
		try{
			if(screenStopper != null){
				if(screenStopper.isShowing()) screenStopper.dismiss();
			}
			
			screenStopper = null;
			listener = null;
			
			this.cancel(true);
		}catch(Exception e){
			DLog.e(tag, e.getMessage());
		}
		
	}
}
