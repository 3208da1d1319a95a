/*
 * Lists the videos of one playlist in a single-column pull-to-refresh grid, 25 entries per page.
 * loadPlaylist starts AsyncTask_Api with code 0, callApi fetches the page at startIndex, and
 * finishApi appends it to videoModel and then builds or refreshes the adapter. A pull resets to
 * the first page. Reaching the end asks for the next page until the held count reaches the
 * reported total or a page comes back empty. The host activity must implement
 * onTimelineTopListener.
 */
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

public class A003TimelineTop extends BaseFragment implements StaggeredGridView.OnLoadmoreListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView>, TimelineAdapter.onTimelineAdapterListener, AsyncTask_ApiListener, BaseInit {
	public static final String ARG_ID = "id";

	private View noDataLayout;
	private PullToRefreshStaggeredGridView listView;
	private TimelineAdapter adapter;
	private AsyncTask_Api apiTask;
	private onTimelineTopListener listener;

	private final int ITEM_TYPE = 0;
	private VideoModel videoModel = null;

	private int startIndex = 1;

	/**
	 * The playlist shown when the arguments cannot be read; onIRCreate assigns it again in that
	 * case.
	 */
	private String playlistId = "PLFgquLnL59anyX7BrmvxsCen9lHVJpNLT";
	/**
	 * 0 for a fresh first page and -1 for a load-more. Only a fresh load rebuilds the adapter or
	 * toggles the no-data view.
	 */
	private int loadMode = 0;

	/**
	 * Turns false once a page arrives with no entries, which stops load-more even if the reported
	 * total is larger. Only onRefresh sets it back.
	 */
	private boolean hasMore = true;

	@Override
	public void onIRAttach(Activity activity) {

		try {
			// A host without the interface fails here, at attach time.
			listener = (onTimelineTopListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onTimelineTopListener");
		}

	}

	@Override
	public void onIRCreate() {

		try {
			Bundle b = getArguments();
			// Without arguments b is null and this call throws, so the catch falls back to the
			// fixed playlist.
			playlistId = b.getString(ARG_ID);
		} catch (Exception e) {
			playlistId = "PLFgquLnL59anyX7BrmvxsCen9lHVJpNLT";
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

	@Override
	public void initView() {

	}

	@Override
	public void initView(View rootView) {
		noDataLayout = rootView.findViewById(R.id.a003_layout_no_data);

		listView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.a003_listview);
		listView.getRefreshableView().setColumnCount(1);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = mInflater.inflate(R.layout.layout_loading_footer, null);
		listView.getRefreshableView().setFooterView(footerView);
		listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
		listView.setOnLoadmoreListener(this);
		listView.setOnRefreshListener(this);

		initData();
	}

	@Override
	public void initData() {
		// A fresh model is set before the first request, and appendResults fills it.
		videoModel = new VideoModel();
		loadPlaylist();
	}

	private void setContentVisible(boolean visible) {
		// Only a fresh load swaps the grid and the no-data view, so a failed load-more keeps the
		// shown list.
		if (loadMode == 0) {
			if (visible) {
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public Object callApi(int apiType, Object object) {

		// Only code 0 is handled. Fetch failures are logged and return null, which finishApi
		// treats as no data.
		if (apiType == 0) {
			InYoutubeModel inYoutubeModel = new InYoutubeModel(playlistId, String.valueOf(startIndex), String.valueOf(25), "", "");
			try {
				return CallApi.getPlaylist(mContext, inYoutubeModel);
			} catch (EmptyDataException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void finishApi(int apiType, Object object) {

		try {
			if (apiType == 0) {
				if (object != null) {
					appendResults(object);

					if (loadMode == 0) {
						adapter = null;
						// A fresh load builds a new adapter over the model's entry list. A
						// load-more keeps the old adapter and only notifies it.
						adapter = new TimelineAdapter(mContext, R.layout.item_timeline, videoModel.getFeed().getEntry(), this, false, false);
						listView.setAdapter(adapter);
						listView.onRefreshComplete();
					}
					adapter.notifyDataSetChanged();
					setContentVisible(true);
				} else {
					// A failed load-more gives its start index back, so the next one asks again.
					if (loadMode == -1)
						startIndex -= 25;
					setContentVisible(false);
				}
				// Catches a first page that was answered but empty, so it still ends on the
				// no-data view.
				if (videoModel.size() <= 0) {
					setContentVisible(false);
				}
				// The footer is hidden once the page is answered; onLoadmore shows it again for
				// the next one.
				listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	@Override
	public void tokenExpride() {

	}

	// Call API
	private void loadPlaylist() {
		try {
			if (Util.getNetworkStatus(mContext)) {
				// A request still on its way is cancelled, so its page cannot land in the new load.
				if (apiTask != null)
					apiTask.cancel(true);
				apiTask = new AsyncTask_Api(mContext, this, 0, null, loadMode);
				apiTask.execute();
			} else {
				// When offline, the no-data view appears only if nothing is loaded yet. The
				// warning dialog always appears, and a load-more gives its start index back.
				if (loadMode == -1)
					startIndex -= 25;
				if (videoModel.size() <= 0)
					setContentVisible(false);

				Util.showDialog(mContext, R.string.warning, R.string.error_msg_network, R.string.ok);
			}

		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	// Listenner on item click
	@Override
	public void onItemClick(int position) {
		// The whole model is published through GlobalVars, and the host receives only the
		// position.
		GlobalVars.setVideoModel(videoModel);
		listener.onTimeLineTopItemClick(position);
	}

	/**
	 * Append a loaded page to the current VideoModel
	 * 
	 * @param object
	 *            VideoModel
	 */
	private void appendResults(Object object) {
		VideoModel model = (VideoModel) object;
		videoModel.setItemsPerPage(model.getItemsPerPage());
		videoModel.setStartIndex(model.getStartIndex());
		videoModel.setTotalResults(model.getTotalResults());
		for (EntryModel entry : model.getFeed().getEntry())
			videoModel.getFeed().getEntry().add(entry);
		// Example: the total says 100, but the page at 76 comes back empty. hasMore turns false,
		// so onLoadmore stops asking for pages past it.
		if (model.getEntryModel() == null || model.getEntryModel().size() <= 0) {
			hasMore = false;
		}
		DLog.d(TAG, "total: " + videoModel.size() + "/" + model.getTotalResults());
	}

	// LisstenerPullRefresh
	@Override
	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		DLog.d(TAG, "onRefresh");
		if (videoModel != null) {
			videoModel.getFeed().getEntry().clear();
			videoModel = null;
		}
		videoModel = new VideoModel();
		if (adapter != null)
			adapter.notifyDataSetChanged();

		// Back to page 1 with hasMore restored. Dropping the adapter makes finishApi build a new
		// one.
		startIndex = 1;
		hasMore = true;
		adapter = null;
		loadMode = 0;
		loadPlaylist();
	}

	@Override
	public void onLoadmore() {
		// While a page is on its way, no second request starts beside it.
		if (apiTask != null && apiTask.getStatus() != AsyncTask.Status.FINISHED)
			return;
		// All three must hold: a model exists, fewer entries are held than the total, and no empty
		// page has been seen. With 40 in total and 25 held, startIndex goes from 1 to 26. With 40
		// held, the footer is just hidden.
		if (videoModel != null && videoModel.size() < Integer.parseInt(videoModel.getTotalResults()) && hasMore) {
			listView.getRefreshableView().getmFooterView().setVisibility(View.VISIBLE);
			DLog.d(TAG, "onLoadMore");
			startIndex += 25;
			loadMode = -1;
			loadPlaylist();
		} else {
			listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
		}
	}

	// Listenner on item on click
	@Override
	public void onItemLongClick(int position) {
	}

	/**
	 * Implemented by the host activity to open a tapped video by its position.
	 */
	public interface onTimelineTopListener {
		public void onTimeLineTopItemClick(int position);
	}
}
