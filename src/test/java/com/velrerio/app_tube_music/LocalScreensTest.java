/*
 * Drives the app's local screens through Robolectric: playlists and their items, bookmarks,
 * history, photos with their viewer, and the downloads folder. Each test first seeds the database
 * or the file system, starts the main activity and picks a menu entry by index. It then works the
 * screen through list rows, the header's right button and the confirm dialogs, and checks both
 * what is shown and what was stored. The static helpers find the list behind the shared
 * a003_listview id, count data rows, build row views from the adapter and drain the started
 * intents. The shared DBManager sees the same data the screens read and write.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.dalsara.dalsara_lib.base.BaseFragmentActivity;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.baseactivity.A009Photo;
import com.dalsara.dalsara_lib.baseactivity.A011Playlist;
import com.dalsara.dalsara_lib.baseactivity.A014AddPlaylist;
import com.dalsara.dalsara_lib.baseactivity.A015ItemList;
import com.dalsara.dalsara_lib.db.DBManager;
import com.dalsara.dalsara_lib.model.DBPlaylistModel;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrerio.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.velrerio.app_tube_music.DBManagerTest.entry;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-14: playlists, playlist items, bookmarks, history, photos and downloads. */
public class LocalScreensTest extends AppHost {
	/**
	 * Built on the test application, so rows inserted here before startApp are the ones the
	 * screens load, and the app's deletes show up in the test's reads.
	 */
	private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());

	/**
	 * The a003_listview id is a plain ListView on some screens and a
	 * PullToRefreshStaggeredGridView on others; in the second case its refreshable view is
	 * returned, which history later casts to StaggeredGridView.
	 */
	private static ListView list(Activity a) {
		View v = a.findViewById(R.id.a003_listview);
		return v instanceof ListView ? (ListView) v : ((PullToRefreshStaggeredGridView) v).getRefreshableView();
	}

	private static int rows(Activity a) {
		ListView l = list(a);
		// A missing adapter counts as zero, so waitFor can poll before loading ends; header and
		// footer views are subtracted, e.g. an adapter count of 4 with one footer gives 3 rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(Activity a, int i) {
		ListView l = list(a);
		// A null convertView makes the adapter inflate a fresh view for position i, so a row can
		// be read or clicked without being laid out on screen.
		return l.getAdapter().getView(i, null, l);
	}

	private static String title(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Takes the shown screen's view down and builds it again, the screen kept (as from the back stack). */
	private static void rebuildView(A002Main main) {
		// Detaching and attaching the same fragment destroys and recreates its view while the
		// fragment instance keeps its fields; executePendingTransactions after each commit makes
		// the detach finish before the attach starts.
		Fragment f = shown(main);
		main.getSupportFragmentManager().beginTransaction().detach(f).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(f).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		settle();
	}

	/** Answers the latest question with OK. */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static Intent lastStarted(Activity a) {
		// Drains the queue of started intents and keeps the last one, or null when nothing was
		// started; the queue is left empty, so a later call sees only newer starts.
		Intent last = null;
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
			last = i;
		return last;
	}

	/**
	 * The size check proves the whole list of the screen was handed to the player through
	 * GlobalVars, not only the tapped row; a missing position extra reads as -1 and fails.
	 */
	private static void assertPlays(Activity main, int position, int size) {
		Intent play = lastStarted(main);
		assertEquals(A006Play.class.getName(), play.getComponent().getClassName());
		assertEquals(position, play.getIntExtra("position", -1));
		assertEquals(size, GlobalVars.getVideoModel().size());
	}

	private void addPlaylist(A002Main main, String title) {
		// The header's right button opens A014AddPlaylist, whose own header_tv_right is its save
		// button.
		main.findViewById(R.id.header_tv_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof A014AddPlaylist);
		((EditText) d.findViewById(R.id.a014_et_title)).setText(title);
		d.findViewById(R.id.header_tv_right).performClick();
		settle();
		// Only a title that trims to empty keeps the dialog open: "  " stays open, " Road Trip "
		// closes it.
		assertEquals("a title is required", title.trim().isEmpty(), d.isShowing());
	}

	@Test
	public void playlistIsAddedWithATitleAndOpensAsASubPage() {
		A002Main main = startApp();
		choose(main, 6);
		assertTrue(shown(main) instanceof A011Playlist);
		assertEquals(View.VISIBLE, main.findViewById(R.id.header_tv_right).getVisibility());
		addPlaylist(main, "  ");
		assertEquals(0, db.getPlaylistModel().size());
		// Saved trimmed, so the next two checks expect "Road Trip" without the spaces.
		addPlaylist(main, " Road Trip ");
		waitFor(() -> rows(main) == 1);
		assertEquals("Road Trip", db.getPlaylistModel().getPlaylistModel().get(0).getTitle());
		assertEquals("Road Trip", title(row(main, 0), R.id.item_playlist_tv_title));
		row(main, 0).performClick();
		settle();
		assertTrue(shown(main) instanceof A015ItemList);
		// The subpage's header sits under android.R.id.content, the activity's content root, so
		// the title is read from there.
		assertEquals("Road Trip", title(main.findViewById(android.R.id.content), R.id.header_tv_title));
	}

	@Test
	public void deletingAPlaylistAsksAndTakesItsItems() throws Exception {
		db.insertDBPlaylistModel(new DBPlaylistModel("Keep", ""));
		db.insertDBPlaylistModel(new DBPlaylistModel("Old", ""));
		// Index 1 is "Old", the second insert; its two items are added next so the delete has
		// children to take.
		String oldId = db.getPlaylistModel().getPlaylistModel().get(1).getId();
		db.insertVideoInPlayList(entry("v1", "One"), oldId);
		db.insertVideoInPlayList(entry("v2", "Two"), oldId);
		A002Main main = startApp();
		choose(main, 6);
		waitFor(() -> rows(main) == 2);
		// A long press only opens the confirmation; the unchanged count of 2 proves nothing was
		// deleted yet.
		row(main, 1).performLongClick();
		assertEquals("asks first", 2, db.getPlaylistModel().size());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK starts the delete task; its background part ends while the UI thread waits.
		while (ask.isShowing())
			shadowOf(Looper.getMainLooper()).runOneTask();
		// Polls for up to 10 s without running the main looper, so any list update the task posts
		// to the UI thread stays queued; the extra 200 ms gives a background thread time to change
		// the adapter's data.
		for (long end = System.currentTimeMillis() + 10000; db.getPlaylistModel().size() > 1 && System.currentTimeMillis() < end; )
			Thread.sleep(10);
		Thread.sleep(200);
		// If the adapter's data changed off the UI thread, the ListView's cached count would
		// differ from the adapter's until a layout.
		assertEquals("the list is changed on the UI thread only", list(main).getCount(), list(main).getAdapter().getCount());
		waitFor(() -> db.getPlaylistModel().size() == 1);
		assertEquals(1, rows(main));
		addPlaylist(main, "Next");
		waitFor(() -> rows(main) == 2);
		DBPlaylistModel next = db.getPlaylistModel().getPlaylistModel().get(1);
		assertEquals("Next", next.getTitle());
		// Deleting "Old", the row with the highest id, lets SQLite's max-plus-one rowid give
		// "Next" that same id.
		assertEquals("SQLite gives the id again", oldId, next.getId());
		row(main, 1).performClick();
		settle();
		assertTrue(shown(main) instanceof A015ItemList);
		// The reused id shows no items, so the old playlist's two entries were deleted with it
		// rather than surfacing under the new playlist.
		assertEquals(0, rows(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.a003_layout_no_data).getVisibility());
	}

	@Test
	public void playlistItemsPlayAndAreRemovedOneOrAll() {
		db.insertDBPlaylistModel(new DBPlaylistModel("Mix", ""));
		String id = db.getPlaylistModel().getPlaylistModel().get(0).getId();
		for (String t : new String[] { "Charlie", "Alpha", "Bravo" })
			db.insertVideoInPlayList(entry("id" + t, t), id);
		A002Main main = startApp();
		choose(main, 6);
		waitFor(() -> rows(main) == 1);
		row(main, 0).performClick();
		waitFor(() -> rows(main) == 3);
		// The test expects title order, Alpha, Bravo, Charlie, so Bravo is row 1 though it was
		// inserted third.
		assertEquals("Bravo", title(row(main, 1), R.id.item_timeline_tv_title));
		row(main, 1).performClick();
		assertPlays(main, 1, 3);
		// The list handed to the player keeps the order on screen: index 1 is idBravo.
		assertEquals("idBravo", GlobalVars.getVideoModel().getId(1));

		// Long-pressing row 0 (Alpha) asks first; the database still holds all 3 items until OK.
		row(main, 0).performLongClick();
		assertEquals(3, db.getEntryInPlaylist(id).size());
		ok();
		// The row is removed after a delay, so the clock is run 300 ms before the rows are
		// counted; Bravo then moves up to row 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(2, rows(main));
		assertEquals("Bravo", title(row(main, 0), R.id.item_timeline_tv_title));
		assertEquals(2, db.getEntryInPlaylist(id).size());

		// The header's right button clears the whole playlist, again only after OK.
		main.findViewById(R.id.header_tv_right).performClick();
		assertEquals(2, db.getEntryInPlaylist(id).size());
		ok();
		waitFor(() -> db.getEntryInPlaylist(id).isEmpty() && rows(main) == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.a003_layout_no_data).getVisibility());
		// Clearing the items leaves the playlist row itself.
		assertEquals(1, db.getPlaylistModel().size());
	}

	@Test
	public void bookmarksPlayAndAreDeletedOneOrAll() {
		// The flag true stores the entries as bookmarks, which getEntryModelList(true) reads back
		// below.
		for (String t : new String[] { "Zulu", "Alpha", "Mike" })
			db.insertOrReplaceVideoModel(true, entry("id" + t, t));
		A002Main main = startApp();
		choose(main, 7);
		waitFor(() -> rows(main) == 3);
		// Title order Alpha, Mike, Zulu puts Mike at row 1.
		assertEquals("Mike", title(row(main, 1), R.id.item_timeline_tv_title));
		row(main, 2).performClick();
		assertPlays(main, 2, 3);

		row(main, 0).performLongClick();
		assertTrue("asks first", db.checkVideoModel("idAlpha"));
		ok();
		// The bookmark is gone right after OK, while the row count drops only once the delayed
		// refresh runs.
		assertFalse(db.checkVideoModel("idAlpha"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(2, rows(main));

		main.findViewById(R.id.header_tv_right).performClick();
		assertEquals(2, db.getEntryModelList(true).size());
		ok();
		assertTrue(db.getEntryModelList(true).isEmpty());
		waitFor(() -> main.findViewById(R.id.a003_layout_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void historyShows15AndMoreOnLoadMore() throws Exception {
		for (int i = 0; i < 20; i++) {
			db.insertOrReplaceVideoModel(false, entry("id" + i, "Song " + i));
			// Each save gets a later time, so newest-first order is strict and Song 19 leads.
			Thread.sleep(2); // distinct save times
		}
		A002Main main = startApp();
		choose(main, 8);
		// Only the first page of 15 is shown out of 20 saved entries.
		waitFor(() -> rows(main) == 15);
		assertEquals("newest first", "Song 19", title(row(main, 0), R.id.item_timeline_tv_title));
		StaggeredGridView grid = (StaggeredGridView) list(main);
		// Four upward drags reach the end of the grid to request the next page; it arrives only
		// after the clock is run, so the count is still 15 right after.
		for (int i = 0; i < 4; i++)
			WidgetsTest.drag(grid, grid.getHeight() - 20, 20);
		assertEquals(15, rows(main));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(20, rows(main));
		// Position 17 exists only in the second page, and the full list of 20 is handed to the
		// player.
		row(main, 17).performClick();
		assertPlays(main, 17, 20);

		main.findViewById(R.id.header_tv_right).performClick();
		ok();
		assertTrue(db.getEntryModelList(false).isEmpty());
		waitFor(() -> main.findViewById(R.id.a003_layout_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void photosPageBy20AndOpenTheViewer() {
		A002Main main = startApp();
		choose(main, 9);
		GridView grid = (GridView) main.findViewById(R.id.a004_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		for (int i = 0; i < 4; i++)
			WidgetsTest.drag(grid, grid.getHeight() - 20, 20);
		assertEquals(20, grid.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(40, grid.getAdapter().getCount());

		// Taps position 1 with id 1; no view is needed for the click listener.
		grid.performItemClick(null, 1, 1);
		Intent open = lastStarted(main);
		assertEquals(A009Photo.class.getName(), open.getComponent().getClassName());
		String[] urls = open.getStringArrayExtra("photos");
		// The viewer gets all 45 URLs from the feed, more than the 40 shown, with position 1 being
		// the second photo, photo02.
		assertEquals(45, urls.length);
		assertEquals(server.baseUrl() + "/photos/photo02_n.jpg", urls[1]);
		assertEquals(1, open.getIntExtra("position", -1));
		A009Photo photo = Robolectric.buildActivity(A009Photo.class, open).setup().get();
		// Back is sent as a key down and up pair, the way a device delivers it.
		photo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		photo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue("Back leaves the viewer", photo.isFinishing());
		// A new view of the same screen shows the first 20 again, and can load their images.
		rebuildView(main);
		GridView again = (GridView) main.findViewById(R.id.a004_gridview);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 20);
		// ImageLoader is still set up after the new view is built, so the rebuilt grid can load
		// images.
		assertTrue("the new view can load its images", ImageLoader.getInstance().isInited());
	}

	/**
	 * Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class, so on SDK 35
	 * WallpaperManager cannot load; this one keeps the bitmap the app sets.
	 */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		/**
		 * Static, so the test can read the last bitmap set without the WallpaperManager instance;
		 * it is not reset between tests.
		 */
		static Bitmap set;

		@Implementation
		protected int setBitmap(Bitmap b, Rect r, boolean backup, int which) {
			set = b;
			return 1;
		}
	}

	/**
	 * The Wallpaper shadow applies to this test only.
	 */
	@Config(shadows = Wallpaper.class)
	@Test
	public void viewerSavesSetsWallpaperAndExits() {
		mountStorage();
		// Two photos, opened at position 1, the last one.
		String[] urls = { server.baseUrl() + "/photos/photo07_n.jpg", server.baseUrl() + "/photos/photo08_n.jpg" };
		Intent open = new Intent(RuntimeEnvironment.getApplication(), A009Photo.class)
				.putExtra("photos", urls).putExtra("position", 1);
		A009Photo photo = Robolectric.buildActivity(A009Photo.class, open).setup().get();
		View save = photo.findViewById(R.id.header_dialog_tv_download);
		// Save is enabled only once the photo has loaded, so the test waits for it before tapping.
		waitFor(save::isEnabled);
		photo.findViewById(R.id.a009_tv_next).performClick();
		// Next on the last photo changes nothing, so no new load disables save.
		assertTrue("next clamps at the last photo", save.isEnabled());
		save.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(photo.getString(R.string.msg_download_successful), ShadowToast.getTextOfLatestToast());
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The file is named after the URL's last path segment and stored in the public Pictures
		// folder.
		assertTrue(new File(pictures, "photo08_n.jpg").length() > 0);
		photo.findViewById(R.id.a009_tv_prev).performClick();
		// Going back to photo07 starts a new load, so save must be enabled again before it is
		// tapped.
		waitFor(save::isEnabled);
		save.performClick();
		waitFor(() -> new File(pictures, "photo07_n.jpg").length() > 0);

		photo.findViewById(R.id.header_dialog_tv_image).performClick();
		// The wallpaper button is done once the toast with the wallpaper string appears, and the
		// shadow has kept its bitmap.
		waitFor(() -> photo.getString(R.string.wallpaper).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(Wallpaper.set);
		photo.findViewById(R.id.header_dialog_tv_exit).performClick();
		assertTrue(photo.isFinishing());
	}

	@Test
	public void downloadsListOpenAndDelete() throws Exception {
		File dir = new File(Constant.RootDir);
		BaseFragmentActivity.deleteDir(dir); // earlier tests in this JVM may have downloaded there
		dir.mkdirs();
		for (int i = 59; i >= 0; i--) // enough rows for the fast scroller to show
			assertTrue(new File(dir, String.format("%s%02d.mp3", i < 3 ? "ABC".charAt(i) : 'S', i)).createNewFile());
		A002Main main = startApp();
		choose(main, 10);
		waitFor(() -> rows(main) == 60);
		ListView l = list(main);
		// A00 first and S59 last shows the list is sorted by name, not by creation order.
		assertEquals("A00.mp3", title(row(main, 0), R.id.item_playlistchannel_tv_title));
		assertEquals("S59.mp3", title(row(main, 59), R.id.item_playlistchannel_tv_title));
		assertTrue(l.isFastScrollEnabled());

		l.performItemClick(row(main, 1), 1, 1);
		Intent view = lastStarted(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A tap opens the file with ACTION_VIEW on its absolute path, here B01.mp3 for row 1.
		assertEquals(new File(dir, "B01.mp3").getAbsolutePath(), view.getData().getPath());

		// A long press asks, and opens nothing when the finger lifts.
		float y = l.getChildAt(0).getTop() + 5;
		long down = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// One second of idle clock passes the long-press timeout between the down and up events,
		// which share the same down time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		l.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		settle();
		// Nothing was started when the finger lifted, and the file is kept until OK.
		assertNull(lastStarted(main));
		assertTrue("asks first", new File(dir, "A00.mp3").exists());
		ok();
		// The file is deleted right after OK; the row goes only after the clock runs, then B01 is
		// first.
		assertFalse(new File(dir, "A00.mp3").exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(59, rows(main));
		assertEquals("B01.mp3", title(row(main, 0), R.id.item_playlistchannel_tv_title));
		// A new view of the same screen lists the files again.
		rebuildView(main);
		waitFor(() -> rows(main) == 59);
	}
}
