/*
 * Lists the music files found under Constant.RootDir and lets the user open or delete them.
 * initView wires the list, then initData runs an AsyncTask_Api whose callApi reads the folder with
 * Util.getListFiles. finishApi sorts the entries by getValueByIndex and shows them through a
 * DownloadAdapter. A tap passes the entry's getThumbnail value to the host activity as its path. A
 * long press records selectedIndex and asks for confirmation; on OK, deleteFile removes that file
 * and its entry and refreshes the list half a second later.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalsara.dalsara_lib.adapter.DownloadAdapter;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.model.DownloadLocalModel;
import com.dalsara.dalsara_lib.util.Util;
import com.dalsara.dalsara_lib.widget.IndexableListView;
import com.velrerio.log.DLog;
import com.velrerio.util.Constant;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 
 * fragment: show list music file downloaded 
 * and allow delete
 * **/
public class A010Download extends BaseFragment implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, AsyncTask_ApiListener, BaseInit
{
	/** list view **/
	private IndexableListView listView				= null;
	
	/** empty view **/
	private View emptyView							= null;
	
	/** listener **/
	private onA010DownloadListener listener			= null;
	
	/** download adapter **/
	private DownloadAdapter adapter					= null;
	
	/** async task **/
	private AsyncTask_Api apiTask					= null;
	
	/** api type **/
	private final int mode							= 0;
	
	/** list files download **/
	private List<DownloadLocalModel> downloads		= null;
	
	/** 
	 * selected index 
	 * **/
	private int selectedIndex						= -1;
	
	/**
	 * Posts the delayed refresh after a delete to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler							= new Handler();
	
	/** progress dialog **/
	private ProgressDialog progressDialog			= null;
	
	/** 
	 * callback listener for Download fragment 
	 * **/
	public interface onA010DownloadListener
	{
		public void onA010DownloadItemClick(String path);
	}
	
	@Override
	public void onIRAttach(Activity activity)
	{
		try {
			// The host activity must implement onA010DownloadListener or attaching throws
			// ClassCastException.
			this.listener = (onA010DownloadListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onA010DownloadListener");
		}
	}

	@Override
	public void onIRCreate()
	{

	}

	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.a003timelinelistindex, container, false);
		initView(rootView);
		
		return rootView;
	}

	@Override
	public void onIRActivityCreated()
	{

	}

	@Override
	public void onIRStart()
	{

	}

	@Override
	public void onIRResume()
	{

	}

	@Override
	public void onIRPause()
	{

	}

	@Override
	public void onIRStop()
	{

	}

	@Override
	public void onIRDestroyView()
	{
		// The adapter belongs to the list going away; the next view's first load builds its own.
		adapter = null;
	}

	@Override
	public void onIRDestroy()
	{

	}

	@Override
	public void onIRDetach()
	{

	}

	@Override
	public void setIRArguments()
	{

	}

	@Override
	public void onIRSaveInstanceState(Bundle savedInstanceState)
	{

	}

	@Override
	public void initView()
	{

	}

	@Override
	public void initView(View rootView)
	{
		emptyView = rootView.findViewById(R.id.a003_layout_no_data);
		listView = (IndexableListView) rootView.findViewById(R.id.a003_listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		initData();
	}

	@Override
	public void initData()
	{
		loadFiles(mode);
	}
	
	/**
	 * Exactly one of the list and the empty view is visible: true shows the list, false the empty
	 * view.
	 */
	private void showList(boolean show){
		
		if(show)
		{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		else
		{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}


	/** implement from AsyncTask_ApiListener **/
	@Override
	public Object callApi(int apiType, Object params)
	{
		if(apiType == mode){
			try {
				// Any exception while listing the folder is logged and yields null, which
				// finishApi shows as the empty view.
				return Util.getListFiles(new File(Constant.RootDir));
			} catch (Exception e) {
				DLog.e(TAG, e.getMessage());
			}
		}
		return null;
	}

	@Override
	public void finishApi(int apiType, Object data)
	{
		try {
			if(apiType == mode){
				if(data != null){					
					downloads = (List<DownloadLocalModel>) data;
					
					
					/** sort **/
					Collections.sort(downloads,  new Comparator()
					{

						@Override
						public int compare(Object item1, Object item2)
						{
							return compareByValue((DownloadLocalModel) item1, 
									(DownloadLocalModel) item2);
						}
						
						public int compareByValue(DownloadLocalModel item1, DownloadLocalModel item2) {
							return item1.getValueByIndex().compareTo(item2.getValueByIndex());							
						}
					});
					
					// The adapter and fast scroll are set up only on the first load of each view.
					// Later loads only call notifyDataSetChanged.
					if(adapter == null)
					{
						adapter = new DownloadAdapter(mContext, 
								R.layout.item_playlistchannelbase, downloads, false,
								R.drawable.btn_music_on_off);
						listView.setAdapter(adapter);
						listView.setFastScrollEnabled(true);
					}
					
					adapter.notifyDataSetChanged();
					showList(true);
				}
				else{
					showList(false);
				}
				
				// An empty folder still gets an adapter, but the load ends with the empty view
				// shown.
				if(downloads.size() <= 0){
					showList(false);
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	@Override
	public void tokenExpride()
	{

	}
	
	/** load music files download **/
	private void loadFiles(int apiType)
	{
		try {
			// Each call replaces the reference with a new task; an earlier task is not cancelled
			// here.
			if(apiTask != null){
				apiTask = null;
			}
			apiTask = new AsyncTask_Api(mContext, this, apiType, null);
			apiTask.execute(new Long[0]);
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	/** 
	 * For OnItemClickListener
	 * **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id)
	{
		// The row index is used on downloads directly, so the sorted order must match the rows the
		// adapter shows.
		selectedIndex = index;
		listener.onA010DownloadItemClick(
				downloads.get(selectedIndex).getThumbnail());
	}
	
	/**
	 * Called only from the confirm button; path belongs to the entry at selectedIndex, which the
	 * long press set.
	 */
	private void deleteFile(final String path)
	{
		createProgressDialog();
		showProgressDialog();
		
		boolean status;
		try {
			File file = new File(path);
			status = file.delete();
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
			hideProgressDialog();
			return;
		}
		
		// When File.delete reports false, the entry stays in the list and the dialog closes at
		// once.
		if(!status){
			hideProgressDialog();
			return;
		}
		
		// The entry at selectedIndex is removed before the adapter is told of the change.
		downloads.remove(selectedIndex);
		// the dialog is hidden once the list has been refreshed
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				((DownloadAdapter) listView.getAdapter()).notifyDataSetChanged();
				hideProgressDialog();
			}
		}, 500);
	}
	
	private void confirmDelete(final String path)
	{
		// OK runs deleteFile; Cancel only calls hideProgressDialog and leaves the file and the
		// list untouched.
		Util.showDialog(mContext, 
				R.string.notify, 
				R.string.msg_delete, 
				R.string.ok,
				new DialogInterface.OnClickListener()
				{	
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						deleteFile(path);
					}
				}, 
				R.string.cancel,
				new DialogInterface.OnClickListener()
				{	
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						hideProgressDialog();
					}
				});
	}

	/** 
	 * implement from OnItemLongListener 
	 * **/
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
			long id)
	{
		DLog.e(TAG, "onItemLongClick: " + index);
		selectedIndex = index;
		confirmDelete(downloads.get(selectedIndex).getThumbnail());
		// Returning true consumes the long press, so the list delivers no regular click as well.
		return true;
	}
	
	private void createProgressDialog(){
		// One dialog is created lazily and reused for every delete. It cannot be cancelled by the
		// back key or by outside touches, so it stays until hideProgressDialog.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(res.getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	private void showProgressDialog(){
		// The isShowing check keeps show from being called on a dialog that is already open.
		if(progressDialog != null && !progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	private void hideProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
}
