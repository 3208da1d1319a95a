/*
 * Lists saved playlists from the local database in a ListView, and shows a no-data view when there
 * are none. Loading and deleting both run through AsyncTask_Api with loadCode or deleteCode:
 * callApi does the database work and finishApi updates the in-memory list and its adapter. A long
 * press asks for confirmation and stores the row in selectedIndex, which both the delete step in
 * callApi and finishApi read, so it must not change between them. Taps are forwarded to the host
 * activity, and GlobalVars.isShowDialogPlaylist is true from view creation until onIRDestroy.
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
import com.dalsara.dalsara_lib.adapter.PlaylistAdapter;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.model.DBPlaylistModel;
import com.dalsara.dalsara_lib.model.DBPlaylistModelList;
import com.dalsara.dalsara_lib.util.Util;

public class A011Playlist extends BaseFragment implements StaggeredGridView.OnLoadmoreListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView>, PlaylistAdapter.onPlaylistAdapterListener, AsyncTask_ApiListener, BaseInit {
	
	// Flags
	private final int loadCode = 0;
	private final int deleteCode = 1;
	
	// View
	private ListView listView;
	private View noDataView;
	
	// Callback
	private onA011PlaylistListener listener;
	
	// Adapter
	private PlaylistAdapter adapter;

	// AsyncTask
	private AsyncTask_Api apiTask;
	
	// Data
	private Handler handler = new Handler();
	/**
	 * Replaced by each load result. The list object held here is the one the adapter displays.
	 */
	private DBPlaylistModelList playlists = null;
	
	/**
	 * The row chosen by a long press, used as an index into playlists.getPlaylistModel().
	 */
	private int selectedIndex = 0;
	private int page = 1;
	private int pageSize = 25;
	/**
	 * Only mode 0 creates the adapter or changes visibility in showList. The value is also passed
	 * to AsyncTask_Api.
	 */
	private int filterMode = 0;
	
	/**
	 * The host activity must implement this; onIRAttach enforces it with a cast.
	 */
	public interface onA011PlaylistListener {
		public void onA011PlaylistItemClick(DBPlaylistModel model);
	}
	
	public void onIRAttach(Activity activity) {
		try {
			listener = (onA011PlaylistListener) activity;
		} catch (ClassCastException e) {
			// The failed cast is rethrown with the activity's name in the message.
			throw new ClassCastException(activity.toString() + " must implement onTimelimeListener");
		}
	}

	public void onIRCreate() {
		
	}

	public View onIRCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.a003timelinebaselist, container, false);
		// Set when the view is built and cleared in onIRDestroy.
		GlobalVars.isShowDialogPlaylist = true;
		initView(layout);
		return layout;
	}

	public void onIRActivityCreated() {
		
	}

	public void onIRStart() {
		
	}

	public void onIRResume() {
		
	}

	public void onIRPause() {
		
	}

	public void onIRStop() {
		
	}

	public void onIRDestroyView() {
		
	}

	public void onIRDestroy() {
		GlobalVars.isShowDialogPlaylist = false;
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
		initData();
	}

	public void initData() {
		// Starts with an empty list, so that if the load returns null, the size check in finishApi
		// still shows the no-data view.
		playlists = new DBPlaylistModelList();
		loadPlaylists();
	}

	private void showList(boolean isShow) {
		if(filterMode == 0) {
			if(isShow) {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public Object callApi(int apiCode, Object data) {
		try {
			if(apiCode == loadCode)
				return mDB.getPlaylistModel();
			else if(apiCode == deleteCode) {
				// The playlist's items and its row are removed from the DB; finishApi then removes the
				// row from the in-memory list at the same index on the UI thread. The delete branch
				// returns null.
				mDB.deleteVideoInPlaylistByListId(playlists.getPlaylistModel().get(selectedIndex).getId());
				mDB.deletePlaylistModel(playlists.getPlaylistModel().get(selectedIndex).getId());
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		return null;
	}

	public void finishApi(int apiCode, Object response) {
		try {
			if(apiCode == loadCode) {
				if(response != null) {
					playlists = (DBPlaylistModelList) response;
					if(filterMode == 0){
						// A new adapter is made for every load because playlists now refers to a
						// different list object.
						adapter = null;
						adapter = new PlaylistAdapter(mContext, R.layout.item_playlist, playlists.getPlaylistModel(), this);
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					showList(true);
				} else
					showList(false);
				
				// An empty result overrides the showList(true) above and shows the no-data view.
				if(playlists.size() <= 0)
					showList(false);
			} else if(apiCode == deleteCode) {
				// The same index is removed from the in-memory list so it stays aligned with the
				// database rows.
				playlists.getPlaylistModel().remove(selectedIndex);
				((PlaylistAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	public void tokenExpride() {
		
	}
	
	// ----------------------------------------------- Custom Methods -----------------------------------------------------
	
	private void loadPlaylists() {
		if(apiTask != null)
			apiTask = null;
		apiTask = new AsyncTask_Api(mContext, this, loadCode, null, filterMode);
		apiTask.execute();
	}

	public void onItemClick(DBPlaylistModel model) {
		listener.onA011PlaylistItemClick(model);
	}

	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		Log.d(TAG, "onRefresh");
		// The old list is emptied before notifying, because the current adapter still wraps it and
		// should show no rows while the reload runs.
		if(playlists != null) {
			playlists.getPlaylistModel().clear();
			playlists = null;
		}
		playlists = new DBPlaylistModelList();
		if(adapter != null)
			adapter.notifyDataSetChanged();			
		page = 1;
		adapter = null;
		// Resets to mode 0 so finishApi builds a new adapter for the reloaded list.
		filterMode = 0;
		loadPlaylists();
	}
	
	public void onLoadmore() {
		
	}

	@Override
	public void onItemLongClick(final int position) {
		// Deletion runs only on OK; Cancel does nothing.
		Util.showDialog(mContext, R.string.notify, R.string.msg_delete, R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// selectedIndex must be set before deletePlaylist, because callApi and finishApi
				// both read it.
				selectedIndex = position;
				deletePlaylist();
			}
		}, R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	private void deletePlaylist() {
		if(apiTask != null)
			apiTask = null;
		apiTask = new AsyncTask_Api(mContext, this, deleteCode, null, filterMode);
		apiTask.execute();
	}

}
