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
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.connect.CallApi;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.dalsara.dalsara_lib.model.InYoutubeModel;
import com.dalsara.dalsara_lib.model.VideoModel;
import com.dalsara.dalsara_lib.util.EmptyDataException;
import com.dalsara.dalsara_lib.util.Util;
import com.velrerio.log.DLog;

import org.json.JSONException;

/**
 * Shows videos for a category, joined with Music, in a one-column staggered grid with
 * pull-to-refresh and paging of 25 per request.
 */
public class A003TimelineNew extends BaseFragment implements StaggeredGridView.OnLoadmoreListener,
															PullToRefreshBase.OnRefreshListener<StaggeredGridView>,
															TimelineAdapter.onTimelineAdapterListener,
															AsyncTask_ApiListener,
															BaseInit{
	// GLOBAL CONSTANTS
	public static final String 				ARG_CATEGORY 			= "category";

	// GLOBAL VARIABLES
	private final int		 				startOffset				= 0;
	
	// UI
	private View 							noDataView;
	private PullToRefreshStaggeredGridView	listView;
	
	// VARIABLES
	private String							category				= "";
	private TimelineAdapter					adapter;
	private VideoModel						feedModel				= null;
	private int								startIndex				= 1;
	private int 	 						loadMode 				= 0;	//  0: default, -1: loadMore

	// TASKS
	private AsyncTask_Api					apiTask;
	
	// INTERFACE
	private onTimelineNewListener 		 				listener;
	
	public interface onTimelineNewListener {
		public void onTimeLineNewItemClick(int position);
	}
	
	@Override
	public void onIRAttach(Activity activity) {
		try {
			listener = (onTimelineNewListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onTimelineNewListener");
		}
	}

	@Override
	public void onIRCreate() {
		Bundle args = getArguments();
		if (args!=null){
			category = args.getString(ARG_CATEGORY);
			// The category and Music are joined by a URL-encoded comma. If ARG_CATEGORY is absent,
			// this gives "null%2CMusic". With no arguments at all, only "Music" is used.
			category = category + "%2CMusic";
		}else
			category = "Music";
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
		// The loading footer starts hidden. onLoadmore shows it while a further page is requested.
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
		
		loadChannels();
	}

	private void setListVisible(boolean isVisible) {
		if (loadMode ==0){
			if (isVisible) {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
			else {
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
		switch(type) {
		case 0:
			// startIndex counts from 1, with 25 items per page. Order and language are read from
			// shared preferences on every request, so a changed setting applies to the next page.
			InYoutubeModel model = new InYoutubeModel("", String.valueOf(
					startIndex), String.valueOf(25), "json", "2", "", "",
					mSharedPref.getPreferenceValue("orderby"), category,
					mSharedPref.getPreferenceValue("language"));
			try {
				return CallApi.getChannel(mContext, model);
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
		
		// Null on any failure. finishApi then shows the no-data view only when loadMode is 0.
		return null;
	}
	
	@Override
	public void finishApi(int type, Object obj) {
		try {
			switch(type) {
				case 0:
					if (obj != null) {
						appendResults(obj);
						
						// Only the first load or a refresh builds a new adapter and ends the
						// refresh spinner. Load-more pages use notifyDataSetChanged on the current
						// adapter.
						if (loadMode ==0){
							adapter = null;
							adapter = new TimelineAdapter(mContext, R.layout.item_timeline, feedModel.getFeed().getEntry(), this, false, false);
							listView.setAdapter(adapter);
							listView.onRefreshComplete();
						}
					
						adapter.notifyDataSetChanged();
						
						setListVisible(true);
					}
					else {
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

	private void loadChannels() {
		try {
			if (Util.getNetworkStatus(mContext)) {
				// A request still on its way is cancelled, so its page cannot land in the new load.
				if (apiTask != null)
					apiTask.cancel(true);

				apiTask = new AsyncTask_Api(mContext, this, 0, null, loadMode);
				apiTask.execute();
			} else {
				// When offline, the no-data view is shown only if nothing is loaded yet. The
				// warning dialog appears either way, and a load-more gives its page back.
				if (loadMode == -1)
					startIndex = startIndex - 25;
				if (feedModel.size() <= 0)
					setListVisible(false);

				Util.showDialog(mContext, R.string.warning, R.string.error_msg_network, R.string.ok);
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	// -----------------------------------------
	// LISTENER - TIMELINE
	// -----------------------------------------
	
	@Override
	public void onItemClick(int position) {
		// The listener receives only a position. The model that position refers to is published
		// through GlobalVars first, so keep this order.
		GlobalVars.setVideoModel(feedModel);
		
		listener.onTimeLineNewItemClick(position);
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
			// Entries are cleared in place and the old adapter notified before the model and
			// adapter are replaced.
			feedModel.getFeed().getEntry().clear();
			feedModel=null;
		}
		feedModel = new VideoModel();
		
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
		// Paging restarts at the first page. Unlike the playlist screen, there is no
		// end-of-results flag to reset here.
		startIndex = 1;
		
		adapter = null;

		loadMode=0;
		loadChannels();
		
	}
	
	@Override
	public void onLoadmore() {
		// While a page is on its way, no second request starts beside it.
		if (apiTask != null && apiTask.getStatus() != AsyncTask.Status.FINISHED)
			return;
		// Paging stops only when the entry count reaches totalResults, which must be a numeric
		// string for parseInt. An empty page does not stop it.
		if (feedModel != null && feedModel.size() < Integer.parseInt(feedModel.getTotalResults())) {
			listView.getRefreshableView().getmFooterView().setVisibility(View.VISIBLE);
			DLog.d(TAG, "onLoadMore");

			// For example 1, then 26, then 51. This step must equal the page size 25 used in
			// callApi.
			startIndex = startIndex + 25;

			loadMode = -1;
			loadChannels();
		} else
			listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
	}
	
	private void appendResults(Object obj) {
		VideoModel vdModel = (VideoModel) obj;
		DLog.d(TAG, "total: " + vdModel.getTotalResults());
		// Paging data from the latest page replaces the old values. onLoadmore reads totalResults
		// from here.
		feedModel.setItemsPerPage(vdModel.getItemsPerPage());
		feedModel.setStartIndex(vdModel.getStartIndex());
		feedModel.setTotalResults(vdModel.getTotalResults());

		for (EntryModel entryModel : vdModel.getFeed().getEntry()) {

			feedModel.getFeed().getEntry().add(entryModel);
		}
	}
}
