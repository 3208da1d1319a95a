/*
 * Exercises the local store directly: bookmarks and history are saved through one call told apart
 * by a flag, playlists hold their own copies of videos, and preferences fall back to defaults.
 * Each test expects the store to be empty at its start and builds entries with entry(), which
 * fills every field the store reads back.
 */
package com.velrerio.app_tube_music;

import com.dalsara.dalsara_lib.db.DBManager;
import com.dalsara.dalsara_lib.db.SharedPreferencesDB;
import com.dalsara.dalsara_lib.model.DBPlaylistModel;
import com.dalsara.dalsara_lib.model.EntryModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** The rules of the local store the playlist, bookmark and history screens rest on. */
public class DBManagerTest extends AppHost {
	private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());

	/**
	 * The thumbnail is required, because a later test shows that an entry without one is not
	 * stored.
	 */
	static EntryModel entry(String id, String title) {
		EntryModel e = new EntryModel();
		e.getMediaGroup().getId().setValue(id);
		e.getTitle().setValue(title);
		e.getMediaGroup().addItemThumbnail("http://127.0.0.1/vi/" + id + "/default.jpg");
		e.getMediaGroup().getDuration().setSeconds("185");
		e.getViewCount().setViewCount("1234");
		return e;
	}

	static List<String> titles(List<EntryModel> entries) {
		List<String> t = new ArrayList<String>();
		for (EntryModel e : entries)
			t.add(e.getTitle().getValue());
		return t;
	}

	@Test
	public void bookmarksAreKeyedOnTheVideoIdAndSortedByTitle() {
		db.insertOrReplaceVideoModel(true, entry("v1", "Zulu"));
		db.insertOrReplaceVideoModel(true, entry("v2", "Mike"));
		// Same id v1 again, so the row is replaced rather than added: Zulu is gone, two bookmarks
		// remain, and sorted by title they read Alpha, Mike.
		db.insertOrReplaceVideoModel(true, entry("v1", "Alpha"));
		List<EntryModel> marks = db.getEntryModelList(true);
		assertEquals(asList("Alpha", "Mike"), titles(marks));
		EntryModel alpha = marks.get(0);
		assertEquals("v1", alpha.getMediaGroup().getId().getValue());
		assertEquals("http://127.0.0.1/vi/v1/default.jpg", alpha.getMediaGroup().getThumbnail().get(0).getUrl());
		assertEquals("185", alpha.getMediaGroup().getDuration().getSeconds());
		assertEquals("1234", alpha.getViewCount().getViewCount());

		db.insertOrReplaceVideoModel(false, entry("h1", "Heard"));
		// checkVideoModel answers for bookmarks only; h1 was saved with the false flag, as
		// history.
		assertTrue(db.checkVideoModel("v1"));
		assertFalse("history is not a bookmark", db.checkVideoModel("h1"));
		db.deleteEntryModel(true, "v1");
		assertFalse(db.checkVideoModel("v1"));
		// Deleting bookmark v1 leaves the history row h1 in place.
		assertEquals(1, db.getEntryModelList(false).size());
	}

	@Test
	public void historyComesBackNewestFirst() throws Exception {
		// Saving a again moves it to the front, so newest save first gives a, c, b.
		for (String id : new String[] { "a", "b", "c", "a" }) {
			db.insertOrReplaceVideoModel(false, entry(id, "T" + id));
			Thread.sleep(5); // distinct save times
		}
		assertEquals(asList("Ta", "Tc", "Tb"), titles(db.getEntryModelList(false)));
	}

	@Test
	public void playlistsAndTheirItems() {
		db.insertDBPlaylistModel(new DBPlaylistModel("Road", "car"));
		db.insertDBPlaylistModel(new DBPlaylistModel("Gym", ""));
		List<DBPlaylistModel> lists = db.getPlaylistModel().getPlaylistModel();
		// Gym was inserted second but comes back first.
		assertEquals("Gym", lists.get(0).getTitle());
		DBPlaylistModel road = lists.get(1);
		assertEquals("car", road.getDescription());
		String gym = lists.get(0).getId();
		db.insertVideoInPlayList(entry("v1", "Yankee"), road.getId());
		db.insertVideoInPlayList(entry("v2", "Bravo"), road.getId());
		// The same video goes into both playlists as two separate rows.
		db.insertVideoInPlayList(entry("v1", "Yankee"), gym);

		List<EntryModel> items = db.getEntryInPlaylist(road.getId());
		assertEquals(asList("Bravo", "Yankee"), titles(items));
		assertTrue(db.checkVideoInPlayList("v2"));
		// Deletion goes by the row's own db id, so only Road's copy of Yankee (index 1 after
		// sorting by title) is removed.
		db.deleteVideoInPlaylist(items.get(1).getDbId());
		assertEquals(asList("Bravo"), titles(db.getEntryInPlaylist(road.getId())));
		assertEquals("the other playlist keeps its copy", 1, db.getEntryInPlaylist(gym).size());

		// Items are removed before the playlist itself; afterwards Road has no items and only Gym
		// remains.
		db.deleteVideoInPlaylistByListId(road.getId());
		db.deletePlaylistModel(road.getId());
		assertTrue(db.getEntryInPlaylist(road.getId()).isEmpty());
		assertEquals(1, db.getEntryInPlaylist(gym).size());
		assertEquals(1, db.getPlaylistModel().size());
	}

	@Test
	public void anEntryWithoutThumbnailIsNotStored() {
		EntryModel bare = entry("v1", "Bare");
		bare.getMediaGroup().getThumbnail().clear();
		// Both flag values skip the entry without an error, while the playlist insert below
		// throws.
		db.insertOrReplaceVideoModel(true, bare);
		db.insertOrReplaceVideoModel(false, bare);
		db.insertDBPlaylistModel(new DBPlaylistModel("P", ""));
		String id = db.getPlaylistModel().getPlaylistModel().get(0).getId();
		try {
			db.insertVideoInPlayList(bare, id);
			fail("the caller is told that the item was not saved");
		} catch (RuntimeException expected) {
		}
		assertTrue(db.getEntryModelList(true).isEmpty());
		assertTrue(db.getEntryModelList(false).isEmpty());
		assertTrue(db.getEntryInPlaylist(id).isEmpty());
		db.insertOrReplaceVideoModel(true, entry("v2", "Fine"));
		assertEquals("the store still works after the failed save", 1, db.getEntryModelList(true).size());
	}

	@Test
	public void preferencesGiveTheDefaultForAMissingKeyOrAnotherType() {
		SharedPreferencesDB p = new SharedPreferencesDB(RuntimeEnvironment.getApplication());
		assertEquals("", p.getPreferenceValue("none"));
		assertEquals(7, p.getPreferenceIntValue("none", 7));
		assertFalse(p.getPreferenceBooleanValue("none"));
		p.setPreferenceIntValue("n", 3);
		p.setPreferenceValue("s", "text");
		// A key stored as another type reads as the default: int 3 under n gives an empty string,
		// and text under s gives 7 and false.
		assertEquals("", p.getPreferenceValue("n"));
		assertEquals(7, p.getPreferenceIntValue("s", 7));
		assertFalse(p.getPreferenceBooleanValue("s"));
	}
}
