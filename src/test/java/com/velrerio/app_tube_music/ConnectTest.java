/*
 * Calls the library's network layer directly against the stub server, with no screen involved:
 * each test builds the request models the screens build, then checks the parsed fields of the
 * answer and, for paged queries, how the start index and page size split the result set. The
 * server address reaches the library through the api.server property that AppHost sets, so
 * expected thumbnail URLs are built from server.baseUrl().
 */
package com.velrerio.app_tube_music;

import android.content.Context;

import com.dalsara.dalsara_lib.connect.CallApi;
import com.dalsara.dalsara_lib.connect.HTTPReq;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.dalsara.dalsara_lib.model.InYoutubeModel;
import com.dalsara.dalsara_lib.model.VideoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** Job 17, library calls: CallApi's feed queries and HTTPReq's GET and POST against the stub server. */
public class ConnectTest extends AppHost {
	/**
	 * The calls take the Robolectric application as their Context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** A video feed query as the screens build it (order, category, language). */
	private static InYoutubeModel query(String start, String q, String orderby, String category) {
		// Only start index, query, order and category vary; the fixed 25 matches the entry count
		// of every full page checked below.
		return new InYoutubeModel("", start, "25", "json", "2", "", q, orderby, category, "");
	}

	/**
	 * Keeps feed order, so list comparisons also check order.
	 */
	private static List<String> titles(VideoModel m) {
		List<String> list = new ArrayList<>();
		for (EntryModel e : m.getEntryModel())
			list.add(e.getTitle().getValue());
		return list;
	}

	@Test
	public void channelQueryFiltersByCategoryPagesAndParsesEntries() throws Exception {
		// Pop%2CMusic is the category list already percent-encoded, with the comma as %2C.
		VideoModel page1 = CallApi.getChannel(context, query("1", "", "viewCount", "Pop%2CMusic"));
		assertEquals("30", page1.getTotalResults());
		assertEquals("1", page1.getStartIndex());
		assertEquals(25, page1.size());
		// The most viewed Pop video, as the screens and the player read it.
		assertEquals("Burning Roses", page1.getTitle(0));
		assertEquals("6qoRzS7twPm", page1.getId(0));
		assertEquals(server.baseUrl() + "/vi/6qoRzS7twPm/default.jpg", page1.getThumbnail(0));
		assertEquals("419", page1.getDuration(0));
		assertEquals("24456284", page1.getViewCount(0));
		assertEquals("223626", page1.getNumLikes(0));
		assertEquals("52804", page1.getNumDisLikes(0));

		// Start index 26 asks for what follows the first 25 of 30 results, so 30 - 25 = 5 entries,
		// none repeated from page one.
		VideoModel page2 = CallApi.getChannel(context, query("26", "", "viewCount", "Pop%2CMusic"));
		assertEquals("26", page2.getStartIndex());
		assertEquals(5, page2.size());
		assertFalse(titles(page1).contains(page2.getTitle(0)));
	}

	@Test
	public void searchTakesTwoWordQueryAndAuthorFiltersByChannel() throws Exception {
		// The query holds two words and a space; each of the three hits contains both words.
		VideoModel found = CallApi.getSearch(context,
				new InYoutubeModel("", "1", "25", "json", "2", "", "summer night", "Music"));
		assertEquals(3, found.size());
		assertTrue(titles(found).containsAll(Arrays.asList("Summer Night Drive", "One Summer Night", "Night Train to Summer")));

		InYoutubeModel author = new InYoutubeModel("HotMusicTV", "1", "25", "", "");
		VideoModel byAuthor = CallApi.getAuthor(context, author);
		assertEquals("12", byAuthor.getTotalResults());
		assertEquals(12, byAuthor.size());
	}

	@Test
	public void playlistByIdPlaylistSearchAndChannelPlaylists() throws Exception {
		// 28 playlist items give a first page of 25.
		VideoModel top = CallApi.getPlaylist(context, new InYoutubeModel("PLFgquLnL59anyX7BrmvxsCen9lHVJpNLT", "1", "25", "", ""));
		assertEquals("28", top.getTotalResults());
		assertEquals(25, top.size());
		assertEquals("Foh_L08vBZQ", top.getId(0));
		assertEquals("Nuit Blanche", top.getTitle(0));

		VideoModel found = CallApi.searchPlaylist(context, query("1", "summer", "", ""));
		assertEquals(Arrays.asList("Summer Night Party", "Electronic Summer Mix"), titles(found));
		// Playlist search entries carry the playlist id in their own field.
		assertEquals("PLmlPmZ9KHpdHTtJPWuMlHOPLpTOb0Zz41", found.getEntryModel().get(0).getPlaylistId().getValue());

		// The channel id is passed with a /playlists suffix and lists that channel's five
		// playlists in the server's order.
		VideoModel channel = CallApi.getPlaylistChannel(context,
				new InYoutubeModel("UC-9-kyTW8ZkZNDHQJ6FgpwQ/playlists", "1", "25", "", ""));
		assertEquals("5", channel.getTotalResults());
		assertEquals(Arrays.asList("Top Hits Weekly", "Summer Night Party", "Chill Acoustic", "Rock Classics", "Latin Fiesta"),
				titles(channel));
		assertEquals("PLFgquLnL59anyX7BrmvxsCen9lHVJpNLT", channel.getEntryModel().get(0).getPlaylistId().getValue());
	}

	@Test
	public void videoByIdGivesOneEntryAndUnknownIdNull() {
		EntryModel entry = CallApi.getVideoId(context, new InYoutubeModel("Foh_L08vBZQ", "", "", "", ""));
		assertEquals("Nuit Blanche", entry.getTitle().getValue());
		assertEquals("Foh_L08vBZQ", entry.getMediaGroup().getId().getValue());
		assertEquals("223", entry.getMediaGroup().getDuration().getSeconds());
		assertEquals("18970", entry.getViewCount().getViewCount());
		assertEquals("301", entry.getLike().getNumLikes());
		assertEquals("27", entry.getLike().getNumDislikes());

		// An id the server does not know gives null, not an exception.
		assertNull(CallApi.getVideoId(context, new InYoutubeModel("noSuchVideo", "", "", "", "")));
	}

	@Test
	public void httpReqGetsAndPostsAndA404StreamIsNull() throws Exception {
		HTTPReq req = new HTTPReq(CallApi.SERVER_AUTHOR);
		Map<String, String> params = new HashMap<>();
		params.put("alt", "json");
		params.put("v", "2");
		// With the same path and parameters, an unknown id gives a null stream while getString
		// throws, so a caller must choose the form whose failure it handles.
		assertTrue(req.getString(context, "/Foh_L08vBZQ", params).contains("\"Nuit Blanche\""));
		assertNotNull(req.getInputStream(context, "/Foh_L08vBZQ", params));
		assertNull(req.getInputStream(context, "/noSuchVideo", params));
		try {
			req.getString(context, "/noSuchVideo", params);
			fail("a 404 page is no data");
		} catch (Exception expected) {
		}
		// POST to the same path returns the same body as GET.
		assertTrue(req.postString(context, "/Foh_L08vBZQ", params).contains("\"Nuit Blanche\""));
	}
}
