package com.velrerio.app_tube_music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.dalsara.dalsara_lib.adapter.PlaylistChannelAdapterIndex;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.baseactivity.A016DialogSetting;
import com.dalsara.dalsara_lib.db.SharedPreferencesDB;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 to 8: New music, feed settings, Hot music, Genres and Search, reached through the menu. */
public class FeedScreensTest extends AppHost {
	private final SharedPreferencesDB prefs = new SharedPreferencesDB(RuntimeEnvironment.getApplication());

	/** A finger on the screen puts the window in touch mode, as on a device. */
	@Before
	public void touchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	private static View find(A002Main main, int id) {
		return shown(main).getView().findViewById(id);
	}

	private static StaggeredGridView grid(A002Main main) {
		return ((PullToRefreshStaggeredGridView) find(main, R.id.a003_listview)).getRefreshableView();
	}

	/** The feed entries the grid's adapter holds (the footer not counted). */
	private static List<EntryModel> entries(A002Main main) {
		List<EntryModel> list = new ArrayList<>();
		HeaderViewListAdapter a = (HeaderViewListAdapter) grid(main).getAdapter();
		for (int i = 0; a != null && i < a.getWrappedAdapter().getCount(); i++)
			list.add((EntryModel) a.getWrappedAdapter().getItem(i));
		return list;
	}

	private static int rows(A002Main main) {
		return entries(main).size();
	}

	private static List<String> titles(A002Main main) {
		List<String> list = new ArrayList<>();
		for (EntryModel e : entries(main))
			list.add(e.getTitle().getValue());
		return list;
	}

	/** Taps the grid row shown at position. */
	private static void tapRow(A002Main main, int position) {
		StaggeredGridView grid = grid(main);
		grid.getChildAt(position - grid.getFirstVisiblePosition()).performClick();
		settle();
	}

	/** A finger drag from fromY to toY on the view, with the clock running. */
	private static void drag(View v, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float y = fromY + (toY - fromY) * Math.min(i, 10) / 10;
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 10 ? 20 : 300));
		}
		settle();
	}

	private static String title(A002Main main) {
		return ((TextView) main.findViewById(R.id.header_tv_title)).getText().toString();
	}

	private static int leftIcon(A002Main main) {
		return shadowOf(main.findViewById(R.id.header_tv_left).getBackground()).getCreatedFromResId();
	}

	/** Takes the network away (null) or gives it back; returns the one it had. */
	private static NetworkInfo network(A002Main main, NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** Points the app at a port where nothing answers, or back at the stub server. */
	private static void serverDown(boolean down) {
		System.setProperty("api.server", down ? "http://127.0.0.1:1" : server.baseUrl());
	}

	/** Waits until the screen's latest request has been answered. */
	private static void awaitTask(Object screen) {
		waitFor(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(screen, "apiTask").getStatus() == AsyncTask.Status.FINISHED);
	}

	private static String playedPosition(A002Main main) {
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(A006Play.class.getName(), play.getComponent().getClassName());
		return String.valueOf(play.getIntExtra("position", -1));
	}

	@Test
	public void newMusicPagesOnScrollRefreshesOnPullAndPlaysTap() {
		A002Main main = startApp();
		prefs.setPreferenceValue("orderby", "viewCount");
		choose(main, 2);
		waitFor(() -> rows(main) == 25);
		assertEquals(26, grid(main).getAdapter().getCount());
		assertEquals(main.getString(R.string.music), title(main));
		// A load-more whose request fails gives its page back to the next one.
		A003TimelineNew feed = (A003TimelineNew) shown(main);
		serverDown(true);
		feed.onLoadmore();
		awaitTask(feed);
		serverDown(false);

		for (int i = 0; i < 15 && rows(main) == 25; i++)
			drag(grid(main), 500, 50);
		waitFor(() -> rows(main) == 50);
		// Page 2 follows page 1 in the saved order (most viewed first), with no entry twice.
		List<EntryModel> all = entries(main);
		assertEquals("33847504", all.get(0).getViewCount().getViewCount());
		HashSet<String> ids = new HashSet<>();
		for (int i = 0; i < 50; i++) {
			ids.add(all.get(i).getMediaGroup().getId().getValue());
			if (i > 0)
				assertTrue(Long.parseLong(all.get(i - 1).getViewCount().getViewCount())
						>= Long.parseLong(all.get(i).getViewCount().getViewCount()));
		}
		assertEquals(50, ids.size());

		// Drags down scroll back to the top; the one at the top pulls to refresh: page 1 again.
		View pull = find(main, R.id.a003_listview);
		for (int i = 0; i < 25 && rows(main) != 25; i++)
			drag(pull, 50, 550);
		waitFor(() -> rows(main) == 25);
		assertEquals(all.get(0).getTitle().getValue(), titles(main).get(0));

		tapRow(main, 2);
		assertEquals("2", playedPosition(main));
		assertEquals(25, GlobalVars.getVideoModel().size());
		assertEquals(entries(main).get(2).getMediaGroup().getId().getValue(), GlobalVars.getVideoModel().getId(2));
	}

	/** Opens the settings dialog with the header's right button, picks language and order, OK. */
	private static Dialog settings(A002Main main, int language, int order) {
		main.findViewById(R.id.header_tv_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof A016DialogSetting && d.isShowing());
		((Spinner) d.findViewById(R.id.language_sp_item)).setSelection(language);
		((Spinner) d.findViewById(R.id.orderby_sp_item)).setSelection(order);
		settle();
		d.findViewById(R.id.languages_btn_ok).performClick();
		settle();
		assertFalse(d.isShowing());
		return d;
	}

	@Test
	public void feedSettingsSaveLanguageAndOrderAndReloadNew() {
		A002Main main = startApp();
		choose(main, 2);
		waitFor(() -> rows(main) == 25);
		settings(main, 2, 2);
		assertEquals("fr", prefs.getPreferenceValue("language"));
		assertEquals("viewCount", prefs.getPreferenceValue("orderby"));
		assertEquals(2, prefs.getPreferenceIntValue("language_index", 0));
		assertEquals(2, prefs.getPreferenceIntValue("orderby_index", 0));
		waitFor(() -> rows(main) == 7);
		assertEquals("Les Amants du Port", titles(main).get(0));
		// The dialog opens again on the saved choice.
		main.findViewById(R.id.header_tv_right).performClick();
		assertEquals(2, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.language_sp_item)).getSelectedItemPosition());
	}

	@Test
	public void hotMusicPlaylistOpensAsSubPageAndLeftButtonReturns() {
		A002Main main = startApp();
		choose(main, 3);
		waitFor(() -> rows(main) == 5);
		assertEquals("Top Hits Weekly", titles(main).get(0));
		View menu = main.findViewById(R.id.slideHolder);

		tapRow(main, 0);
		waitFor(() -> shown(main) instanceof A003TimelineTop && rows(main) == 25);
		assertEquals("Foh_L08vBZQ", entries(main).get(0).getMediaGroup().getId().getValue());
		assertEquals("Top Hits Weekly", title(main));
		assertEquals(R.drawable.btn_undo_on_off, leftIcon(main));
		assertFalse(menu.isEnabled());

		// A refresh while a load-more is on its way shows page 1 alone.
		A003TimelineTop top = (A003TimelineTop) shown(main);
		top.onLoadmore();
		top.onRefresh(null);
		awaitTask(top);
		settle();
		assertEquals(25, rows(main));
		// Load-mores with no network or a failed request give their page back, and one asked while
		// another is on its way starts none: the 3 entries left come once.
		NetworkInfo net = network(main, null);
		top.onLoadmore();
		network(main, net);
		serverDown(true);
		top.onLoadmore();
		awaitTask(top);
		serverDown(false);
		top.onLoadmore();
		top.onLoadmore();
		waitFor(() -> rows(main) == 28);
		awaitTask(top);
		assertEquals(28, rows(main));

		main.findViewById(R.id.header_tv_left).performClick();
		waitFor(() -> shown(main) instanceof A003HotMusic && rows(main) == 5);
		assertEquals(main.getString(R.string.hot_music), title(main));
		assertEquals(R.drawable.btn_list_on_off, leftIcon(main));
		assertTrue(menu.isEnabled());
	}

	@Test
	public void genresSortedWithFastScrollAndGenreFeedHasSettings() {
		A002Main main = startApp();
		choose(main, 4);
		ListView list = (ListView) find(main, R.id.a003_listview);
		waitFor(() -> list.getAdapter() != null);
		PlaylistChannelAdapterIndex adapter = (PlaylistChannelAdapterIndex) list.getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(adapter.getItem(i).getTitle());
		assertEquals(Arrays.asList("Classical", "Country", "Electronic", "Hip Hop", "Jazz", "Latin", "Pop", "Rock"), names);
		// isFastScrollEnabled() also wants four screens of rows; the switch itself is this field.
		assertTrue(ReflectionHelpers.<Boolean>getField(list, "mFastScrollEnabled"));
		View right = main.findViewById(R.id.header_tv_right);
		assertEquals(View.INVISIBLE, right.getVisibility());

		// "Hip Hop" is sent as its id HipHop and shown under its name.
		list.getChildAt(3 - list.getFirstVisiblePosition()).performClick();
		waitFor(() -> shown(main) instanceof A003TimelineNew && rows(main) == 6);
		assertEquals("Hip Hop", title(main));
		assertFalse(main.findViewById(R.id.slideHolder).isEnabled());
		assertEquals(View.VISIBLE, right.getVisibility());
		// Its settings reload the same genre in French.
		settings(main, 2, 0);
		waitFor(() -> rows(main) == 2);
		assertEquals("Hip Hop", title(main));
		assertEquals(new HashSet<>(Arrays.asList("Les Amants du Port", "Chanson du Soir")), new HashSet<>(titles(main)));
	}

	private static void search(A002Main main, String text) {
		((EditText) find(main, R.id.header_search_et_search)).setText(text);
		find(main, R.id.header_search_tv_search).performClick();
		settle();
	}

	@Test
	public void searchWarnsAsksDisclaimerFindsTwoWordsAndShowsNoData() {
		A002Main main = startApp();
		choose(main, 5);
		search(main, "  ");
		assertEquals(main.getString(R.string.msg_enter_your_keyword), ShadowToast.getTextOfLatestToast());

		search(main, "summer night");
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		assertFalse(prefs.getPreferenceBooleanValue("menu_issearch"));
		disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(main) == 3);
		assertTrue(prefs.getPreferenceBooleanValue("menu_issearch"));
		assertEquals(new HashSet<>(Arrays.asList("Summer Night Drive", "One Summer Night", "Night Train to Summer")),
				new HashSet<>(titles(main)));

		tapRow(main, 1);
		assertEquals("1", playedPosition(main));
		assertEquals(3, GlobalVars.getVideoModel().size());

		search(main, "zzqx");
		waitFor(() -> find(main, R.id.a003_layout_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, find(main, R.id.a003_listview).getVisibility());
	}

	@Test
	public void searchPlaylistsTabOpensPlaylistVideosPlaysAndRemembersQuery() {
		A002Main main = startApp();
		prefs.setPreferenceBooleanValue("menu_issearch", true);
		choose(main, 5);
		search(main, "summer");
		waitFor(() -> rows(main) == 5);
		find(main, R.id.a003_btn_playlist).performClick();
		waitFor(() -> rows(main) == 2);
		assertEquals(Arrays.asList("Summer Night Party", "Electronic Summer Mix"), titles(main));

		StaggeredGridView tapped = grid(main);
		tapRow(main, 0);
		waitFor(() -> find(main, R.id.a003_header).getVisibility() == View.GONE && rows(main) == 12);
		// The tapped screen turns to the same playlist's videos too.
		waitFor(() -> ((HeaderViewListAdapter) tapped.getAdapter()).getWrappedAdapter().getCount() == 12);
		assertEquals(R.drawable.btn_undo_on_off, leftIcon(main));
		tapRow(main, 0);
		assertEquals("0", playedPosition(main));
		assertEquals("yfyng0WYOCy", GlobalVars.getVideoModel().getId(0));

		// Back on a new search screen: the playlists tab with the remembered query.
		main.findViewById(R.id.header_tv_left).performClick();
		waitFor(() -> rows(main) == 2);
		assertEquals("summer", ((EditText) find(main, R.id.header_search_et_search)).getText().toString());
		assertTrue(find(main, R.id.a003_btn_playlist).isSelected());
		// With the text cleared by its button, a playlist still opens with its videos.
		EditText text = (EditText) find(main, R.id.header_search_et_search);
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, text.getWidth() - 1, 5, 0));
		assertEquals("", text.getText().toString());
		tapRow(main, 1);
		waitFor(() -> find(main, R.id.a003_header).getVisibility() == View.GONE && rows(main) == 8);
	}
}
