package com.velrerio.app_tube_music;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.dalsara.dalsara_lib.adapter.TimelineAdapter;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.connect.CallApi;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.dalsara.dalsara_lib.model.InYoutubeModel;
import com.dalsara.dalsara_lib.model.VideoModel;
import com.dalsara.dalsara_lib.util.EmptyDataException;
import com.dalsara.dalsara_lib.util.Util;
import com.velrerio.log.DLog;

import org.json.JSONException;

/**
 * Shows a channel's playlists in a one-column staggered grid, with pull-to-refresh and paging of
 * 25 per request.
 */
public class A003HotMusic extends BaseFragment implements
												StaggeredGridView.OnLoadmoreListener,
												PullToRefreshBase.OnRefreshListener<StaggeredGridView>,
												TimelineAdapter.onTimelineAdapterListener,
												AsyncTask_ApiListener,
												BaseInit{
	// GLOBAL CONSTANTS
	public static final String 				ARG_ID 					= "id";

	// GLOBAL VARIABLES
	private final int		 				startOffset				= 0;
	
	// UI
	private View 							noDataView;
	private PullToRefreshStaggeredGridView	listView;
	   
	// VARIABLES	
	private TimelineAdapter					adapter;
	private VideoModel						feedModel				= null;
	private String							playlistsPath			= "";
	private int								loadMode				= 0;		//  0: default, -1: loadMore
	private int								startIndex				= 1;
	private boolean							hasMoreItems			= true;

	// TASKS
	private AsyncTask_Api					apiTask;
	
	// INTERFACE
	private onPlaylistChannelListener 				 	listener;
	
	public interface onPlaylistChannelListener {
		public void onPlaylistChannelItemClick(String id, String title);
	}
	
	@Override
	public void onIRAttach(Activity activity) {
		try {
			listener = (onPlaylistChannelListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onPlaylistChannelListener");
		}
	}

	@Override
	public void onIRCreate() {
		// GET PLAYLIST PATH
		try {
			Bundle args = getArguments();
			if(args != null) {
				String channelId = args.getString(ARG_ID);
				// The path is the channel id plus "/playlists". If ARG_ID is absent, channelId is
				// null and the path becomes "null/playlists".
				playlistsPath = channelId + "/playlists";
			}
			else {
				// With no arguments, or on any exception, a fixed default channel path is used.
				playlistsPath = "UC-9-kyTW8ZkZNDHQJ6FgpwQ/playlists";
			}
		} catch (Exception e) {
			playlistsPath = "UC-9-kyTW8ZkZNDHQJ6FgpwQ/playlists";
		}
	}
	
	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.a003timeline, container, false);
		
		initView(rootView);
		
		return rootView;
	}

	@Override
	public void onIRActivityCreated() {
	}

	@Override
	public void onIRStart() {
	}

	@Override
	public void onIRResume() {
	}

	@Override
	public void onIRPause() {
	}

	@Override
	public void onIRStop() {
	}

	@Override
	public void onIRDestroyView() {
	}

	@Override
	public void onIRDestroy() {
	}
	
	@Override
	public void onIRDetach() {
	}
	
	@Override
	public void setIRArguments() {
	}

	@Override
	public void onIRSaveInstanceState(Bundle outState) {
	}
	
	// -----------------------------------------
	// MANAGERS
	// -----------------------------------------

	@Override
	public void initView() {
	}
	
	@Override
	public void initView(View view) {
		noDataView 		= view.findViewById(R.id.a003_layout_no_data);
		listView 		= (PullToRefreshStaggeredGridView) view.findViewById(R.id.a003_listview);
		
		listView.getRefreshableView().setColumnCount(1);
	    
		// LISTVIEW
	    LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View innerView = li.inflate(R.layout.layout_loading_footer, null);
		// The loading footer is attached hidden. onLoadmore shows it while a further page is
		// requested.
		listView.getRefreshableView().setFooterView(innerView);
		listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
		
		listView.setOnLoadmoreListener(this);
		listView.setOnRefreshListener(this);
		
		initData();
	}

	@Override
	public void initData() {
		// GET DATA
		feedModel = new VideoModel();
		
		loadPlaylists();
	}

	private void setListVisible(boolean isVisible) {
		if (loadMode == 0) {
			if (isVisible) {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// -----------------------------------------
	// API
	// -----------------------------------------
	
	@Override
	public Object callApi(int type, Object obj) {
		switch (type) {
			case 0:
				// startIndex counts from 1, and the page size is 25. The step in onLoadmore must
				// stay equal to this size.
				InYoutubeModel model = new InYoutubeModel(playlistsPath, String.valueOf(
						startIndex), String.valueOf(25), "", "");
				try {
					return CallApi.getPlaylistChannel(mContext, model);
				} catch (EmptyDataException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
	
			default:
				break;
		}
		// Null on any failure. finishApi then switches to the no-data view only when loadMode is
		// 0.
		return null;
	}
	
	@Override
	public void finishApi(int type, Object obj) {
		try {
			switch (type) {
				case 0:
					if (obj != null) {
						// Entries are appended before the adapter is built, so a new adapter
						// starts with the first page already in place.
						appendResults(obj);
	
						// Only the first load or a refresh (loadMode 0) builds a new adapter and
						// ends the refresh spinner. Load-more pages reuse the existing adapter and
						// rely on the notify below.
						if (loadMode == 0) {
							adapter = null;
							adapter = new TimelineAdapter(mContext, R.layout.item_timeline, feedModel.getFeed().getEntry(), this, false, true);
							listView.setAdapter(adapter);
							listView.onRefreshComplete();
						}
	
						adapter.notifyDataSetChanged();
	
						setListVisible(true);
					} else {
						// A failed load-more gives its page back, so the next one asks for it again.
						if (loadMode == -1)
							startIndex = startIndex - 25;
						setListVisible(false);
					}
	
					// A successful response with no entries still shows the no-data view.
					if (feedModel.size() <= 0)
						setListVisible(false);
	
					// The footer is hidden once the page is answered; onLoadmore shows it again.
					listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
	
				default:
					break;
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}
	
	@Override
	public void tokenExpride() {
	}
	
	// -----------------------------------------
	// LOAD DATA
	// -----------------------------------------
	
	private void loadPlaylists() {
		try {
			if (Util.getNetworkStatus(mContext)) {
				// A request still on its way is cancelled, so its page cannot land in the new load.
				if (apiTask != null)
					apiTask.cancel(true);
				
				apiTask = new AsyncTask_Api(mContext, this, 0, null, loadMode);
				apiTask.execute();
			}
			else {
				// When offline, the no-data view is shown only if nothing is loaded yet. The
				// warning dialog appears either way, and a load-more gives its page back.
				if (loadMode == -1)
					startIndex = startIndex - 25;
				if (feedModel.size() <= 0)
					setListVisible(false);
				
				Util.showDialog(mContext, R.string.warning, R.string.error_msg_network, R.string.ok);
			}
		}
		catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}
	
	// -----------------------------------------
	// LISTENER - TIMELINE
	// -----------------------------------------
	
	@Override
	public void onItemClick(int position) {
		listener.onPlaylistChannelItemClick(feedModel.getEntryModel().get(position).getPlaylistId().getValue(),
											feedModel.getEntryModel().get(position).getTitle().getValue());
	}

	@Override
	public void onItemLongClick(int position) {
	}
	
	// -----------------------------------------
	// LISTENER - PULLTOREFRESH
	// -----------------------------------------
	
	@Override
	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		DLog.d(TAG, "onRefresh");
		if (feedModel!=null){
			// Entries are cleared in place and the old adapter notified. Then the model and
			// adapter are replaced, so the next load builds a fresh adapter.
			feedModel.getFeed().getEntry().clear();
			feedModel=null;
		}
		feedModel = new VideoModel();
		
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
		// Paging restarts at the first page. loadMode 0 makes finishApi build a new adapter and
		// complete the refresh.
		startIndex = 1;
		hasMoreItems = true;
		adapter = null;

		loadMode = 0;
		loadPlaylists();
		
	}
	
	@Override
	public void onLoadmore() {
		// While a page is on its way, no second request starts beside it.
		if (apiTask != null && apiTask.getStatus() != AsyncTask.Status.FINISHED)
			return;
		// Requests another page only while fewer entries are held than totalResults and the last
		// page was not empty. totalResults must be a numeric string, or parseInt throws here.
		if (feedModel != null && feedModel.size() < Integer.parseInt(feedModel.getTotalResults()) && hasMoreItems) {
			listView.getRefreshableView().getmFooterView().setVisibility(View.VISIBLE);
			DLog.d(TAG, "onLoadMore");

			// For example 1, then 26, then 51. This step must equal the page size 25 used in
			// callApi.
			startIndex = startIndex + 25;

			loadMode = -1;
			loadPlaylists();
		} else
			listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
	}
	
	private void appendResults(Object obj) {
		VideoModel vdModel = (VideoModel) obj;
		DLog.d(TAG, "total: " + vdModel.getTotalResults());
		// Paging data from the latest page replaces the old values. The totalResults copied here
		// is what onLoadmore compares against.
		feedModel.setItemsPerPage(vdModel.getItemsPerPage());
		feedModel.setStartIndex(vdModel.getStartIndex());
		feedModel.setTotalResults(vdModel.getTotalResults());

		for (EntryModel entryModel : vdModel.getFeed().getEntry()) {

			feedModel.getFeed().getEntry().add(entryModel);
		}
		
		// A null or empty page marks the end of the results and stops further load-more requests.
		if (vdModel.getEntryModel() == null || vdModel.getEntryModel().size() <= 0)
			hasMoreItems = false;
	}
}
