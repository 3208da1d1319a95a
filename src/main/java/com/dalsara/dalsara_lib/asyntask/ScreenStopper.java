/*
 * A modal AlertDialog that blocks the screen during background work, either as a bare translucent
 * overlay or as a layout with a text line chosen by style. configure makes every instance
 * non-cancelable, and an optional onScreenStopper callback is told when Back is pressed.
 */
package com.dalsara.dalsara_lib.asyntask;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;

public class ScreenStopper extends AlertDialog {
	final public static int STYLE_NONE = -1;
	final public static int STYLE_STOPPER = 0;
	final public static int STYLE_PROGRESS_PROCESS = 1;
	final public static int STYLE_PROGRESS_VOTE = 2;
	final public static int STYLE_PROGRESS_DRAFT = 3;
	final public static int STYLE_PROGRESS_LOADING = 4;
	final public static int STYLE_PROGRESS_DOWNLOAD = 5;
	
	private onScreenStopper callback = null;
	
	public onScreenStopper getCallback() {
		return callback;
	}

	public void setCallback(onScreenStopper callback) {
		this.callback = callback;
	}

	public interface onScreenStopper{
		public void onScreenStopperCancel();
	}
	
	/**
	 * STYLE_STOPPER skips the layout in configure, so this form shows only the translucent theme
	 * with no content view.
	 */
	public ScreenStopper(Context context) {
		super(context, android.R.style.Theme_Translucent);
		configure(context, STYLE_STOPPER);
	}

	public ScreenStopper(Context context,int style) {
		super(context);
		configure(context, style);
	}
	
	static ScreenStopper createLoading(Context context){
		ScreenStopper stopper = new ScreenStopper(context, ScreenStopper.STYLE_PROGRESS_LOADING);
		return stopper;
	}

	static ScreenStopper createDownload(Context context){
		ScreenStopper stopper = new ScreenStopper(context, ScreenStopper.STYLE_PROGRESS_DOWNLOAD);
		return stopper;
	}
	
	/**
	 * Other styles inflate stopper_bg and set its text: msg_download for STYLE_PROGRESS_DOWNLOAD,
	 * the loading string for the rest, including VOTE and DRAFT.
	 */
	private void configure(Context aContext, int aStyle){
		setCancelable(false);
		
		if(aStyle != STYLE_STOPPER){
			LinearLayout outView = (LinearLayout)LayoutInflater.from(aContext).inflate(R.layout.stopper_bg, null);
			TextView textComment = (TextView)outView.findViewById(R.id.commontxtProgressComment);
			
			switch(aStyle){
			case ScreenStopper.STYLE_PROGRESS_PROCESS :
				textComment.setText(aContext.getString(R.string.loading));
				break;
			case ScreenStopper.STYLE_PROGRESS_LOADING :
				textComment.setText(aContext.getString(R.string.loading));
				break;
			case ScreenStopper.STYLE_PROGRESS_DOWNLOAD :
				textComment.setText(aContext.getString(R.string.msg_download));
				break;
			default :
				textComment.setText(aContext.getString(R.string.loading));	
				break;
			}
			
			setView(outView);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(callback!= null) callback.onScreenStopperCancel(); //user pressed BackButton -> cancel
	}
}
