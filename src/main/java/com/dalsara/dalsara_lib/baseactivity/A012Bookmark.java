/*
 * Lists bookmarked video entries from the local database in a ListView using TimelineAdapter. A
 * load through AsyncTask_Api reads the entries in callApi, and finishApi stores them in
 * videoModel's feed and builds or refreshes the adapter. A tap publishes videoModel through
 * GlobalVars.setVideoModel and then passes the position to the host activity. A long press, once
 * confirmed, deletes the entry from the database and from the feed. GlobalVars.isShowDialogTrash
 * follows whether the list is visible and is cleared when the view is destroyed.
 */
package com.dalsara.dalsara_lib.baseactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.adapter.TimelineAdapter;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.dalsara.dalsara_lib.model.VideoModel;
import com.dalsara.dalsara_lib.util.Util;

import java.util.List;

/**
 * Bookmarks screen
 */
public class A012Bookmark extends BaseFragment implements StaggeredGridView.OnLoadmoreListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView>, TimelineAdapter.onTimelineAdapterListener, AsyncTask_ApiListener, BaseInit {
	
	// Views
	private ListView listView;
	private View noDataView;
	
	// Model
	private VideoModel videoModel = null;

	// Adapter
	private TimelineAdapter adapter;
	
	// Callback
	private onA012BookmarkListener listener;

	// AsyncTask
	private AsyncTask_Api apiTask;
	
	// Flags
	private final int loadCode = 0;
	
	// Data
	private Handler handler = new Handler();
	
	/**
	 * refreshAdapter adds pageSize to offset on each call. Example: the first load makes it 15,
	 * and onRefresh resets it to 0 and then refreshAdapter sets it back to 15.
	 */
	private int offset = 0;
	private int pageSize = 15;
	private int filterMode = 0;
	
	public interface onA012BookmarkListener {
		public void onA012BookmarkItemClick(int position);
	}
	
	public void onIRAttach(Activity activity) {
		try {
			// The host activity must implement onA012BookmarkListener, or attaching fails.
			listener = (onA012BookmarkListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onTimelimeListener");
		}
	}

	public void onIRCreate() {
		
	}

	public View onIRCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.a003timelinebaselist, container, false);
		initView(layout);
		return layout;
	}

	public void onIRActivityCreated() {
		
	}

	public void onIRStart() {
		
	}

	public void onIRResume() {
		DLog.e(TAG, "------resume -------");
		// videoModel is created in initView, so this runs only after the view has been built.
		DLog.e(TAG, videoModel.toString());
	}

	public void onIRPause() {
		
	}

	public void onIRStop() {
		
	}

	public void onIRDestroyView() {
		// The trash-dialog flag is cleared together with the view.
		GlobalVars.isShowDialogTrash = false;
	}

	public void onIRDestroy() {
		
	}

	public void onIRDetach() {
		
	}

	public void setIRArguments() {
		
	}

	public void onIRSaveInstanceState(Bundle outState) {
		
	}

	public void initView() {
		
	}

	public void initView(View parentView) {
		noDataView = parentView.findViewById(R.id.a003_layout_no_data);
		listView = (ListView) parentView.findViewById(R.id.a003_listview);
		// Created before initData so that loadEntries and finishApi always have a model to fill or
		// size.
		videoModel = new VideoModel();
		initData();
	}

	public void initData() {
		loadEntries();
	}

	private void showList(boolean isShow) {
		if(filterMode == 0) {
			if(isShow) {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				// The flag is set true only while the list is shown, and false otherwise.
				GlobalVars.isShowDialogTrash = true;
			} else {
				GlobalVars.isShowDialogTrash = false;
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public Object callApi(int apiCode, Object data) {
		try {
			// The database call with argument true yields a List<EntryModel>, which finishApi
			// casts back.
			if(apiCode == loadCode)
				return mDB.getEntryModelList(true);
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		return null;
	}

	public void finishApi(int apiCode, Object response) {
		try {
			if(apiCode == loadCode) {
				if(response != null) {
					// The loaded list replaces the feed's entries; any earlier entries are not
					// merged.
					videoModel.getFeed().setEntry((List<EntryModel>) response);
					DLog.e(TAG,videoModel.toString());
					showList(true);
					// The adapter is created lazily on the first successful load and only notified
					// afterwards.
					refreshAdapter();
				} else
					showList(false);
				
				// An empty result overrides the showList(true) above and shows the no-data view.
				if(videoModel.size() <= 0)
					showList(false);
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	public void tokenExpride() {
		
	}
	
	// ----------------------------------------------- Custom Methods -----------------------------------------------------
	
	private void loadEntries() {
		// The database load is gated on network status. Offline, the no-data view appears only if
		// nothing was loaded before, and the warning does not close the screen.
		if(Util.getNetworkStatus(mContext)) {
			if(apiTask != null)
				apiTask = null;
			apiTask = new AsyncTask_Api(mContext, this, loadCode, null, filterMode);
			apiTask.execute();
		} else {
			if(videoModel.size() <= 0)
				showList(false);
			Util.showDialog(mContext, R.string.warning, R.string.error_msg_network, R.string.ok);
		}
	}

	public void onItemClick(int position) {
		DLog.e(TAG, "------------");
		DLog.e(TAG, videoModel.toString());
		// The whole model is handed to GlobalVars so the host can look up the entry by the
		// position it receives.
		GlobalVars.setVideoModel(videoModel);
		listener.onA012BookmarkItemClick(position);
	}

	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		Log.d(TAG, "onRefresh");
		// With a model present, refresh rebuilds the adapter from the in-memory entries without
		// reading the database again.
		if(videoModel == null)
			loadEntries();
		else {
			if(adapter != null)
				adapter.notifyDataSetChanged();			
			offset = 0;
			adapter = null;
			refreshAdapter();
		}
	}
	
	public void onLoadmore() {}
	
	
	private void refreshAdapter() {
		if(adapter == null) {
			adapter = new TimelineAdapter(mContext, R.layout.item_timelinebase, videoModel.getFeed().getEntry(), this,true,false);
			listView.setAdapter(adapter);
		}
		offset += pageSize;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemLongClick(final int position) {
		Util.showDialog(mContext, R.string.notify, R.string.msg_delete, R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The database row is keyed by the entry's media group id. This must run before
				// the remove below, which drops the entry at that position.
				mDB.deleteEntryModel(true, videoModel.getFeed().getEntry().get(position).getMediaGroup().getId().getValue());
				videoModel.getFeed().getEntry().remove(position);
				// The list is redrawn 200 ms later through the handler.
				handler.postDelayed(new Runnable() {
					public void run() {
						((TimelineAdapter) listView.getAdapter()).notifyDataSetChanged();
					}
				}, 200);
			}
		}, R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
}
