/*
 * Plays a list of videos in an embedded YouTube player, starting from the entry whose position
 * arrives in the launching intent. The list itself comes from the shared model in GlobalVars.
 * Header and footer buttons do several jobs: they step through the list, toggle shuffle and
 * repeat, bookmark the entry, or add it to a playlist. A quick-action menu offers playing,
 * sharing, opening in the YouTube app or downloading. Background work goes through AsyncTask_Api:
 * callApi does the work and finishApi applies the results. Stream URL lookups report back through
 * the YoutubeUrlFetcher listener methods, and downloads report progress through the DownloadTask
 * callbacks, which drive one reused progress dialog.
 */
package com.velrerio.app_tube_music;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.asyntask.DownloadTask;
import com.dalsara.dalsara_lib.asyntask.ScreenStopper;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.base.YouTubeFailureRecoveryActivity;
import com.dalsara.dalsara_lib.connect.CallApi;
import com.dalsara.dalsara_lib.model.DBPlaylistModelList;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.dalsara.dalsara_lib.model.InYoutubeModel;
import com.dalsara.dalsara_lib.model.VideoModel;
import com.dalsara.dalsara_lib.quickaction.ActionItem;
import com.dalsara.dalsara_lib.quickaction.QuickAction;
import com.dalsara.dalsara_lib.util.StorageUtil;
import com.dalsara.dalsara_lib.util.Util;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlBean;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlFetcher;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.velrerio.log.DLog;
import com.velrerio.util.Constant;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Random;

public class A006Play extends YouTubeFailureRecoveryActivity implements View.OnClickListener,
		YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener,
		AsyncTask_ApiListener, DownloadTask.onDownloadTask, ScreenStopper.onScreenStopper, BaseInit,
		YoutubeUrlFetcher.OnYoutubeUrlFetchingListener {
	/**
	 * Intent extra key holding the list position of the video to open first.
	 */
	public static final String ARG_POSITION = "position";
	/**
	 * apiType records the kind of the last task started, -1 before any, so onFetchingCompleted can
	 * tell a play request from a download request; the other four are the task kinds passed to
	 * AsyncTask_Api and checked in callApi and finishApi.
	 */
	private int apiType = -1, apiVideoId = 0, apiPlaylist = 1, apiDownload = 2, apiPlay = 3;

	/**
	 * Created once and reused for every shuffle pick.
	 */
	private Random random;
	/**
	 * position is the list cursor moved by rewind and fast-forward, and index is the entry
	 * currently shown and loaded; each move copies position into index, so a move that clamps back
	 * to the same value leaves index unchanged and nothing reloads.
	 */
	private int position, index, selectedPlaylist, selectedUrl;
	/**
	 * firstLoad stays true until the first onResume, so the first initData never shuffles and the
	 * first resume does not reload; fullscreen mirrors the player's fullscreen state for
	 * onBackPressed.
	 */
	private boolean firstLoad, buffering, resumed, shuffle, repeat, playlistRequested, fullscreen;

	/**
	 * Header, footer and banner are hidden together in fullscreen and shown again on leaving it.
	 */
	private View headerView, footerView, startAppBanner;
	private TextView headerLeft, tvTitle, headerRight, btnBookmark, btnAddPlaylist, tvDescription;
	private TextView tvShuffle, tvRewind, tvPlay, tvFastForward, tvRepeat;

	/**
	 * Null until the player finishes initializing and again after onDestroy, so most callers check
	 * it before use.
	 */
	private YouTubePlayer youTubePlayer;
	private YouTubePlayerView playerView;

	private QuickAction quickAction;
	/**
	 * Ids given to the quick-action items and matched in their click listener.
	 */
	private final static int actionPlay = 0, actionPlayTube = 1, actionShare = 2;
	private final static int actionDownload = 3, actionOpenTube = 4, actionCancel = 5, actionAds = 6;

	/**
	 * Kept so a second URL dialog can dismiss the first before replacing it.
	 */
	private AlertDialog urlDialog;
	/**
	 * Built on the first download and reused afterwards.
	 */
	private ProgressDialog progressDialog;
	private AsyncTask_Api apiTask;
	private VideoModel videoModel;
	/**
	 * Loaded on demand from the database the first time the playlist button finds no playlists.
	 */
	private DBPlaylistModelList playlistModel;

	/**
	 * Starting state: the first load, not shuffling, not fullscreen, first playlist and first URL
	 * preselected in their dialogs.
	 */
	public A006Play() {
		index = 0;
		position = 0;
		shuffle = false;
		fullscreen = false;
		firstLoad = true;
		resumed = true;
		buffering = false;
		playlistRequested = false;
		selectedUrl = selectedPlaylist = 0;

		quickAction = null;
		random = new Random();

	}

	/**
	 * The title feature has to be requested before setContentView, because Android rejects window
	 * features requested after the content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// No Title
		setContentView(R.layout.a006_play);
		initView();
	}

	/**
	 * Reads the starting position, binds every view and click handler, and restores repeat and
	 * shuffle from preferences. It then starts the asynchronous player initialization, whose
	 * success callback loads the video. initData runs right away, so the title and stats can
	 * appear before the player is ready.
	 */
	@Override
	public void initView() {
		position = getIntent().getExtras().getInt(ARG_POSITION);
		index = position;
		videoModel = GlobalVars.getVideoModel();

		headerView = findViewById(R.id.a006_layout_header);
		layout_header = ((LinearLayout) headerView.findViewById(R.id.header_background));
		footerView = findViewById(R.id.a006_layout_footer);
		layout_footer = ((LinearLayout) footerView.findViewById(R.id.footer_background));
		startAppBanner = (BannerStandard) findViewById(R.id.startAppBanner);

		updateBackgroundHeader(mShared.getPreferenceIntValue("color_header", 0));

		headerLeft = (TextView) findViewById(R.id.header_tv_left);
		tvTitle = (TextView) findViewById(R.id.a006_tv_title);
		headerRight = (TextView) findViewById(R.id.header_tv_right);
		btnBookmark = (TextView) findViewById(R.id.a006_btn_bookmark);
		btnAddPlaylist = (TextView) findViewById(R.id.a006_btn_add_playlist);
		tvDescription = (TextView) findViewById(R.id.a006_tv_description);
		tvShuffle = (TextView) findViewById(R.id.header_footer_control_tv_shuffle);
		tvRewind = (TextView) findViewById(R.id.header_footer_control_tv_rewind);
		tvPlay = (TextView) findViewById(R.id.header_footer_control_tv_play);
		tvFastForward = (TextView) findViewById(R.id.header_footer_control_tv_fastforward);
		tvRepeat = (TextView) findViewById(R.id.header_footer_control_tv_repeat);

		headerRight.setBackgroundResource(R.drawable.btn_menu_on_off);

		headerLeft.setVisibility(TextView.VISIBLE);
		headerRight.setVisibility(TextView.VISIBLE);

		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		btnBookmark.setOnClickListener(this);
		btnAddPlaylist.setOnClickListener(this);
		tvShuffle.setOnClickListener(this);
		tvRewind.setOnClickListener(this);
		tvPlay.setOnClickListener(this);
		tvFastForward.setOnClickListener(this);
		tvRepeat.setOnClickListener(this);

		repeat = mShared.getPreferenceBooleanValue("repeat");
		shuffle = mShared.getPreferenceBooleanValue("shuffle");

		mShared.setPreferenceBooleanValue("first_ads", false);

		tvShuffle.setSelected(shuffle);
		tvRepeat.setSelected(repeat);

		firstLoad = true;
		playerView = (YouTubePlayerView) findViewById(R.id.a006_youtube);
		playerView.initialize(res.getString(R.string.DEVELOPER_KEY), this);

		initQuickAction();
		initAds();
		initData();
	}

	@Override
	public void initView(View v) {

	}

	/**
	 * Prepares the entry at index: when shuffling after the first load, it first jumps to a random
	 * entry, then records it, sets the bookmark state and shows its details. A connected entry
	 * fetches its details first; for example, with 10 entries nextInt(10) picks 0 to 9. Loading
	 * into the player is left to loadCurrentVideo, except when a shuffle pick is impossible. The
	 * screen closes if the model is missing or empty.
	 */
	@Override
	public void initData() {
		try {
			boolean playing = true;
			if (videoModel == null || videoModel.getFeed() == null
					|| videoModel.getEntryModel() == null
					|| videoModel.getEntryModel().size() <= 0)
				finish();

			else if (videoModel.getEntryModel() != null
					&& videoModel.getEntryModel().size() > 0) {

				if (!firstLoad && shuffle) {
					if (videoModel.getId(index) == null || videoModel.size() <= 0)
						playing = false;
					else
						index = position = random.nextInt(videoModel.size());
				}

				// Controls stay disabled until loadCurrentVideo, onSeekTo or onStopped turns them
				// back on, so taps cannot pile up while a video is switching.
				setControlsEnabled(false);

				if (playing) {
					runOnUiThread(new Runnable() {
						public void run() {
							// Stores the entry with flag false, while a bookmark stores it with
							// flag true; the button then shows whether it is already bookmarked.
							mDB.insertOrReplaceVideoModel(false, videoModel.getEntryModel().get(index));
							btnBookmark.setSelected(mDB.checkVideoModel(videoModel.getId(index)));
						}
					});

					// Connected entries need their details fetched first; finishApi then swaps the
					// fetched entry in and shows it.
					if (videoModel.getEntryModel().get(index).isConnect())
						startApiTask(apiVideoId);
					else
						showVideoInfo(videoModel.getEntryModel().get(index));
				} else
					loadCurrentVideo();
			}

		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}

	}

	/**
	 * The first resume only clears firstLoad, because initialization already loads the video.
	 * Later resumes reload the current video through resumePlayback, unless the player is
	 * buffering. A player that is gone by then closes the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!firstLoad && !buffering) {
			if (youTubePlayer == null) {
				finish();
				return;
			}
			resumePlayback();
		}
		firstLoad = false;
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * References are dropped so that callbacks arriving after destruction find no player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		playerView = null;
		youTubePlayer = null;
	}

	/**
	 * The play and pause icon is refreshed after a configuration change handled in place.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updatePlayButton();
	}

	// -------------------------------------------------------------------------
	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return playerView;
	}

	/**
	 * The initialization result is shown to the user as a long toast.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {

		try {
			Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Players that were restored are left alone. On a fresh start, the player is stored with its
	 * listeners, the video at index is loaded and the play icon is synced.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {

		if (!wasRestored) {
			try {
				youTubePlayer = player;
				youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
				youTubePlayer.setOnFullscreenListener(this);
				youTubePlayer.setPlaybackEventListener(this);
				// Records the fullscreen state that onBackPressed reads, and lays the screen out for it.
				youTubePlayer
						.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

							@Override
							public void onFullscreen(boolean isFullscreen) {
								fullscreen = isFullscreen;
								A006Play.this.onFullscreen(isFullscreen);
							}
						});

				loadCurrentVideo();
				updatePlayButton();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * While fullscreen, back only leaves fullscreen; otherwise it closes the screen as usual.
	 */
	@Override
	public void onBackPressed() {
		if (fullscreen) {
			if (youTubePlayer != null) {
				youTubePlayer.setFullscreen(false);
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Every click first goes through updateClickCount.
	 */
	@Override
	public void onClick(View v) {
		updateClickCount();

		switch (v.getId()) {
		case R.id.header_tv_left:
			finish();
			break;
		case R.id.header_tv_right:
			quickAction.show(v);
			break;
		case R.id.header_footer_control_tv_shuffle:
			toggleShuffle();
			break;
		case R.id.header_footer_control_tv_rewind:
			// With shuffle on, rewind picks another random entry instead of stepping back.
			if (shuffle) {
				initData();
				loadCurrentVideo();
			} else {
				// The cursor clamps at 0: from position 0 it goes to -1, back to 0, matches index,
				// and nothing reloads.
				position--;
				if (position <= 0)
					position = 0;
				if (index != position) {
					index = position;
					if (youTubePlayer != null) {
						initData();
						loadCurrentVideo();
					}
				}
			}
			break;
		case R.id.header_footer_control_tv_play:
			// Toggles between pause and play on the live player state; with no player the screen
			// closes.
			if (youTubePlayer != null) {
				resumed = !resumed;
				if (youTubePlayer.isPlaying()) {
					youTubePlayer.pause();

				} else {
					youTubePlayer.play();
				}
				updatePlayButton();
			} else {
				finish();
			}
			break;
		case R.id.header_footer_control_tv_fastforward:
			if (shuffle) {
				initData();
				loadCurrentVideo();
			} else {
				// The cursor clamps at the last entry: with 5 entries and position 4 it goes to 5,
				// back to 4, and nothing reloads.
				position++;
				if (position >= (videoModel.size() - 1))
					position = videoModel.size() - 1;
				if (index != position) {
					index = position;
					if (youTubePlayer != null) {
						initData();
						loadCurrentVideo();
					}
				}
			}
			break;
		case R.id.header_footer_control_tv_repeat:
			toggleRepeat();
			break;
		case R.id.a006_btn_bookmark:
			toggleBookmark();
			break;
		case R.id.a006_btn_add_playlist:
			// Clearing the flag lets this click fetch playlists from the database once if none are
			// loaded yet.
			playlistRequested = false;
			addToPlaylist();
			break;
		}
	}

	// -------------------PlaybackEventListener----------------------------------
	private void showVideoInfo(EntryModel entry) {
		tvTitle.setText(videoModel.getTitle(index));
		tvDescription.setText(Util.getDurationString(entry.getMediaGroup()
				.getDuration().getSeconds())
				+ " - "
				+ Util.parserCount(entry.getViewCount().getViewCount())
				+ " "
				+ res.getString(R.string.views)
				+ "\n"
				+ Util.parserCount(entry.getLike().getNumLikes())
				+ " "
				+ res.getString(R.string.likes)
				+ " - "
				+ Util.parserCount(entry.getLike().getNumDislikes())
				+ " "
				+ res.getString(R.string.dislikes));
	}

	@Override
	public void onBuffering(boolean isBuffering) {
		buffering = isBuffering;
	}

	@Override
	public void onPaused() {
		updatePlayButton();
	}

	@Override
	public void onPlaying() {
		updatePlayButton();
	}

	/**
	 * A seek means the player has settled on a video, so the controls are usable again.
	 */
	@Override
	public void onSeekTo(int millis) {
		setControlsEnabled(true);
	}

	/**
	 * The end of a video is detected when the current time reaches a positive duration. Repeat
	 * rewinds to 0 and plays, and shuffle moves to a random entry. Otherwise the player just stays
	 * stopped. Controls are re-enabled in every case.
	 */
	@Override
	public void onStopped() {
		DLog.e("A006", "current: " + youTubePlayer.getCurrentTimeMillis()
				+ " - " + youTubePlayer.getDurationMillis() + " - isBuffering: " + buffering);
		if (youTubePlayer.getCurrentTimeMillis() >= youTubePlayer
				.getDurationMillis() && youTubePlayer.getDurationMillis() > 0) {
			buffering = false;
			if (repeat) {
				resumed = false;
				updatePlayButton();
				youTubePlayer.seekToMillis(0);
				youTubePlayer.play();
			} else if (shuffle) {
				DLog.e(TAG, "onStopped - 1");
				initData();
				loadCurrentVideo();
			} else {
				resumed = false;
				updatePlayButton();
			}
		}

		setControlsEnabled(true);
		updatePlayButton();
	}

	// -------------------OnFullscreenListener----------------------------------
	@Override
	public void onFullscreen(boolean on) {
		setFullscreenLayout(on);
	}

	/**
	 * Runs on the UI thread and skips work once the activity is finishing. Fullscreen hides the
	 * header, footer and banner, leaving the whole screen to the player.
	 */
	private void setFullscreenLayout(final boolean on) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					updatePlayButton();
					youTubePlayer.setFullscreen(on);

					if (on) {
						headerView.setVisibility(View.GONE);
						footerView.setVisibility(View.GONE);
						startAppBanner.setVisibility(View.GONE);
					} else {
						headerView.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.VISIBLE);
						startAppBanner.setVisibility(View.VISIBLE);
					}

					headerView.invalidate();
					footerView.invalidate();
					startAppBanner.invalidate();
				}
			}
		});
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise; before the player exists it
	 * does nothing.
	 */
	private void updatePlayButton() {
		if (youTubePlayer != null)
			if (youTubePlayer.isPlaying()) {
				tvPlay.setBackgroundResource(R.drawable.btn_pause_on_off);
				DLog.e("A006", "isPlaying");
			} else {
				tvPlay.setBackgroundResource(R.drawable.btn_play_on_off);
				DLog.e("A006", "not isPlaying");
			}
	}

	// -------------------------------------------------------------------------
	@Override
	public Object callApi(int actionType, Object dataObject) {
		try {
			if (actionType == apiVideoId) {
				// Only the video id is filled in; the other four fields are blank strings.
				return CallApi.getVideoId(mContext, new InYoutubeModel(videoModel.getId(index), "", "", "", ""));
			} else if (actionType == apiPlaylist) {
				return mDB.getPlaylistModel();
			} else if (actionType == apiDownload){
				// Storage was checked on the UI thread before the task started, and is again in startDownload.
				fetchYoutubeUrls();
			} else if (actionType == apiPlay) {
				fetchYoutubeUrls();
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}

		return null;
	}

	/**
	 * A fetched entry replaces the one at index and is shown. A fetched playlist list is stored
	 * and addToPlaylist is called again, this time with data. A null result changes nothing.
	 */
	@Override
	public void finishApi(int actionType, Object dataObject) {
		try {
			if (actionType == apiVideoId) {
				if (dataObject != null) {
					DLog.e(TAG, "data video: " + ((EntryModel) dataObject).toString());
					videoModel.getEntryModel().set(index, (EntryModel) dataObject);
					showVideoInfo(videoModel.getEntryModel().get(index));

				}
			} else if (actionType == apiPlaylist) {
				if (dataObject != null) {
					playlistModel = (DBPlaylistModelList) dataObject;
					playlistModel.getArrayModel();
					addToPlaylist();
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	@Override
	public void tokenExpride() {}

	/**
	 * Cancelling the wait stops any running task and reports the current title as a failed
	 * download.
	 */
	@Override
	public void onScreenStopperCancel() {
		if (apiTask != null)
			apiTask.cancel(true);
		apiTask = null;

		Toast.makeText(
				mContext,
				videoModel.getTitle(index) + "\n"
						+ res.getString(R.string.msg_download_failed),
				Toast.LENGTH_SHORT).show();
	}

	// -------------------YoutubeUrlFetchingListener----------------------------
	@Override
	public void onFetchingCompleted(YoutubeUrlBean urlBean) {
		if (urlBean != null && urlBean.getYoutubeUrlsList() != null
				&& urlBean.getYoutubeUrlsList().size() > 0) {
			urlBean.initData();

			if (apiType == apiPlay) {
				showUrlDialog(false, urlBean);
			} else if (apiType == apiDownload) {
				showUrlDialog(true, urlBean);
			}

		} else {
			Toast.makeText(mContext, res.getString(R.string.error_msg_no_data),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFetchingCanceled(String exceptionMessage) {
		Toast.makeText(mContext, exceptionMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFetchingInBackground(String postURL) {
		Toast.makeText(mContext, postURL, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFetchingFailed(YoutubeUrlBean.ErrorHTMLParser errorHTMLParser, String errMsg) {
		Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs only with a network connection and otherwise shows a warning dialog. apiType is set
	 * before execution, so the URL callbacks see the right kind.
	 */
	private void startApiTask(int apiType) {
		if (Util.getNetworkStatus(mContext)) {
			this.apiType = apiType;
			if (apiTask != null)
				apiTask = null;
			apiTask = new AsyncTask_Api(mContext, this, apiType, null);
			apiTask.execute();
		} else {
			Util.showDialog(mContext, R.string.warning,
					R.string.error_msg_network, R.string.ok);
		}
	}

	/**
	 * Shuffle and repeat exclude each other. Turning shuffle on sets repeat to true and toggles
	 * it, which leaves repeat off and saved. That call does not recurse, because the now-false
	 * repeat skips its own branch.
	 */
	private void toggleShuffle() {
		shuffle = !shuffle;
		mShared.setPreferenceBooleanValue("shuffle", shuffle);
		tvShuffle.setSelected(shuffle);
		if (shuffle) {
			Toast.makeText(
					mContext,
					res.getString(R.string.shuffle)
							+ ": "
							+ (shuffle ? res.getString(R.string.on)
									: res.getString(R.string.off)),
					Toast.LENGTH_SHORT).show();

			repeat = true;
			toggleRepeat();
		}
	}

	/**
	 * Mirror of toggleShuffle: turning repeat on forces shuffle off through the same toggle trick.
	 * Turning repeat off leaves shuffle as it was.
	 */
	private void toggleRepeat() {
		repeat = !repeat;
		mShared.setPreferenceBooleanValue("repeat", repeat);
		tvRepeat.setSelected(repeat);
		if (repeat) {
			Toast.makeText(
					mContext,
					res.getString(R.string.repeat)
							+ ": "
							+ (repeat ? res.getString(R.string.on)
									: res.getString(R.string.off)),
					Toast.LENGTH_SHORT).show();

			shuffle = true;
			toggleShuffle();
		}
	}

	/**
	 * With playlists loaded, shows a single-choice dialog that preselects the last chosen
	 * playlist. Without them, the first call per click starts a database fetch, whose result calls
	 * back here. If it is still empty, that second call shows a no-playlist message.
	 */
	private void addToPlaylist() {
		try {
			if (playlistModel != null && playlistModel.size() > 0) {
				new AlertDialog.Builder(mContext)
						.setTitle(res.getString(R.string.playlist))
						.setSingleChoiceItems(playlistModel.getTitle(),
								selectedPlaylist, null)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										try {
											// The checked position is kept so the next dialog
											// preselects the same playlist, and it picks the
											// matching playlist id.
											selectedPlaylist = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
											mDB.insertVideoInPlayList(videoModel.getEntryModel().get(index), playlistModel.getId()[selectedPlaylist]);

											dialog.dismiss();
											Toast.makeText(mContext, res.getString(R.string.msg_successful), Toast.LENGTH_SHORT).show();
										} catch (Exception e) {
											DLog.e(TAG, e.getMessage());
										}
									}
								})
						.setNegativeButton(R.string.cancel, null).show();
			} else {
				if (!playlistRequested) {
					playlistRequested = true;
					startApiTask(apiPlaylist);
				} else
					Toast.makeText(mContext, R.string.msg_no_playlist,
							Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	private void setControlsEnabled(boolean enabled) {
		tvShuffle.setEnabled(enabled);
		tvFastForward.setEnabled(enabled);
		tvPlay.setEnabled(enabled);
		tvRepeat.setEnabled(enabled);
		tvRewind.setEnabled(enabled);
	}

	/**
	 * Asks the YouTube app to play the video fullscreen without closing when it ends. If that
	 * fails, it shows an error and tries a generic video viewer.
	 */
	private void playInYoutube(String videoId) {
		try {
			Intent openVideoIntent = YouTubeIntents.createPlayVideoIntentWithOptions(this, videoId, true, false);
			startActivity(openVideoIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, res.getString(R.string.error_youtube_not_open), Toast.LENGTH_SHORT).show();
			openVideoIntent(videoId);
		}
	}

	private void openVideoIntent(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), "video/*");
			startActivity(intent);
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Reloads the current video only when the player reports no progress, so a resume keeps a
	 * video that had already started.
	 */
	private void resumePlayback() {
		if(videoModel == null || youTubePlayer == null)
			finish();

		if (videoModel.getId(index) != null && videoModel.size() > 0 && youTubePlayer != null) {
			if (youTubePlayer.getCurrentTimeMillis() <= 0) {
				youTubePlayer.loadVideo(videoModel.getId(index));
			}
		}
	}

	/**
	 * Loads the entry at index into the player when one exists and re-enables the controls; a
	 * missing id or an empty list closes the screen.
	 */
	private void loadCurrentVideo() {
		updateClickCount();
		if (videoModel.getId(index) != null && videoModel.size() > 0) {
			if (youTubePlayer != null)
				youTubePlayer.loadVideo(videoModel.getId(index));
		} else {
			finish();
		}

		setControlsEnabled(true);
	}

	/**
	 * The button's selected state decides the action: unselected adds a bookmark with flag true,
	 * and selected removes it by the entry's media id.
	 */
	private void toggleBookmark() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					if (!btnBookmark.isSelected()) {
						mDB.insertOrReplaceVideoModel(true, videoModel.getEntryModel().get(index));
						btnBookmark.setSelected(true);
						Toast.makeText(mContext ,res.getString(R.string.msg_bookmark_add), Toast.LENGTH_SHORT).show();
					} else {
						mDB.deleteEntryModel(true, videoModel.getFeed().getEntry().get(position).getMediaGroup().getId().getValue());
						btnBookmark.setSelected(false);
					}
				}
			});
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Builds the vertical menu in display order: advertisement, play, play in YouTube, share,
	 * download, open in YouTube, cancel. Each item's action id is matched in the click listener
	 * below.
	 */
	private void initQuickAction() {
		quickAction = new QuickAction(mContext, QuickAction.VERTICAL);

		ActionItem nextItem = new ActionItem(actionAds,
				res.getString(R.string.advertisement), getResources()
						.getDrawable(R.drawable.btn_android_normal));

		quickAction.addActionItem(nextItem);

		nextItem = new ActionItem(actionPlay, res.getString(R.string.play),
				getResources().getDrawable(R.drawable.btn_play_on_off));
		quickAction.addActionItem(nextItem);

		nextItem = new ActionItem(actionPlayTube,
				res.getString(R.string.play_tube), getResources().getDrawable(
						R.drawable.btn_play_tube_on_off));
		quickAction.addActionItem(nextItem);

		nextItem = new ActionItem(actionShare, res.getString(R.string.share),
				getResources().getDrawable(R.drawable.btn_share_on_off));
		quickAction.addActionItem(nextItem);

		nextItem = new ActionItem(actionDownload,
				res.getString(R.string.download), getResources().getDrawable(
						R.drawable.btn_download_on_off));
		quickAction.addActionItem(nextItem);

		nextItem = new ActionItem(actionOpenTube,
				res.getString(R.string.open_tube), getResources()
						.getDrawable(R.drawable.btn_youtube_on_off));
		quickAction.addActionItem(nextItem);

		nextItem = new ActionItem(actionCancel, res.getString(R.string.cancel),
				getResources().getDrawable(R.drawable.btn_close_on_off));
		quickAction.addActionItem(nextItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						switch (actionId) {
						case actionAds:
							randomShowAds();
							break;
						case actionPlay:
							startApiTask(apiPlay);
							break;
						case actionPlayTube:
							playInYoutube(videoIdAt(index));
							break;
						case actionShare:
							shareVideo();
							break;
						case actionDownload:
							// Storage is checked first so that no URL lookup starts when the file
							// could not be saved.
							if (checkStorage())
								startApiTask(apiDownload);
							break;
						case actionOpenTube:
							openYoutubeApp(videoIdAt(index));
							break;
						default:
							source.dismiss();
							break;
						}
					}
				});

	}

	/**
	 * Lookup failures are logged and give null instead of throwing.
	 */
	private String videoIdAt(int pos) {
		String id = null;
		try {
			id = videoModel.getId(pos);
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		DLog.e(TAG, id);
		return id;
	}

	/**
	 * Builds the watch address for the current video, followed by the app name and its store
	 * links. The text is copied to the clipboard and also sent through a share chooser.
	 */
	private void shareVideo() {
		String videoId = videoModel.getId(index);
		videoId = "http://www.youtube.com/watch?v=" + videoId + "\n\n"
				+ res.getString(R.string.app_name)
				+ "\n\nmarket://details?id=com.velrerio.app_tube_music"
				+ "\n\nhttps://play.google.com/store/apps/details?id=com.velrerio.app_tube_music";
		Util.copyTextClipboardManager(mContext, videoId);
		Util.sendShare(
				this,
				res,
				("[" + res.getString(R.string.app_name) + "]["
						+ res.getString(R.string.share) + "]"), videoId);
	}

	/**
	 * Opens the video through the YouTube app's own URI scheme. When no app handles it, it shows
	 * an error and falls back to the generic viewer.
	 */
	private void openYoutubeApp(String videoId) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, res.getString(R.string.error_youtube_not_open), Toast.LENGTH_SHORT).show();
			openVideoIntent(videoId);
		}
	}

	/**
	 * Builds the watch page address and starts the lookup; its outcome arrives in the onFetching
	 * listener methods.
	 */
	private void fetchYoutubeUrls() {
		try {
			String finalURL = "http://www.youtube.com/watch?v=" + videoIdAt(index);
			new YoutubeUrlFetcher(this).searchYoutubeUrls(finalURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any visible URL dialog and preselects the first stream. OK either downloads the
	 * chosen stream with its type or opens it in a video viewer.
	 */
	private void showUrlDialog(final boolean isDownload, final YoutubeUrlBean urlBean) {
		try {
			DLog.e(TAG, urlBean.toString());
			selectedUrl = 0;
			if (urlDialog != null && urlDialog.isShowing()) {
				urlDialog.dismiss();
				urlDialog = null;
			}

			urlDialog = new AlertDialog.Builder(mContext)
					.setTitle(isDownload? res.getString(R.string.download) : res.getString(R.string.video))
					.setSingleChoiceItems(urlBean.getSize(), selectedUrl, null)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

									selectedUrl = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
									if(isDownload)
										startDownload(urlBean.getUrl()[selectedUrl], urlBean.getType()[selectedUrl]);
									else
										openVideoIntent(urlBean.getUrl()[selectedUrl]);
									dialog.dismiss();
								}
							}).setNegativeButton(R.string.cancel, null).show();
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Checks in order that storage is present, writable, and has free space; the first failing
	 * check shows its message and returns false.
	 */
	private boolean checkStorage() {
		boolean allow = false;
		if (!StorageUtil.isSDCardPresent()) {
			Toast.makeText(this, res.getString(R.string.msg_sdcard_not_found), Toast.LENGTH_LONG).show();

		} else if (!StorageUtil.isSdCardWrittenable()) {
			Toast.makeText(this, res.getString(R.string.msg_sdcard_cannot_beread), Toast.LENGTH_LONG).show();

		} else if (!StorageUtil.checkAvailableStorage()) {
			Toast.makeText(this, res.getString(R.string.msg_sdcard_unavailable), Toast.LENGTH_LONG).show();

		} else {
			allow = true;
		}

		return allow;
	}

	/**
	 * Starts indeterminate with a 0 to 100 range; the first progress update switches it to
	 * determinate.
	 */
	private void initProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext, R.style.MyThemeDialogTransparent);

			progressDialog.setMessage(res.getString(R.string.downloading));
			progressDialog.setIndeterminate(true);
			progressDialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMax(100);
		}
	}

	/**
	 * Storage is checked again here because time passes between the menu tap and this choice. The
	 * target folder is created if missing. Cancelling the progress dialog cancels this download
	 * task.
	 */
	private void startDownload(String url, String type) {
		if(checkStorage()){
			initProgressDialog();
			final DownloadTask downloadFileTask = new DownloadTask(mContext, this);
			File folder = new File(Constant.RootDir);
			if(folder != null && !folder.exists())
				folder.mkdirs();

			String fileName = downloadFileName(currentTitle(), type);
			downloadFileTask.execute(url, Constant.RootDir, fileName);
			DLog.e(TAG, Constant.RootDir + " - " + fileName);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					downloadFileTask.cancel(true);
				}
			});
		}
	}

	@Override
	public void onProgressShow() {
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		if (progressDialog != null) {
			progressDialog.setIndeterminate(false);
			progressDialog.setProgress(progress);
		}
	}

	/**
	 * Progress is reset to 0 so the reused dialog starts empty on the next download.
	 */
	@Override
	public void onProgressDimiss() {
		if (progressDialog != null) {
			progressDialog.setProgress(0);
			progressDialog.dismiss();
		}
	}

	/**
	 * Path separators and NUL characters become underscores; for example, title "AC/DC Live" with
	 * type "mp4" gives "AC_DC Live.mp4".
	 */
	private String downloadFileName(String title, String type) {
		String name = title + "." + type;
		return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
	}

	/**
	 * Falls back to its initial empty value when the model is missing or empty, or when the lookup
	 * throws.
	 */
	private String currentTitle() {
		String title = "";
		try {
			if (videoModel != null && videoModel.getFeed() != null
					&& videoModel.getEntryModel() != null
					&& videoModel.getEntryModel().size() > 0) {
				title = videoModel.getTitle(index);
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		return title;
	}
}
