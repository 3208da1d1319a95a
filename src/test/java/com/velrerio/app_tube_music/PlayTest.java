/*
 * Drives the player screen A006Play, started from a New music or History row the way the app
 * starts it. tap builds the screen from the intent the row click started, then initializes its
 * YouTube view again and hands the screen a dynamic proxy of the player it gets, which records
 * each call's name and first argument in calls before passing it on. loads picks the loaded video
 * ids out of that record, and endOfVideo clears it and runs the main looper's clock past the
 * video's end so the screen's end-of-video handling runs. Tests check controls, bookmarks,
 * playlists, history, the header menu and stream downloads against the screen, the database and
 * shared preferences.
 */
package com.velrerio.app_tube_music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.db.DBManager;
import com.dalsara.dalsara_lib.db.SharedPreferencesDB;
import com.dalsara.dalsara_lib.model.DBPlaylistModel;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.google.android.youtube.player.YouTubePlayer;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.dalsara.dalsara_lib.youtubeidm.parser.UrlHelper;
import com.dalsara.dalsara_lib.youtubeidm.utils.HttpConnection;
import com.velrerio.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the player screen, reached from New music as the app reaches it. */
public class PlayTest extends AppHost {
	/**
	 * The feed's first three entries in row order: tapping row 1 loads ID1, and fast-forward from
	 * it loads ID2.
	 */
	private static final String ID0 = "Aq5qzigx0GG", ID1 = "Zd4OaUAp8FG", ID2 = "sIdeXUJUwuz";
	private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());
	/**
	 * Cleared by tap and endOfVideo, and directly in tests, so each check sees only the calls
	 * since the last clear.
	 */
	private final List<String> calls = new ArrayList<>();
	private A002Main main;
	private A006Play play;
	private ActivityController<A006Play> screen;
	/**
	 * The recording proxy, not the real player, so every call a test makes through it is recorded
	 * as well.
	 */
	private YouTubePlayer player;

	/** Starts the app, opens New music and taps a row of the feed. */
	private ListView feed() {
		main = startApp();
		choose(main, 2);
		final ListView list = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.a003_listview)).getRefreshableView();
		// More than 20 rows means the feed has finished loading.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
		return list;
	}

	/** Taps a row, builds the player screen from the started intent, and initializes its player view
	 * again (as the screen's recovery path does) to watch the player it is handed. */
	private A006Play tap(ListView list, int row) {
		list.getAdapter().getView(row, null, list).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// setup runs create, start and resume, so the screen's own player starts before the
		// checks.
		screen = Robolectric.buildActivity(A006Play.class, intent).setup();
		play = screen.get();
		settle();
		// The player the screen initialized itself is playing.
		assertEquals(R.drawable.btn_pause_on_off, bg(R.id.header_footer_control_tv_play));
		// Drops calls left from an earlier tap, so the reload below is the first recorded
		// loadVideo.
		calls.clear();
		((YouTubePlayer.Provider) play.findViewById(R.id.a006_youtube)).initialize("key", new YouTubePlayer.OnInitializedListener() {
			public void onInitializationSuccess(YouTubePlayer.Provider p, final YouTubePlayer real, boolean restored) {
				player = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { YouTubePlayer.class },
						(proxy, m, a) -> {
							// Records the method name followed by its first argument, e.g.
							// "loadVideo Zd4OaUAp8FG" or "seekToMillis 0", then forwards the call
							// to the real player.
							calls.add(m.getName() + (a == null ? "" : " " + a[0]));
							return m.invoke(real, a);
						});
				// The screen's own callback gets the proxy and loads its current entry again,
				// which is why loads() starts with the tapped id.
				play.onInitializationSuccess(p, player, restored);
			}

			public void onInitializationFailure(YouTubePlayer.Provider p, com.google.android.youtube.player.YouTubeInitializationResult r) {
			}
		});
		settle();
		return play;
	}

	private List<String> loads() {
		List<String> ids = new ArrayList<>();
		for (String c : calls)
			if (c.startsWith("loadVideo "))
				ids.add(c.substring(10));
		return ids;
	}

	private TextView tv(int id) {
		return (TextView) play.findViewById(id);
	}

	private int bg(int id) {
		// Reads which drawable resource the background was created from, e.g. btn_pause_on_off
		// while playing.
		return shadowOf(tv(id).getBackground()).getCreatedFromResId();
	}

	private boolean has(List<EntryModel> list, String id) {
		for (EntryModel e : list)
			if (e.getMediaGroup().getId().getValue().equals(id))
				return true;
		return false;
	}

	@Test
	public void chosenEntryPlaysWithItsInfoAndGoesToHistory() {
		tap(feed(), 1);
		assertEquals(Arrays.asList(ID1), loads());
		assertTrue(player.isPlaying());
		assertEquals("Night Train to Summer", tv(R.id.a006_tv_title).getText().toString());
		// The description shows duration and views, then likes and dislikes on a second line.
		assertEquals("4:58 - 33,446,021 views\n570,305 likes - 71,478 dislikes", tv(R.id.a006_tv_description).getText().toString());
		// Playing the entry saves it to history (flag false) but not to bookmarks.
		assertTrue(has(db.getEntryModelList(false), ID1));
		assertFalse(tv(R.id.a006_btn_bookmark).isSelected());

		// Left before the video ends: once the screen is destroyed, its players tell it nothing.
		tv(R.id.header_tv_left).performClick();
		assertTrue(play.isFinishing());
		// The screen is destroyed after finishing; running past the end of the video then must not
		// reach it or throw.
		screen.pause().stop().destroy();
		endOfVideo();
	}

	@Test
	public void entryPlayedFromHistoryFetchesItsDetailsFirst() {
		// Playing row 0 first puts ID0 into history, which then lists it as row 0.
		tap(feed(), 0);
		choose(main, 8);
		final ListView list = ((PullToRefreshStaggeredGridView) shown(main).getView().findViewById(R.id.a003_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		tap(list, 0);
		final TextView info = tv(R.id.a006_tv_description);
		// The history entry's description is empty at first and filled in after its details are
		// fetched, so the test polls.
		waitFor(() -> info.getText().length() > 0);
		assertEquals("3:12 - 33,847,504 views\n210,143 likes - 44,311 dislikes", info.getText().toString());
		assertEquals(Arrays.asList(ID0), loads());
	}

	@Test
	public void bookmarkTogglesAndEntryGoesIntoALocalPlaylist() {
		tap(feed(), 0);
		TextView bookmark = tv(R.id.a006_btn_bookmark);
		bookmark.performClick();
		assertTrue(bookmark.isSelected());
		assertTrue(has(db.getEntryModelList(true), ID0));
		bookmark.performClick();
		assertFalse(bookmark.isSelected());
		assertFalse(has(db.getEntryModelList(true), ID0));

		tv(R.id.a006_btn_add_playlist).performClick();
		// With no playlists the button only shows a toast; a playlist is then inserted and the
		// button offers it in a list.
		waitFor(() -> "You have no playlists yet.".equals(ShadowToast.getTextOfLatestToast()));
		db.insertDBPlaylistModel(new DBPlaylistModel("Mine", "d"));
		tv(R.id.a006_btn_add_playlist).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getCount());
		// OK adds the entry to the one playlist listed.
		ok(dialog);
		String listId = db.getPlaylistModel().getPlaylistModel().get(0).getId();
		assertTrue(has(db.getEntryInPlaylist(listId), ID0));
	}

	@Test
	public void shuffleRepeatPlayPauseAndFullscreen() {
		tap(feed(), 0);
		SharedPreferencesDB prefs = new SharedPreferencesDB(RuntimeEnvironment.getApplication());
		// Shuffle and repeat turn each other off: setting one clears the other in both preferences
		// and selection state.
		tv(R.id.header_footer_control_tv_shuffle).performClick();
		assertTrue(prefs.getPreferenceBooleanValue("shuffle"));
		assertFalse(prefs.getPreferenceBooleanValue("repeat"));
		tv(R.id.header_footer_control_tv_repeat).performClick();
		assertTrue(prefs.getPreferenceBooleanValue("repeat"));
		assertFalse(prefs.getPreferenceBooleanValue("shuffle"));
		assertTrue(tv(R.id.header_footer_control_tv_repeat).isSelected());
		assertFalse(tv(R.id.header_footer_control_tv_shuffle).isSelected());

		tv(R.id.header_footer_control_tv_play).performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.btn_play_on_off, bg(R.id.header_footer_control_tv_play));
		tv(R.id.header_footer_control_tv_play).performClick();
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.btn_pause_on_off, bg(R.id.header_footer_control_tv_play));

		// At the end of the video: repeat plays the same entry again from 0.
		endOfVideo();
		// Repeat loads nothing and seeks to 0 instead.
		assertEquals(Arrays.asList(), loads());
		assertTrue(calls.contains("seekToMillis 0"));
		assertTrue(player.isPlaying());
		// Shuffle loads an entry.
		tv(R.id.header_footer_control_tv_shuffle).performClick();
		endOfVideo();
		assertEquals(1, loads().size());
		// Neither: the play button returns.
		tv(R.id.header_footer_control_tv_shuffle).performClick();
		endOfVideo();
		assertEquals(Arrays.asList(), loads());
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.btn_play_on_off, bg(R.id.header_footer_control_tv_play));
		// Play at the end plays the video again.
		tv(R.id.header_footer_control_tv_play).performClick();
		settle();
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.btn_pause_on_off, bg(R.id.header_footer_control_tv_play));

		// Fullscreen from the player's own control hides header and footer; back leaves fullscreen
		// first, not the screen, and shows them again.
		View header = play.findViewById(R.id.a006_layout_header), footer = play.findViewById(R.id.a006_layout_footer);
		// Goes through the proxy to the real player, so the screen hears it as the player's own
		// fullscreen change.
		player.setFullscreen(true);
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(View.GONE, footer.getVisibility());
		play.onBackPressed();
		assertFalse(play.isFinishing());
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(View.VISIBLE, footer.getVisibility());
		play.onBackPressed();
		assertTrue(play.isFinishing());
	}

	/** Moves the main looper's clock past the end of the video playing (the stand-in's last 5 s). */
	private void endOfVideo() {
		calls.clear();
		// Six seconds are past the end of the video that is playing, so the end-of-video handling
		// runs once.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		settle();
	}

	@Test
	public void rewindAndFastForwardStepThroughTheFeedAndStopAtTheEnds() {
		ListView list = feed();
		tap(list, 1);
		tv(R.id.header_footer_control_tv_fastforward).performClick();
		tv(R.id.header_footer_control_tv_rewind).performClick();
		tv(R.id.header_footer_control_tv_rewind).performClick();
		tv(R.id.header_footer_control_tv_rewind).performClick();
		// ID1 comes from the initial reload; fast-forward gives ID2, two rewinds give ID1 and ID0,
		// and the third rewind on row 0 loads nothing.
		assertEquals(Arrays.asList(ID1, ID2, ID1, ID0), loads());
		assertEquals("Silver Lights", tv(R.id.a006_tv_title).getText().toString());
		// Stepping to an entry saves it to history too, though it was never tapped.
		assertTrue(has(db.getEntryModelList(false), ID2));

		int last = GlobalVars.getVideoModel().size() - 1;
		// Taps the feed's last row, so fast-forward has nothing after it and keeps the title.
		tap(list, last);
		calls.clear();
		tv(R.id.header_footer_control_tv_fastforward).performClick();
		assertEquals(Arrays.asList(), loads());
		assertEquals(GlobalVars.getVideoModel().getTitle(last), tv(R.id.a006_tv_title).getText().toString());
	}

	/** Opens the header's menu and taps its item at pos. */
	private void menu(int pos) {
		tv(R.id.header_tv_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup items = (ViewGroup) popup.getContentView();
		// The header's menu always has 7 items, and tapping one closes it.
		assertEquals(7, items.getChildCount());
		items.getChildAt(pos).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void menuOpensTheYoutubeAppSharesAndCancels() {
		tap(feed(), 0);
		// Items 2 and 5 both open the video's vnd.youtube URI; item 3 shares its watch link inside
		// a chooser, read here through EXTRA_INTENT; item 6 only closes the menu.
		menu(2);
		Intent i = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("vnd.youtube:" + ID0, i.getDataString());
		menu(5);
		assertEquals("vnd.youtube:" + ID0, shadowOf(play).getNextStartedActivity().getDataString());
		menu(3);
		Intent send = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.youtube.com/watch?v=" + ID0 + "\n"));
		menu(6);
		assertNull(shadowOf(play).getNextStartedActivity());
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work OK's click posted to the main looper before the test goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private AlertDialog streams(int menuItem) {
		menu(menuItem);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Each stream dialog lists four choices, the streams of the video playing.
		assertEquals(4, dialog.getListView().getCount());
		return dialog;
	}

	@Test
	public void menuPlaysTheChosenStream() {
		tap(feed(), 0);
		AlertDialog dialog = streams(1);
		assertEquals("MP4 High - 1280x720", dialog.getListView().getAdapter().getItem(0).toString());
		// Picks the second stream before OK, so the started intent opens that stream's URL as
		// video.
		dialog.getListView().performItemClick(null, 1, 1);
		ok(dialog);
		Intent i = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("video/*", i.getType());
		assertTrue(i.getDataString(), i.getDataString().startsWith(server.baseUrl() + "/videoplayback?id=" + ID0 + "&itag=18&signature="));
	}

	@Test
	public void menuDownloadsTheChosenStream() throws Exception {
		// With storage removed, download item 4 only shows a toast; the latest alert dialog
		// staying the same proves no stream dialog opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(feed(), 0);
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		menu(4);
		assertEquals("No SD card found.", ShadowToast.getTextOfLatestToast());
		settle();
		assertSame("no task started", loading, ShadowAlertDialog.getLatestAlertDialog());
		mountStorage();
		AlertDialog dialog = streams(4);
		// Picks the fourth stream, index 3, for the download.
		dialog.getListView().performItemClick(null, 3, 3);
		ok(dialog);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && ShadowDialog.getShownDialogs().contains(progress));
		waitFor(() -> !progress.isShowing());
		assertEquals("Download finished.", ShadowToast.getTextOfLatestToast());
		// Fetches the same stream list again to get the fourth stream's URL, then checks that the
		// saved file, named after the title and the stream type, has that URL's full length.
		String url = UrlHelper.fetchYoutubeUrls(HttpConnection.connectGetMethod("http://www.youtube.com/watch?v=" + ID0, null))
				.getYoutubeUrlsList().get(3).getUrl();
		assertEquals(new URL(url).openConnection().getContentLength(), new File(Constant.RootDir, "Silver Lights.3GP").length());

		// A download cancelled from its progress dialog lets its wake lock go.
		dialog = streams(4);
		dialog.getListView().performItemClick(null, 3, 3);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs only one task, so the download has started but not ended when its progress dialog
		// is cancelled.
		shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		ShadowDialog.getLatestDialog().cancel();
		waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
