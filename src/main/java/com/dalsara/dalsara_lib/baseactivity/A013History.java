/*
 * Shows the locally stored entries, read with mDB.getEntryModelList(false), in a one-column
 * pull-to-refresh grid, revealing them fifteen at a time. loadData starts an AsyncTask_Api. Its
 * callApi reads the database, and its finishApi stores the whole result in fullModel and copies
 * the first page into shownModel. onLoadmore and onRefresh then grow or rebuild shownModel from
 * fullModel without reading the database again. The adapter lists shownModel's entries, while a
 * click hands all of fullModel to GlobalVars and the host activity. setContentVisible switches
 * between the grid and the no-data view and keeps GlobalVars.isShowDialogTrash in step;
 * onIRDestroyView clears that flag.
 */
package com.dalsara.dalsara_lib.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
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

public class A013History extends BaseFragment implements
		StaggeredGridView.OnLoadmoreListener,
		PullToRefreshBase.OnRefreshListener<StaggeredGridView>,
 TimelineAdapter.onTimelineAdapterListener,
		AsyncTask_ApiListener, BaseInit {
	/**
	 * Host activities must implement this. pos indexes the shown list, and since shownModel is
	 * filled from fullModel in order from index 0, the same pos also indexes fullModel.
	 */
	public interface onA013HistoryListener {
		public void onA013HistoryItemClick(int pos);
	}

	private onA013HistoryListener listener;
	private final int taskType = 0;
	private PullToRefreshStaggeredGridView listView;
	private TimelineAdapter adapter;
	private AsyncTask_Api loader;
	/**
	 * Holds every loaded entry; shownModel below holds the leading slice currently handed to the
	 * adapter.
	 */
	private VideoModel fullModel = null;
	private VideoModel shownModel = null;
	private Handler handler = new Handler();
	/**
	 * Index in fullModel where the next page starts; appendNextPage advances it by pageSize after
	 * every page, and onRefresh resets it to 0.
	 */
	private int offset = 0;
	private int pageSize = 15;
	/**
	 * Never changed in this class, so the mode == 0 branch in setContentVisible always runs; the
	 * value is also passed to AsyncTask_Api.
	 */
	private int mode = 0;
	private View emptyView;

	public A013History() {
	}

	@Override
	public void onIRAttach(Activity activity) {
		try {
			// Fails fast, with a message naming the activity, when the host does not implement
			// onA013HistoryListener.
			listener = (onA013HistoryListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onA013HistoryListener");
		}
	}

	@Override
	public void onIRCreate() {
	}

	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.a003timeline, container, false);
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
		// Clears the flag that setContentVisible(true) raised, so it does not outlive this view.
		GlobalVars.isShowDialogTrash = false;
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

	@SuppressLint("InflateParams")
	@Override
	public void initView(View v) {
		emptyView = v.findViewById(R.id.a003_layout_no_data);
		listView = (PullToRefreshStaggeredGridView) v
				.findViewById(R.id.a003_listview);
		// A single column makes the staggered grid lay out like a plain vertical list.
		listView.getRefreshableView().setColumnCount(1);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.layout_loading_footer, null);
		listView.getRefreshableView().setFooterView(footerView);
		// The loading footer starts hidden; appendNextPage shows it only while fullModel still
		// holds entries beyond shownModel.
		listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
		listView.setOnLoadmoreListener(this);
		listView.setOnRefreshListener(this);
		// Both models must exist before initData, since loadData and finishApi read their sizes.
		fullModel = new VideoModel();
		shownModel = new VideoModel();
		initData();
	}

	@Override
	public void initData() {
		loadData();
	}

	private void setContentVisible(boolean visible) {
		if (mode == 0) {
			if (visible) {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				GlobalVars.isShowDialogTrash = true;
			} else {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				GlobalVars.isShowDialogTrash = false;
			}
		}
	}

	@Override
	public Object callApi(int taskType, Object objParams) {
		try {
			if (taskType == 0) {
				// Any exception is logged and null is returned, which finishApi treats as no data.
				return mDB.getEntryModelList(false);
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void finishApi(int taskType, Object result) {
		try {
			if (taskType == 0) {
				if (result != null) {
					fullModel.getFeed().setEntry((List<EntryModel>) result);
					setContentVisible(true);
					appendNextPage();
				} else {
					setContentVisible(false);
				}
				// Runs after either branch, so a non-null but empty result, such as a list of 0
				// entries, also ends on the no-data view.
				if (fullModel.size() <= 0) {
					setContentVisible(false);
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	@Override
	public void tokenExpride() {
	}

	private void loadData() {
		boolean isOnline = Util.getNetworkStatus(mContext);
		if (isOnline) {
			if (loader != null) {
				loader = null;
			}
			loader = new AsyncTask_Api(mContext, this, taskType, null, mode);
			loader.execute();
		} else {
			// Offline, entries already shown stay visible, and the no-data view is used only when
			// nothing was ever loaded; the warning dialog appears either way.
			if (fullModel.size() <= 0) {
				setContentVisible(false);
			}
			Util.showDialog(mContext, R.string.warning,
					R.string.error_msg_network, R.string.ok);
		}
	}

	@Override
	public void onItemClick(int pos) {
		// The whole list is published, not just the shown page, so pos can be resolved against
		// every loaded entry.
		GlobalVars.setVideoModel(fullModel);
		listener.onA013HistoryItemClick(pos);
	}

	@Override
	public void onItemLongClick(final int pos) {
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		Log.d(TAG, "onRefresh");
		if (fullModel == null) {
			loadData();
		} else {
			if (shownModel != null) {
				// Empties the old page list and notifies the old adapter before it is dropped, so
				// the grid holds no stale rows until the new adapter is set.
				shownModel.getFeed().getEntry().clear();
				shownModel = null;
			}
			shownModel = new VideoModel();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// With offset 0 and no adapter, appendNextPage rebuilds the first page, creates a new
			// adapter and ends the refresh indicator.
			offset = 0;
			adapter = null;
			appendNextPage();
		}
	}

	@Override
	public void onLoadmore() {
		if (fullModel != null && shownModel != null) {
			// A page is scheduled only while entries remain; the 2000 ms delay leaves the loading
			// footer on screen before the rows are added.
			if (shownModel.size() < fullModel.size()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						appendNextPage();
					}
				}, 2000);
			}

		}
	}

	// Moves the next page of entries from the full list into the shown list.
	private void appendNextPage() {
		// size is the exclusive end index, capped at fullModel.size(). With 40 entries, successive
		// calls copy 0-14, 15-29, then 30-39, leaving offset at 15, 30 and 45, and the footer is
		// hidden once shownModel reaches 40.
		int size = 0;
		if (shownModel.size() + pageSize > fullModel.size()) {
			size = fullModel.size();
		} else {
			size = shownModel.size() + pageSize;
		}
		// With no entries nothing is copied, and neither the adapter nor the footer is touched.
		if (fullModel.size() > 0) {
			for (int i = offset; i < size; i++) {
				DLog.d(TAG, String.valueOf(i));
				shownModel.getFeed().getEntry()
						.add(fullModel.getFeed().getEntry().get(i));
			}
			DLog.d(TAG,
					"start: " + offset + " - size: " + size + " - Photo size: "
							+ shownModel.size() + " - Total size: "
							+ fullModel.size());
			if (adapter == null) {
				adapter = new TimelineAdapter(mContext,
						R.layout.item_timeline, shownModel.getFeed().getEntry(),
						this, false, false);
				listView.setAdapter(adapter);
				// Reached only when a new adapter is set, that is on the first load and after
				// onRefresh, which is what ends the pull-to-refresh indicator.
				listView.onRefreshComplete();
			}
	
			offset += pageSize;
			adapter.notifyDataSetChanged();
			if(shownModel.size() >= fullModel.size()) {
				listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
			} else {
				listView.getRefreshableView().getmFooterView().setVisibility(View.VISIBLE);
			}
		}
	}
	

}
