/*
 * Lists the entries of one playlist, identified by the ARG_ID argument, in a plain ListView, and
 * lets the user delete an entry with a long press. loadData starts an AsyncTask_Api. Its callApi
 * reads the playlist with mDB.getEntryInPlaylist, and its finishApi puts the result in model and
 * calls showPage, which builds the adapter over model's entry list, so the whole playlist is shown
 * at once. A click publishes model through GlobalVars before telling the host activity; a deletion
 * removes the entry from both the database and model. setContentVisible switches between the list
 * and the no-data view and sets GlobalVars.isShowDialogTrash, which onIRDestroy clears.
 */
package com.dalsara.dalsara_lib.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

@SuppressWarnings("unchecked")
public class A015ItemList extends BaseFragment implements
		StaggeredGridView.OnLoadmoreListener,
		PullToRefreshBase.OnRefreshListener<StaggeredGridView>,
		TimelineAdapter.onTimelineAdapterListener,
		AsyncTask_ApiListener, BaseInit {
	public interface onA015ItemListListener {
		public void onA015ItemListItemClick(int pos);
	}
	/**
	 * Key of the argument holding the playlist id. Callers must supply an arguments bundle with
	 * it, since onIRCreate reads getArguments() without a null check.
	 */
	public static final String ARG_ID = "id";
	private String playlistId;
	private onA015ItemListListener listener;
	private final int taskType = 0;
	private ListView listView;
	private TimelineAdapter adapter;
	private AsyncTask_Api loader;
	/**
	 * Holds the playlist's entries; showPage hands its entry list to the adapter, and
	 * onItemLongClick removes from that same list.
	 */
	private VideoModel model = null;
	private Handler handler = new Handler();
	private int offset = 0;
	private int pageSize = 15;
	/**
	 * Never changed here, so setContentVisible always applies the change.
	 */
	private int mode = 0;
	private View emptyView;

	public A015ItemList() {
	}

	@Override
	public void onIRAttach(Activity activity) {
		try {
			listener = (onA015ItemListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onTimelimeListener");
		}
	}

	@Override
	public void onIRCreate() {
		// callApi queries by this id, so it must be read before initView starts the load.
		playlistId = getArguments().getString(ARG_ID);
	}

	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.a003timelinebaselist, container, false);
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
		GlobalVars.isShowDialogTrash = false;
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
		listView = (ListView) v.findViewById(R.id.a003_listview);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.layout_loading_footer, null);
		// model must exist before initData, because loadData and finishApi read its size.
		model = new VideoModel();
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
				// Any exception is logged and null is returned; finishApi then shows the no-data
				// view.
				return mDB.getEntryInPlaylist(playlistId);
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		return null;
	}

	@Override
	public void finishApi(int taskType, Object result) {
		try {
			if (taskType == 0) {
				if (result != null) {
					model.getFeed().setEntry((List<EntryModel>) result);
					setContentVisible(true);
					showPage();
				} else {
					setContentVisible(false);
				}
				// Also covers a non-null empty list, such as a playlist with 0 entries.
				if (model.size() <= 0) {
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
			// Offline, the no-data view is used only when nothing is loaded; the warning dialog
			// appears either way.
			if (model.size() <= 0) {
				setContentVisible(false);
			}
			Util.showDialog(mContext, R.string.warning,
					R.string.error_msg_network, R.string.ok);
		}
	}

	@Override
	public void onItemClick(int pos) {
		GlobalVars.setVideoModel(model);
		listener.onA015ItemListItemClick(pos);
	}

	@Override
	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		Log.d(TAG, "onRefresh");
		// When a model exists the database is not read again; the adapter is dropped, and showPage
		// builds a fresh one over the current entries.
		if (model == null) {
			loadData();
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			offset = 0;
			adapter = null;
			showPage();
		}
	}

	@Override
	public void onLoadmore() {
	}

	private void showPage() {
		// The adapter is created once per load or refresh; later calls only notify it.
		if (adapter == null) {
			adapter = new TimelineAdapter(mContext,
					R.layout.item_timelinebase, model.getFeed().getEntry(),
					this, true, false);
			listView.setAdapter(adapter);
		}
		offset += pageSize;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemLongClick(final int pos) {
		Util.showDialog(mContext,
				R.string.notify,
				R.string.msg_delete,
				R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The database row is deleted using the entry's dbId before the entry
						// leaves model, because after remove(pos) index pos would name a different
						// entry or none.
						mDB.deleteVideoInPlaylist(model.getFeed().getEntry().get(pos).getDbId());
						model.getFeed().getEntry().remove(pos);
						// The list refresh is posted 200 ms later instead of running inside the
						// dialog callback; the adapter is read back from listView, so the one
						// currently set is the one notified.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								((TimelineAdapter) listView.getAdapter()).notifyDataSetChanged();
							}
						}, 200);
					}
				}, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}
}
