/*
 * Part of the stub server (see StubServer): reads data.json and builds the gdata v2 feed JSON
 * (filters, ordering, paging, entries) for the feed endpoints.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The gdata v2 JSON answers, computed from data.json and the query: video feeds with their
 * filters, order and paging, single video entries, playlist feeds, playlist search and a
 * channel's playlists. A null result means the id is unknown (404).
 */
class Feeds {

	/** One video of data.json. */
	static class Video {
		String id, title, summary, channel, lang, published;
		List<String> cats;
		int secs, likes, dislikes;
		long views;
	}

	static class Channel {
		String id, author;
	}

	static class Playlist {
		String id, title, summary, channel;
		List<String> videos;
	}

	/** The whole data.json. photos is the number of photos in the photo list. */
	static class Data {
		int photos;
		List<Channel> channels;
		List<Playlist> playlists;
		List<Video> videos;
	}

	final Data data;
	private final String base;

	Feeds(Data data, String base) {
		this.data = data;
		this.base = base;
	}

	Video video(String id) {
		for (Video v : data.videos) {
			if (v.id.equals(id)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * /feeds/api/videos: every q word must be a word of the title; all category names must be
	 * among the video's; author, channelId and a non-empty lr must match. Ordered by orderby.
	 */
	JsonObject videos(Map<String, String> query) {
		List<String> words = words(query.get("q"), "\\s+");
		String category = query.get("category");
		String author = query.get("author");
		String channelId = query.get("channelId");
		String lr = query.get("lr");
		List<Video> hits = new ArrayList<Video>();
		for (Video v : data.videos) {
			if (!words(v.title).containsAll(words)) {
				continue;
			}
			if (category != null && !hasCategories(v, category.split(","))) {
				continue;
			}
			if (author != null && !author.equalsIgnoreCase(authorOf(v)) && !author.equals(v.channel)) {
				continue;
			}
			if (channelId != null && !channelId.equals(v.channel)) {
				continue;
			}
			if (lr != null && lr.length() > 0 && !lr.equals(v.lang)) {
				continue;
			}
			hits.add(v);
		}
		sort(hits, query.get("orderby"), words);
		return page(videoEntries(hits), query);
	}

	/** /feeds/api/videos/<id> as {"entry": ...}. */
	JsonObject single(String id) {
		Video v = video(id);
		if (v == null) {
			return null;
		}
		JsonObject root = new JsonObject();
		root.add("entry", videoEntry(v));
		return root;
	}

	/** /feeds/api/playlists/<id>: the playlist's videos in playlist order. */
	JsonObject playlist(String id, Map<String, String> query) {
		for (Playlist p : data.playlists) {
			if (p.id.equals(id)) {
				List<Video> videos = new ArrayList<Video>();
				for (String videoId : p.videos) {
					videos.add(video(videoId));
				}
				return page(videoEntries(videos), query);
			}
		}
		return null;
	}

	/** /feeds/api/playlists/snippets: playlists whose title holds every q word. */
	JsonObject searchPlaylists(Map<String, String> query) {
		List<String> words = words(query.get("q"), "\\s+");
		JsonArray entries = new JsonArray();
		for (Playlist p : data.playlists) {
			if (words(p.title).containsAll(words)) {
				entries.add(playlistEntry(p));
			}
		}
		return page(entries, query);
	}

	/** /feeds/api/users/<channelId>/playlists. */
	JsonObject channelPlaylists(String channelId, Map<String, String> query) {
		boolean known = false;
		for (Channel c : data.channels) {
			known |= c.id.equals(channelId);
		}
		if (!known) {
			return null;
		}
		JsonArray entries = new JsonArray();
		for (Playlist p : data.playlists) {
			if (p.channel.equals(channelId)) {
				entries.add(playlistEntry(p));
			}
		}
		return page(entries, query);
	}

	String thumbnail(String videoId) {
		return base + "/vi/" + videoId + "/default.jpg";
	}

	private String authorOf(Video v) {
		for (Channel c : data.channels) {
			if (c.id.equals(v.channel)) {
				return c.author;
			}
		}
		return "";
	}

	private static boolean hasCategories(Video v, String[] names) {
		for (String name : names) {
			boolean found = false;
			for (String cat : v.cats) {
				found |= cat.equalsIgnoreCase(name.trim());
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/** Lower-case words of a text; null gives no words. */
	static List<String> words(String text) {
		return words(text, "[^\\p{L}\\p{N}]+");
	}

	/** Lower-case pieces of a text between separators; a query is split at white space only. */
	static List<String> words(String text, String separators) {
		List<String> words = new ArrayList<String>();
		if (text != null) {
			for (String w : text.toLowerCase(Locale.ROOT).split(separators)) {
				if (w.length() > 0) {
					words.add(w);
				}
			}
		}
		return words;
	}

	/**
	 * published: newest first; viewCount: most views; rating: best likes ratio, then most likes;
	 * anything else (relevance): most q-word hits in title and summary, then most views.
	 */
	private static void sort(List<Video> videos, String orderby, final List<String> words) {
		final String order = orderby == null ? "relevance" : orderby;
		Collections.sort(videos, new Comparator<Video>() {
			@Override
			public int compare(Video a, Video b) {
				if (order.equals("published")) {
					return b.published.compareTo(a.published);
				}
				if (order.equals("rating")) {
					int c = Double.compare(ratio(b), ratio(a));
					return c != 0 ? c : b.likes - a.likes;
				}
				if (!order.equals("viewCount")) {
					int c = hits(b) - hits(a);
					if (c != 0) {
						return c;
					}
				}
				return Long.compare(b.views, a.views);
			}

			private double ratio(Video v) {
				return v.likes / (double) (v.likes + v.dislikes);
			}

			private int hits(Video v) {
				int n = 0;
				for (String w : words(v.title + " " + v.summary)) {
					if (words.contains(w)) {
						n++;
					}
				}
				return n;
			}
		});
	}

	/** Cuts one page (start-index from 1, max-results default 25) and wraps it as {"feed": ...}. */
	private static JsonObject page(JsonArray all, Map<String, String> query) {
		int start = number(query.get("start-index"), 1);
		int max = number(query.get("max-results"), 25);
		JsonArray entries = new JsonArray();
		for (int i = start - 1; i < all.size() && i < start - 1 + max; i++) {
			entries.add(all.get(i));
		}
		JsonObject feed = new JsonObject();
		feed.add("openSearch$totalResults", t(String.valueOf(all.size())));
		feed.add("openSearch$startIndex", t(String.valueOf(start)));
		feed.add("openSearch$itemsPerPage", t(String.valueOf(max)));
		feed.add("entry", entries);
		JsonObject root = new JsonObject();
		root.add("feed", feed);
		return root;
	}

	private static int number(String value, int fallback) {
		return value == null || value.length() == 0 ? fallback : Integer.parseInt(value);
	}

	private JsonArray videoEntries(List<Video> videos) {
		JsonArray entries = new JsonArray();
		for (Video v : videos) {
			entries.add(videoEntry(v));
		}
		return entries;
	}

	private JsonObject videoEntry(Video v) {
		JsonObject group = new JsonObject();
		group.add("media$thumbnail", thumbnails(v.id));
		JsonObject duration = new JsonObject();
		duration.addProperty("seconds", String.valueOf(v.secs));
		group.add("yt$duration", duration);
		group.add("yt$videoid", t(v.id));
		JsonObject statistics = new JsonObject();
		statistics.addProperty("viewCount", String.valueOf(v.views));
		JsonObject rating = new JsonObject();
		rating.addProperty("numLikes", String.valueOf(v.likes));
		rating.addProperty("numDislikes", String.valueOf(v.dislikes));
		JsonObject entry = new JsonObject();
		entry.add("published", t(v.published));
		entry.add("title", t(v.title));
		entry.add("summary", t(v.summary));
		entry.add("media$group", group);
		entry.add("yt$statistics", statistics);
		entry.add("yt$rating", rating);
		return entry;
	}

	/** A playlist entry shows its first video's thumbnail. */
	private JsonObject playlistEntry(Playlist p) {
		JsonObject group = new JsonObject();
		group.add("media$thumbnail", thumbnails(p.videos.get(0)));
		JsonObject entry = new JsonObject();
		entry.add("title", t(p.title));
		entry.add("summary", t(p.summary));
		entry.add("media$group", group);
		entry.add("yt$playlistId", t(p.id));
		return entry;
	}

	private JsonArray thumbnails(String videoId) {
		JsonObject thumbnail = new JsonObject();
		thumbnail.addProperty("url", thumbnail(videoId));
		JsonArray list = new JsonArray();
		list.add(thumbnail);
		return list;
	}

	private static JsonObject t(String value) {
		JsonObject o = new JsonObject();
		o.addProperty("$t", value);
		return o;
	}
}
