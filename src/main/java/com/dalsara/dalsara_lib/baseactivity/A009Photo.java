/*
 * Shows one photo at a time from a list of image URLs passed in the launching Intent, with zoom,
 * previous/next stepping, saving to storage and setting as wallpaper. Every job goes through
 * AsyncTask_Api with a request code: callApi does the blocking work for that code and finishApi
 * applies the result to the views. loadedPosition picks the URL for every job, and the bitmap
 * field holds the last decoded image that the save and wallpaper jobs act on. The save and
 * wallpaper buttons are disabled while a load runs and are enabled only after one succeeds.
 */
package com.dalsara.dalsara_lib.baseactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.base.BaseActivity;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class A009Photo extends BaseActivity implements View.OnClickListener, AsyncTask_ApiListener, BaseInit {
	
	// Common View
	private TextView prevView;
	private TextView nextView;
	private TextView exitView;
	private TextView downloadView;
	private TextView wallpaperView;
	
	// Photo content view
	private ImageViewTouch contentImageView;
	private RelativeLayout contentLayout;
	private LinearLayout headerLayout;
	
	// ImageLoader
	private ImageLoader imageLoader;
	/**
	 * Built once in initView and used by every loadImageSync call. It shows a placeholder while
	 * loading, for an empty URI and on failure, and caches in memory and on disk. RGB_565 uses 2
	 * bytes per pixel instead of ARGB_8888's 4.
	 */
	private DisplayImageOptions displayOptions;
	
	// Loading View
	private ProgressBar loadingBar;
	
	// Photos
	private String[] photoUrls;
	/**
	 * currentPosition is the index the prev/next buttons move. loadedPosition is the index last
	 * handed to loadImage and the one callApi reads, so a click that clamps back to the same index
	 * does not reload.
	 */
	private int currentPosition = 0;
	private int loadedPosition = 0;
	/**
	 * The caller must put a String[] under ARG_URL and an int under ARG_POSITION. A missing
	 * position reads as 0.
	 */
	public static final String ARG_URL = "photos";
	public static final String ARG_POSITION = "position";
	
	// Async Task
	private AsyncTask_Api apiTask;
	
	private Bitmap bitmap;
	
	/**
	 * Request codes passed to AsyncTask_Api and handed back to callApi and finishApi to choose
	 * their branch.
	 */
	private final int loadImageCode = 1;
	private final int downloadCode = 2;
	private final int wallpaperCode = 3;
	
	public void onIOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a009photo);
		
		Bundle extras = getIntent().getExtras();
		photoUrls = extras.getStringArray(ARG_URL);
		currentPosition = extras.getInt(ARG_POSITION);
		
		// Must be set before initView starts the first load, because callApi reads loadedPosition,
		// not currentPosition.
		loadedPosition = currentPosition;
		initView();
	}

	public void onIRestart() {
		
	}

	public void onIStart() {
		
	}

	public void onIResume() {
		
	}

	public void onIDestroy() {
		
	}

	public void onIActivityResult(int requestCode, int resultCode, Intent intent) {
		
	}

	public void onIBackPressed() {
		
	}

	public void initView() {
		headerLayout = (LinearLayout) findViewById(R.id.a009_layout_header);
		// 40 out of 255 makes the header background mostly transparent over the photo.
		headerLayout.getBackground().setAlpha(40);
		
		contentLayout = (RelativeLayout) findViewById(R.id.a009_layout_content);
		
		exitView = (TextView) findViewById(R.id.header_dialog_tv_exit);
		downloadView = (TextView) findViewById(R.id.header_dialog_tv_download);
		wallpaperView = (TextView) findViewById(R.id.header_dialog_tv_image);
		prevView = (TextView) findViewById(R.id.a009_tv_prev);
		nextView = (TextView) findViewById(R.id.a009_tv_next);
		
		loadingBar = (ProgressBar) findViewById(R.id.a009_pb_loading);
		contentImageView = (ImageViewTouch) findViewById(R.id.a009_iv_content);
		
		exitView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		wallpaperView.setOnClickListener(this);
		prevView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		// These stay off until finishApi receives a bitmap, so saving and wallpaper cannot run
		// before an image exists.
		downloadView.setEnabled(false);
		wallpaperView.setEnabled(false);
		
		imageLoader = ImageLoader.getInstance();	
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_no_image_small).showImageForEmptyUri(R.drawable.img_no_image_small).showImageOnFail(R.drawable.img_no_image_small).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The first load starts only here, after displayOptions exists, because callApi needs it.
		initData();
	}

	public void initView(View view) {

	}

	public void initData() {
		loadImage();
	}

	public void onClick(View v) {
		GlobalVars.clickCount++;
		int id = v.getId();
		if(id == R.id.header_dialog_tv_exit) {
			finish();
		} else if(id == R.id.header_dialog_tv_download) {
			downloadImage();
		} else if(id == R.id.header_dialog_tv_image) {
			setWallpaper();
		} else if(id == R.id.a009_tv_prev) {
			// Example: at index 0, prev gives -1, which is clamped to 0. That equals
			// loadedPosition, so nothing reloads.
			currentPosition--;
			if(currentPosition <=0)
				currentPosition = 0;
			if(loadedPosition != currentPosition) {
				loadedPosition = currentPosition;
				loadImage();
			}
		} else if(id == R.id.a009_tv_next) {
			// Example: with 5 URLs at index 4, next gives 5, which is clamped to 4, so nothing
			// reloads.
			currentPosition++;
			if(currentPosition >= photoUrls.length -1)
				currentPosition = photoUrls.length -1;
			if(loadedPosition != currentPosition) {
				loadedPosition = currentPosition;
				loadImage();
			}
		}
		
	}
		
	/**
	 * Load image 
	 */
	private void loadImage() {
		// Without a network the load is not attempted, and pressing OK in the dialog closes the
		// activity.
		if(Util.getNetworkStatus(mContext)) {
			downloadView.setEnabled(false);
			wallpaperView.setEnabled(false);
			loadingBar.setVisibility(View.VISIBLE);
			// The spinner replaces the content until finishApi runs for loadImageCode.
			contentLayout.setVisibility(View.GONE);		
			apiTask = null;
			apiTask = new AsyncTask_Api(mContext, this, loadImageCode, null, -1);
			apiTask.execute();
		} else {
			Util.showDialog(mContext, R.string.warning, R.string.error_msg_network, R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}
	}
	
	public Object callApi(int apiCode, Object data) {
		try {
			if(apiCode == loadImageCode) {
				// Blocks until the image is fetched and decoded, or comes from the caches, and
				// returns the Bitmap.
				return imageLoader.loadImageSync(photoUrls[loadedPosition], displayOptions);
			} else if(apiCode == downloadCode) {
				// The file name is the text after the last "/". For example, ".../img/cat.jpg"
				// gives "cat.jpg". A URL with no "/" gives -1 + 1 = 0, so the whole URL is used.
				int lastIndex = photoUrls[loadedPosition].lastIndexOf("/") + 1;
				String name = photoUrls[loadedPosition].substring(lastIndex, photoUrls[loadedPosition].length());
				return Util.saveBitmap(mContext, getBitmap(), name);
			} else if(apiCode == wallpaperCode) {
				return Util.setWallpaper(mContext, getBitmap());
			}
		} catch(Exception e) {
			// Any exception is logged and the job yields null.
			DLog.e(TAG, e.getMessage());
		}
		return null;
	}

	public void finishApi(int apiCode, Object response) {
		try {
			if(apiCode == loadImageCode) {
				// The spinner is hidden and the content shown whether or not the load succeeded.
				loadingBar.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				if(response != null) {
					bitmap = (Bitmap) response;
					// The bitmap is kept in the field for the later save and wallpaper jobs.
					contentImageView.setImageBitmap(bitmap);
					downloadView.setEnabled(true);
					wallpaperView.setEnabled(true);
				} else
					contentImageView.setBackgroundResource(R.drawable.img_no_image_small);
			} else if(apiCode == downloadCode) {
				// A null response (the save threw) shows the failure toast.
				Toast.makeText(mContext, Boolean.TRUE.equals(response) ? res.getString(R.string.msg_download_successful) : (res.getString(R.string.msg_download_failed)), Toast.LENGTH_SHORT).show();
			} else if(apiCode == wallpaperCode) {
				// Only a true result shows a toast; false shows nothing.
				if((Boolean) response)
					Toast.makeText(mContext, res.getString(R.string.wallpaper), Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	public void tokenExpride() {
		
	}
	
	private Bitmap getBitmap() {
		return bitmap;
	}

	public void onIStop() {
		
	}

	private void downloadImage() {
		if(apiTask != null)
			apiTask = null;
		// The save works on the bitmap already in memory, and unlike loadImage it does no network
		// check.
		apiTask = new AsyncTask_Api(mContext, this, downloadCode, null);
		apiTask.execute();
	}
	
	private void setWallpaper() {
		if(apiTask != null)
			apiTask = null;
		apiTask = new AsyncTask_Api(mContext, this, wallpaperCode, null);
		apiTask.execute();
	}
}
