package com.velrerio.app_tube_music;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalsara.dalsara_lib.adapter.PlaylistChannelAdapterIndex;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.model.PlaylistChannelModel;
import com.dalsara.dalsara_lib.widget.IndexableListView;
import com.velrerio.log.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the genres from two string resources as one sorted, indexable list. A tap passes that
 * genre's id and name to the host activity.
 */
public class A003Genres extends BaseFragment implements AdapterView.OnItemClickListener,
															PlaylistChannelAdapterIndex.onPlaylistChannelAdapterIndexListener,
															AsyncTask_ApiListener,
															BaseInit{
	// GLOBAL VARIABLES

	// UI
	private View noDataView;
	private IndexableListView listView;

	// VARIABLES
	private int		apiPage = 0;

	private PlaylistChannelAdapterIndex	genresAdapter;
	private List<PlaylistChannelModel> genres;
	
	// TASKS
	private AsyncTask_Api			apiTask;

	// INTERFACE
	private onA003GenresListener listener;
	
	public interface onA003GenresListener {
		public void onA003GenresItemClick(String itemId, String itemName);
	}

	@Override
	public void onIRAttach(Activity activity) {
		try {
			// The host activity must implement onA003GenresListener. The cast fails here, at
			// attach, with a clear message, instead of at the first tap.
			listener = (onA003GenresListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onA003GenresListener");
		}
	}

	@Override
	public void onIRCreate() {
	}
	
	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.a003timelinelistindex, container, false);
		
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
		listView 		= (IndexableListView) view.findViewById(R.id.a003_listview);
		listView.setOnItemClickListener(this);
		
		initData();
	}

	@Override
	public void initData() {
		genres = new ArrayList<PlaylistChannelModel>();
		
		// GET DATA
		loadGenres();
	}
	
	private void setListVisible(boolean isVisible) {
		// apiPage is only set at its declaration, so it is always 0 in this class and this check
		// always passes.
		if (apiPage == 0) {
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
		try {
			switch(type) {
				case 0:
					// listGenresId and listGenresName are parallel arrays: entry i of one pairs
					// with entry i of the other. If names are fewer than ids, the loop throws,
					// callApi returns null and the no-data view is shown. Extra names are ignored.
					String[]	genresId	= res.getStringArray(R.array.listGenresId);
					String[]	genresTitle	= res.getStringArray(R.array.listGenresName);
					
					List<PlaylistChannelModel>		returnValue		= new ArrayList<PlaylistChannelModel>();
					for (int i = 0; i < genresId.length; i++)
						returnValue.add(new PlaylistChannelModel(genresId[i], genresTitle[i], null));
					
					// Sorts by getValueByIndex before returning, so the list order follows that
					// value and not the resource order. A null value throws here, which also ends
					// in a null result.
					Collections.sort(returnValue, new Comparator<PlaylistChannelModel>() {
						@Override
						public int compare(PlaylistChannelModel first, PlaylistChannelModel second) {
							return compareModels(first, second);
						}
						private int compareModels(PlaylistChannelModel first, PlaylistChannelModel second) {
							return first.getValueByIndex().compareTo(second.getValueByIndex());
						}
					});
					
					return returnValue;
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		
		// Null means no data, both for an unknown type and for any exception above.
		return null;
	}

	@Override
	public void finishApi(int type, Object obj) {
		try {
			switch(type) {
				case 0:
					if (obj != null) {
						// callApi case 0 always returns a List of PlaylistChannelModel, so this
						// unchecked cast holds.
						genres = (List<PlaylistChannelModel>) obj;
						
						if (apiPage == 0) {
							genresAdapter = null;
							genresAdapter = new PlaylistChannelAdapterIndex(
												mContext, 
												R.layout.item_playlistchannelbase, 
												genres, 
												this, 
												false,
												false,
												R.drawable.btn_music_on_off);
							listView.setAdapter(genresAdapter);
							listView.setFastScrollEnabled(true);
						}
						
						genresAdapter.notifyDataSetChanged();
						
						setListVisible(true);
					}
					else
						setListVisible(false);

					// A list that loads but is empty, for example from empty arrays, still shows
					// the no-data view. If obj is null, genres is still the empty list from
					// initData, so size() is safe here.
					if (genres.size() <= 0)
						setListVisible(false);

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
	
	private void loadGenres() {
		try {
			if (apiTask != null)
				apiTask = null;
			
			// Type 0 must match the case 0 branches in callApi and finishApi.
			apiTask = new AsyncTask_Api(mContext, this, 0, null, apiPage);
			apiTask.execute();
		}
		catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	// -----------------------------------------
	// LISTENER
	// -----------------------------------------
	
	@Override
	public void onItemClick(int position) {
		// Both tap paths report the same genres entry, so position must index the genres list that
		// was given to the adapter.
		listener.onA003GenresItemClick(genres.get(position).getId(), genres.get(position).getTitle());
	}

	@Override
	public void onItemLongClick(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onA003GenresItemClick(genres.get(position).getId(), genres.get(position).getTitle());
	}
}
