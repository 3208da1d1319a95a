/*
 * Searches channels or playlists for a typed query, or lists the videos of one playlist, in a
 * single-column pull-to-refresh grid filled 25 entries at a time. Each user action (a tab button,
 * the search label or keyboard search, a pull, or reaching the end) first resets or advances the
 * shared paging state: startIndex, loadMode, videoModel and adapter. It then calls one of three
 * load methods, which start AsyncTask_Api with the current type code. callApi builds and sends the
 * matching request, and finishApi appends the returned page and then builds or refreshes the
 * adapter. The first search waits until the disclaimer is accepted, and the host activity must
 * implement onTimelineSearchListener.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalsara.dalsara_lib.widget.ClearableEditText;
import com.velrerio.log.DLog;

import org.json.JSONException;

/**
 * Acts as its own listener for the buttons, grid paging, row clicks, the API task and the
 * clearable edit text. The host activity is reached only through the listener captured in
 * onIRAttach.
 */
public class A003TimelineSearch extends BaseFragment implements View.OnClickListener, StaggeredGridView.OnLoadmoreListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView>, TimelineAdapter.onTimelineAdapterListener, AsyncTask_ApiListener, BaseInit, ClearableEditText.onClearableEditText {
	public static final String ARG_ID = "id";

	/**
	 * The tab values double as the apiType codes sent to AsyncTask_Api and handled in callApi,
	 * so they must stay 0, 1 and 2.
	 */
	public static final int TYPE_SEARCH = 0;
	public static final int TYPE_PLAYLIST = 1;
	public static final int TYPE_ITEM_PLAYLIST = 2;

	private ClearableEditText searchEditText;
	/**
	 * Tapping this label runs the same search as the keyboard search action.
	 */
	private TextView searchLabel;

	/**
	 * headerView holds the search box and tab buttons and is hidden while one playlist's items are
	 * shown. noDataLayout replaces the grid when a fresh load has nothing to show.
	 */
	private View noDataLayout, headerView;
	private Button userButton, playlistButton;

	private PullToRefreshStaggeredGridView listView;
	private TimelineAdapter adapter;
	/**
	 * The latest request task. Each load cancels the previous one before starting, and onLoadmore
	 * checks its status.
	 */
	private AsyncTask_Api apiTask;
	private onTimelineSearchListener listener;

	/**
	 * The current mode, one of the three TYPE codes. It picks both the load method and the request
	 * that callApi builds.
	 */
	private int type = TYPE_SEARCH;
	/**
	 * Holds every page loaded since the last reset. The adapter shows its entry list, and
	 * onItemClick publishes the whole model.
	 */
	private VideoModel videoModel = null;

	/**
	 * The trimmed search text. initView restores it from preferences and searchNow saves it again,
	 * so a query outlives the view.
	 */
	private String query = "";
	/**
	 * Mirrors the persisted menu_issearch flag. While it is false, performSearch shows the
	 * disclaimer instead of loading.
	 */
	private boolean disclaimerAccepted = false;
	/**
	 * The 1-based start index sent with each request, advanced by 25 per load-more: 1, 26, 51.
	 */
	private int startIndex = 1;
	/**
	 * 0 for a fresh first page and -1 for a load-more. It is passed to AsyncTask_Api and decides
	 * whether finishApi rebuilds the adapter and whether setContentVisible acts.
	 */
	private int loadMode = 0;
	/**
	 * Set from the arguments or from a tapped playlist row, and sent only with TYPE_ITEM_PLAYLIST
	 * requests.
	 */
	private String playlistId = "";

	@Override
	public void onIRAttach(Activity activity) {

		try {
			// The cast throws for a host without the interface, so a wrong host fails at attach
			// time instead of at the first callback.
			listener = (onTimelineSearchListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onTimelimeListener");
		}

	}

	@Override
	public void onIRCreate() {

		try {
			Bundle b = getArguments();
			// A bundle means this fragment was opened for one playlist. Without one, it reopens
			// the tab last recorded in GlobalVars.indexA003Tab.
			if (b != null) {
				playlistId = b.getString(ARG_ID);
				type = TYPE_ITEM_PLAYLIST;
			} else {
				type = GlobalVars.indexA003Tab;
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.a010search, container, false);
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
		headerView = rootView.findViewById(R.id.a003_header);
		searchEditText = (ClearableEditText) rootView.findViewById(R.id.header_search_et_search);
		searchLabel = (TextView) rootView.findViewById(R.id.header_search_tv_search);
		noDataLayout = rootView.findViewById(R.id.a003_layout_no_data);

		userButton = (Button) rootView.findViewById(R.id.a003_btn_user);
		playlistButton = (Button) rootView.findViewById(R.id.a003_btn_playlist);

		listView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.a003_listview);
		// One column, with the loading footer hidden until onLoadmore asks for a page.
		listView.getRefreshableView().setColumnCount(1);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = mInflater.inflate(R.layout.layout_loading_footer, null);
		listView.getRefreshableView().setFooterView(footerView);
		listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
		playlistButton.setOnClickListener(this);
		userButton.setOnClickListener(this);
		listView.setOnLoadmoreListener(this);
		listView.setOnRefreshListener(this);

		searchEditText.setListener(this);
		searchLabel.setOnClickListener(this);
		// Must come after the findViewById calls, because it reads headerView; onIRCreate has
		// already set type.
		updateHeaderVisibility();

		// The saved flag and query are read before initData, which uses query to decide whether to
		// fetch at once.
		disclaimerAccepted = mSharedPref.getPreferenceBooleanValue("menu_issearch");
		query = mSharedPref.getPreferenceValue("");
		searchEditText.setText(query);

		initData();
	}

	private void updateHeaderVisibility() {
		if (type == TYPE_ITEM_PLAYLIST) {
			headerView.setVisibility(View.GONE);
		} else
			headerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		videoModel = new VideoModel();
		// selectTab clears the model, so a fetch follows only when a saved query exists, or for
		// one playlist's items, which need none.
		selectTab(type);
		if (query.length() > 0 || type == TYPE_ITEM_PLAYLIST) {
			if (type == TYPE_SEARCH)
				loadChannel();
			else if (type == TYPE_PLAYLIST)
				loadPlaylists();
			else
				loadPlaylistItems();
		}
	}

	private void setContentVisible(boolean visible) {
		// Only a fresh load swaps the grid and the no-data view. During a load-more, an empty or
		// failed page leaves the shown list in place.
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

		try {
			DLog.e(TAG, "index: " + type);
			if (apiType == TYPE_SEARCH) {
				// Channel search: start index, 25 per page, the raw query (InYoutubeModel.getQ
				// encodes it once), and the saved order and language. Every failure returns null,
				// which finishApi treats as no data.
				InYoutubeModel inYoutubeModel = new InYoutubeModel("", String.valueOf(startIndex), String.valueOf(25), "json", "2", "", query, mSharedPref.getPreferenceValue("orderby"), "Music", mSharedPref.getPreferenceValue("language"));
				try {
					return CallApi.getChannel(mContext, inYoutubeModel);
				} catch (EmptyDataException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (apiType == TYPE_PLAYLIST) {
				// Playlist search sends the query and language but leaves the order and category
				// empty.
				InYoutubeModel inYoutubeModel = new InYoutubeModel("", String.valueOf(startIndex), String.valueOf(25), "json", "2", "", query, "", "", mSharedPref.getPreferenceValue("language"));
				try {
					return CallApi.searchPlaylist(mContext, inYoutubeModel);
				} catch (EmptyDataException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (apiType == TYPE_ITEM_PLAYLIST) {
				// Listing a playlist's items needs only its id and the paging values.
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

		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		return null;
	}

	@Override
	public void finishApi(int apiType, Object object) {

		try {
			if (apiType == TYPE_SEARCH || apiType == TYPE_PLAYLIST || apiType == TYPE_ITEM_PLAYLIST) {
				if (object != null) {
					// appendResults copies the paging totals and adds the page's entries before
					// the adapter is touched.
					appendResults(object);

					if (loadMode == 0) {
						adapter = null;
						// A fresh load gets a new adapter over the model's entry list, and the
						// last argument is true only for playlist search results. A load-more
						// keeps the existing adapter and only notifies it, since appendResults
						// adds entries through the same getFeed().getEntry() call the adapter was
						// built from.
						adapter = new TimelineAdapter(mContext, R.layout.item_timeline, videoModel.getFeed().getEntry(), this, false, apiType == TYPE_PLAYLIST);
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
				// Catches a page that arrived but was empty, so a fresh load with zero entries
				// still ends on the no-data view.
				if (videoModel.size() <= 0) {
					setContentVisible(false);
				}
				// The footer is hidden once the page is answered; onLoadmore shows it again.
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
	private void loadChannel() {
		try {
			if (Util.getNetworkStatus(mContext)) {
				// A request still on its way is cancelled, so its page cannot land in the new load.
				if (apiTask != null)
					apiTask.cancel(true);
				apiTask = new AsyncTask_Api(mContext, this, TYPE_SEARCH, null, loadMode);
				apiTask.execute();
			} else {
				// When offline, the no-data view appears only if nothing is loaded yet. The
				// network warning is shown every time, and a load-more gives its start index back.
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

	private void loadPlaylists() {
		try {
			if (Util.getNetworkStatus(mContext)) {
				if (apiTask != null)
					apiTask.cancel(true);
				apiTask = new AsyncTask_Api(mContext, this, TYPE_PLAYLIST, null, loadMode);
				apiTask.execute();
			} else {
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

	// Call API
	private void loadPlaylistItems() {
		try {
			if (Util.getNetworkStatus(mContext)) {
				if (apiTask != null)
					apiTask.cancel(true);
				apiTask = new AsyncTask_Api(mContext, this, TYPE_ITEM_PLAYLIST, null, loadMode);
				apiTask.execute();
			} else {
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
		// Records the tab in use before a possible switch, so a recreated fragment without
		// arguments reopens that tab.
		GlobalVars.indexA003Tab = type;
		DLog.e(TAG, "index click: " + type);
		// On the playlist tab, a tap opens that playlist inside this fragment. The host is told
		// the id, the paging state is reset as in selectTab, and type moves to TYPE_ITEM_PLAYLIST
		// without touching the buttons or GlobalVars.indexA003Tab.
		if (type == TYPE_PLAYLIST) {
			playlistId = videoModel.getEntryModel().get(position).getPlaylistId().getValue();
			listener.onTimelineItemSearchClickPlaylist(playlistId);
			if (videoModel != null) {
				videoModel.getFeed().getEntry().clear();
				videoModel = null;
			}
			videoModel = new VideoModel();

			startIndex = 1;
			loadMode = 0;

			if (adapter != null)
				adapter.notifyDataSetChanged();
			adapter = null;
			type = TYPE_ITEM_PLAYLIST;
			loadPlaylistItems();
		} else {
			// For a video row, the whole model goes to GlobalVars and the host gets only the
			// position within it.
			GlobalVars.setVideoModel(videoModel);
			listener.onTimeLineItemSearchClick(position);
		}
	}

	/**
	 * Append a loaded page to the current VideoModel
	 * 
	 * @param object
	 *            VideoModel
	 */
	private void appendResults(Object object) {
		// The cast expects callApi to have returned a VideoModel. The paging metadata is
		// overwritten by the newest page while entries are added after the existing ones, so
		// totalResults reflects the latest response and drives onLoadmore.
		VideoModel model = (VideoModel) object;
		DLog.d(TAG, "total: " + model.getTotalResults());
		videoModel.setItemsPerPage(model.getItemsPerPage());
		videoModel.setStartIndex(model.getStartIndex());
		videoModel.setTotalResults(model.getTotalResults());
		for (EntryModel entry : model.getFeed().getEntry())
			videoModel.getFeed().getEntry().add(entry);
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
		// Goes back to the first page of the current type. The old adapter is dropped so that
		// finishApi builds a new one.
		startIndex = 1;
		loadMode = 0;

		if (adapter != null)
			adapter.notifyDataSetChanged();
		adapter = null;
		if (type == TYPE_SEARCH)
			loadChannel();
		else if (type == TYPE_PLAYLIST)
			loadPlaylists();
		else
			loadPlaylistItems();
	}

	// load more 25 item
	@Override
	public void onLoadmore() {
		// While a page is on its way, no second request starts beside it.
		if (apiTask != null && apiTask.getStatus() != AsyncTask.Status.FINISHED)
			return;
		// Asks for the next page only while fewer entries are held than the reported total. With
		// 60 in total, holding 25 moves startIndex from 1 to 26, holding 50 moves it to 51, and
		// holding 60 just hides the footer.
		if (videoModel != null && videoModel.size() < Integer.parseInt(videoModel.getTotalResults())) {
			listView.getRefreshableView().getmFooterView().setVisibility(View.VISIBLE);
			DLog.d(TAG, "onLoadMore");
			startIndex += 25;
			loadMode = -1;
			if (type == TYPE_SEARCH)
				loadChannel();
			else if (type == TYPE_PLAYLIST)
				loadPlaylists();
			else
				loadPlaylistItems();
		} else {
			listView.getRefreshableView().getmFooterView().setVisibility(View.GONE);
		}
	}

	// Listenner on item on click
	@Override
	public void onItemLongClick(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.a003_btn_user:
			// The user tab acts only when another mode is shown. It resets through selectTab and
			// loads only for a non-blank query.
			if (type != TYPE_SEARCH) {
				selectTab(TYPE_SEARCH);
				updateHeaderVisibility();
				listener.onTimelineSearchUpdateButtonLeft();
				if (query.trim().length() > 0)
					loadChannel();
			}
			break;

		case R.id.a003_btn_playlist:
			// Nothing happens when the playlist tab is already shown. From the item listing, this
			// returns to playlist search.
			if (type == TYPE_PLAYLIST && type != TYPE_ITEM_PLAYLIST)
				break;
			selectTab(TYPE_PLAYLIST);
			updateHeaderVisibility();
			listener.onTimelineSearchUpdateButtonLeft();
			if (query.trim().length() > 0)
				loadPlaylists();

			break;

		case R.id.header_search_tv_search:
			performSearch();
			break;

		default:
			break;
		}
	}

	/**
	 * The shared reset for tab changes and initData. It drops all entries, returns to page 1 as a
	 * fresh load, forgets the adapter, and records index both here and in GlobalVars. Index 0
	 * selects the user button, and any other value selects the playlist button.
	 */
	private void selectTab(int index) {
		if (videoModel != null) {
			videoModel.getFeed().getEntry().clear();
			videoModel = null;
		}
		videoModel = new VideoModel();

		startIndex = 1;
		loadMode = 0;

		if (adapter != null)
			adapter.notifyDataSetChanged();
		adapter = null;
		type = index;
		GlobalVars.indexA003Tab = index;

		if (index == TYPE_SEARCH) {
			userButton.setSelected(true);
			playlistButton.setSelected(false);
		} else {
			userButton.setSelected(false);
			playlistButton.setSelected(true);
		}
	}

	/**
	 * Implemented by the host activity for a tab change, a tapped video position or a tapped
	 * playlist id.
	 */
	public interface onTimelineSearchListener {
		public void onTimelineSearchUpdateButtonLeft();

		public void onTimeLineItemSearchClick(int position);

		public void onTimelineItemSearchClickPlaylist(String playlistId);
	}

	@Override
	public void didClearText() {
		// Clearing also empties the saved query, so the next initView starts blank.
		query = "";
		mSharedPref.setPreferenceValue("", "");
	}

	@Override
	public void onSearch() {
		performSearch();
	}

	private void performSearch() {
		// Blank or whitespace-only input shows a toast and loads nothing. The first search waits
		// for the disclaimer, and later ones start at once.
		query = searchEditText.getText().toString().trim();

		if (Util.isEmpty(query)) {
			Toast.makeText(mContext, res.getString(R.string.msg_enter_your_keyword), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!disclaimerAccepted) {
			showDisclaimer();
		} else {
			searchNow();
		}
	}

	private void searchNow() {
		// Saves the query for later views, resets to a fresh first page and reloads whichever type
		// is current.
		Util.hideSoftKeyboard(mContext, searchEditText);

		mSharedPref.setPreferenceValue("", query);
		loadMode = 0;
		startIndex = 1;
		if (videoModel != null) {
			videoModel.getFeed().getEntry().clear();
			videoModel = null;
		}

		videoModel = new VideoModel();

		startIndex = 1;
		loadMode = 0;

		if (adapter != null)
			adapter.notifyDataSetChanged();
		adapter = null;
		if (type == TYPE_SEARCH)
			loadChannel();
		else if (type == TYPE_PLAYLIST)
			loadPlaylists();
		else
			loadPlaylistItems();
	}

	private void showDisclaimer() {
		Util.showDialog(mContext, R.string.disclaimer, R.string.msg_disclaimer_youtube, R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Acceptance is kept both in memory and in preferences, so the dialog
						// appears only once, and the search that opened it then goes ahead.
						disclaimerAccepted = true;
						mSharedPref.setPreferenceBooleanValue("menu_issearch", true);
						searchNow();
					}
				},
				R.string.cancel,
				new DialogInterface.OnClickListener() {
					// Cancel leaves the flag false and loads nothing, so the next search asks
					// again.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}
}
