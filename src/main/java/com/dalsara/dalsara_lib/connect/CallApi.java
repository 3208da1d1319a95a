/*
 * Builds request parameter maps from an InYoutubeModel for several video feed endpoints, issues a
 * GET through HTTPReq.getInputStream, and parses the JSON response with Gson into a VideoModel, or
 * into an EntryModel for a single video. Every method except getPhotos catches its own exceptions,
 * prints them and returns null, so a caller sees the same null for network errors, non-200
 * statuses and parse failures. The two private parsers take ownership of the response stream and
 * close it; HTTPReq.getInputStream expects the caller to do this. getPhotos instead reads the
 * whole body as text and lets failures propagate.
 */
package com.dalsara.dalsara_lib.connect;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.dalsara.dalsara_lib.model.FeedSingleModel;
import com.dalsara.dalsara_lib.model.InYoutubeModel;
import com.dalsara.dalsara_lib.model.VideoModel;
import com.dalsara.dalsara_lib.util.EmptyDataException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CallApi {

	/**
	 * Used as the log tag in parseVideo.
	 */
	private static final String TAG = CallApi.class.toString();
	public static final String SERVER_AUTHOR = "https://gdata.youtube.com/feeds/api/videos";
	public static final String SERVER_PLAYLIST = "http://gdata.youtube.com/feeds/api/playlists/";
	public static final String SERVER_CHANNEL = "https://gdata.youtube.com/feeds/api/channels";
	public static final String SERVER_PLAYLIST_CHANNEL = "https://gdata.youtube.com/feeds/api/users/";
	public static final String JSON_NULL = "Data empty !";
	public static final String SERVER_SEARCH_PLAYLIST = "https://gdata.youtube.com/feeds/api/playlists/snippets";

	/**
	 * Fetches the body as text with no extra path or query, then splits it on commas and trims
	 * each piece. For a body "a.jpg, b.jpg" plus the line separator that getString appends, the
	 * result is [a.jpg, b.jpg]. Empty pieces are kept, so "a,,b" gives three entries, one of them
	 * empty. Errors from getString are not caught here and reach the caller as a bare Exception.
	 */
	public static List<String> getPhotos(Context context,
			String server_photos_url) throws JSONException, EmptyDataException,
			Exception {
		List<String> photos = new ArrayList<String>();
		HTTPReq req = new HTTPReq(server_photos_url);
		String json = req.getString(context, null, null);
		String[] allJson;
		allJson = json.split(",");
		for (int i = 0; i < allJson.length; i++) {
			photos.add(allJson[i].trim());
		}
		return photos;
	}

	/**
	 * Each optional filter is added only when it is non-null and non-empty, so blank model fields
	 * are left out of the query rather than sent as empty parameters. alt, start-index,
	 * max-results and v are always put. The catch below absorbs every exception, so the declared
	 * ones never reach the caller.
	 */
	public static VideoModel getSearch(Context context, InYoutubeModel model)
			throws EmptyDataException, JSONException, Exception {
		VideoModel obj = null;
		try {
			HTTPReq req = new HTTPReq(SERVER_AUTHOR);
			DLog.e("SON getLogin", model.getId());
			Map<String, String> map = new HashMap<String, String>();
			if (model.getChannelId() != null && model.getChannelId().length() > 0) {
				map.put("channelId", model.getChannelId());
			}
			map.put("alt", model.getAlt());
			map.put("start-index", model.getStartIndex());
			map.put("max-results", model.getMaxResults());
			map.put("v", model.getV());
			if (model.getOrderby() != null && model.getOrderby().length() > 0) {
				map.put("orderby", model.getOrderby());
			}
			if (model.getQ() != null && model.getQ().length() > 0) {
				map.put("q", model.getQ());
			}
			if (model.getCategory() != null && model.getCategory().length() > 0) {
				map.put("category", model.getCategory());
			}
			if(model.getRegion() != null && model.getRegion().length() > 0){
				map.put("region", model.getRegion());
			}
			
			if (model.getLr() != null && model.getLr().length() > 0) {
				map.put("lr", model.getLr());
			}
			if (model.getTime() != null && model.getTime().length() > 0) {
				map.put("time", model.getTime());
			}
			if (model.getDuration() != null && model.getDuration().length() > 0) {
				map.put("duration", model.getDuration());
			}
			// The path argument is null, so the URL is the base plus the query string only.
			InputStream json = req.getInputStream(context, null, map);

			// A null stream means the status was not 200, and the result stays null.
			if (json != null) {
				obj = parseVideo(json);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;

	}
	
	/**
	 * Sends the same parameters as getSearch, minus region. Here channelId, orderby, q and
	 * category are checked only by length, so they must be non-null. A null value throws
	 * NullPointerException inside the try, and the method returns null.
	 */
	public static VideoModel getChannel(Context context, InYoutubeModel model)
			throws EmptyDataException, JSONException, Exception {
		VideoModel obj = null;
		try {
			HTTPReq req = new HTTPReq(SERVER_AUTHOR);
			DLog.e("SON getLogin", model.getId());
			Map<String, String> map = new HashMap<String, String>();
			if (model.getChannelId().length() > 0) {
				map.put("channelId", model.getChannelId());
			}
			
			map.put("alt", model.getAlt());
			map.put("start-index", model.getStartIndex());
			map.put("max-results", model.getMaxResults());
			map.put("v", model.getV());
			if (model.getOrderby().length() > 0) {
				map.put("orderby", model.getOrderby());
			}
			if (model.getQ().length() > 0) {
				map.put("q", model.getQ());
			}
			if (model.getCategory().length() > 0) {
				map.put("category", model.getCategory());
			}
			if (model.getLr() != null && model.getLr().length() > 0) {
				map.put("lr", model.getLr());
			}
			if (model.getTime() != null && model.getTime().length() > 0) {
				map.put("time", model.getTime());
			}
			if (model.getDuration() != null && model.getDuration().length() > 0) {
				map.put("duration", model.getDuration());
			}
			InputStream json = req.getInputStream(context, null, map);

			if (json != null) {
				obj = parseVideo(json);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;

	}
	
	/**
	 * Sends the model id as the author filter, with no channelId, category or region. orderby, q
	 * and id are read without null checks, so they must be non-null or the result is null.
	 */
	public static VideoModel getAuthor(Context context, InYoutubeModel model)
			throws EmptyDataException, JSONException, Exception {
		VideoModel obj = null;
		try {
			HTTPReq req = new HTTPReq(SERVER_AUTHOR);
			DLog.e("SON getLogin", model.getId());
			Map<String, String> map = new HashMap<String, String>();
			if (model.getId().length() > 0) {
				map.put("author", model.getId());
			}
			map.put("alt", model.getAlt());
			map.put("start-index", model.getStartIndex());
			map.put("max-results", model.getMaxResults());
			map.put("v", model.getV());
			if (model.getOrderby().length() > 0) {
				map.put("orderby", model.getOrderby());
			}
			if (model.getQ().length() > 0) {
				map.put("q", model.getQ());
			}
			if (model.getLr() != null && model.getLr().length() > 0) {
				map.put("lr", model.getLr());
			}
			if (model.getTime() != null && model.getTime().length() > 0) {
				map.put("time", model.getTime());
			}
			if (model.getDuration() != null && model.getDuration().length() > 0) {
				map.put("duration", model.getDuration());
			}
			InputStream json = req.getInputStream(context, null, map);

			if (json != null) {
				obj = parseVideo(json);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;

	}

	// /playlists
	public static VideoModel getPlaylist(Context context, InYoutubeModel model)
			throws EmptyDataException, JSONException, Exception {
		// Unlike the query-only searches, the playlist id goes into the path. The URL is the
		// playlist base, then the id, then the query string.
		VideoModel obj = null;
		try {
			HTTPReq req = new HTTPReq(SERVER_PLAYLIST);
			String _id = model.getId();
			DLog.e("SON getLogin", _id);
			Map<String, String> map = new HashMap<String, String>();

			map.put("alt", model.getAlt());
			map.put("start-index", model.getStartIndex());
			if (model.getOrderby().length() > 0) {
				map.put("orderby", model.getOrderby());
			}
			map.put("max-results", model.getMaxResults());
			map.put("v", model.getV());
			if (model.getQ().length() > 0) {
				map.put("q", model.getQ());
			}
			if (model.getLr() != null && model.getLr().length() > 0) {
				map.put("lr", model.getLr());
			}
			if (model.getTime() != null && model.getTime().length() > 0) {
				map.put("time", model.getTime());
			}
			if (model.getDuration() != null && model.getDuration().length() > 0) {
				map.put("duration", model.getDuration());
			}
			InputStream json = req.getInputStream(context, _id, map);

			if (json != null) {
				obj = parseVideo(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;

	}
	
	/**
	 * Queries the playlist-snippets endpoint. channelId, orderby, q and category are read without
	 * null checks, so a null one makes the method return null.
	 */
	public static VideoModel searchPlaylist(Context context, InYoutubeModel model)
			throws EmptyDataException, JSONException, Exception {
		VideoModel obj = null;
		try {
			HTTPReq req = new HTTPReq(SERVER_SEARCH_PLAYLIST);
			// The id is read only for the log line; the request below passes a null path.
			String _id = model.getId();
			DLog.e("SON getLogin", _id);
			Map<String, String> map = new HashMap<String, String>();
			
			if (model.getChannelId().length() > 0) {
				map.put("channelId", model.getChannelId());
			}
			map.put("alt", model.getAlt());
			map.put("start-index", model.getStartIndex());
			map.put("max-results", model.getMaxResults());
			map.put("v", model.getV());
			if (model.getOrderby().length() > 0) {
				map.put("orderby", model.getOrderby());
			}
			
			if (model.getQ().length() > 0) {
				map.put("q", model.getQ());
			}
			
			if (model.getCategory().length() > 0) {
				map.put("category", model.getCategory());
			}
			
			if (model.getLr() != null && model.getLr().length() > 0) {
				map.put("lr", model.getLr());
			}
			if (model.getTime() != null && model.getTime().length() > 0) {
				map.put("time", model.getTime());
			}
			if (model.getDuration() != null && model.getDuration().length() > 0) {
				map.put("duration", model.getDuration());
			}
			InputStream json = req.getInputStream(context, null, map);

			if (json != null) {
				obj = parseVideo(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * The model id is appended to the users base path. Unlike the other methods, orderby is always
	 * sent, even when it is empty.
	 */
	public static VideoModel getPlaylistChannel(Context context,
			InYoutubeModel model) throws EmptyDataException, JSONException,
			Exception {
		VideoModel obj = null;
		try {
			HTTPReq req = new HTTPReq(SERVER_PLAYLIST_CHANNEL);
			String _id = model.getId();
			DLog.e("SON getLogin", _id);
			Map<String, String> map = new HashMap<String, String>();

			map.put("alt", model.getAlt());
			map.put("start-index", model.getStartIndex());
			map.put("orderby", model.getOrderby());
			map.put("max-results", model.getMaxResults());
			map.put("v", model.getV());
			if (model.getQ().length() > 0) {
				map.put("q", model.getQ());
			}
			if (model.getLr() != null && model.getLr().length() > 0) {
				map.put("lr", model.getLr());
			}
			if (model.getTime() != null && model.getTime().length() > 0) {
				map.put("time", model.getTime());
			}
			if (model.getDuration() != null && model.getDuration().length() > 0) {
				map.put("duration", model.getDuration());
			}
			InputStream json = req.getInputStream(context, _id, map);

			if (json != null) {
				obj = parseVideo(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * Requests a single video at base + "/" + id, sending only alt and v, and parses the reply as
	 * one entry rather than a feed.
	 */
	public static EntryModel getVideoId(Context context, InYoutubeModel model) {
		EntryModel obj = null;
		try {
			HTTPReq req = new HTTPReq(SERVER_AUTHOR);
			String _id = "/" + model.getId();
			DLog.e("SON getLogin", _id);
			Map<String, String> map = new HashMap<String, String>();

			map.put("alt", model.getAlt());
			map.put("v", model.getV());
			InputStream json = req.getInputStream(context, _id, map);

			if (json != null) {
				obj = parseEntry(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * Deserializes the stream as a FeedSingleModel and returns its entry. Date fields are parsed
	 * with the pattern M/d/yy hh:mm a. Any failure returns null.
	 */
	private static EntryModel parseEntry(InputStream in) {
		EntryModel obj = null;
		try {
			InputStreamReader reader = new InputStreamReader(in);
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.setDateFormat("M/d/yy hh:mm a");
			// If Gson yields null, for example on an empty stream, getEntry throws inside the try
			// and the method returns null.
			obj = gsonb.create().fromJson(reader, FeedSingleModel.class)
					.getEntry();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the response stream hands its connection back.
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Deserializes the whole stream directly into a VideoModel, using the same date pattern as
	 * parseEntry.
	 */
	private static VideoModel parseVideo(InputStream in) {
		VideoModel obj = null;
		try {
			InputStreamReader reader = new InputStreamReader(in);
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.setDateFormat("M/d/yy hh:mm a");
			obj = gsonb.create().fromJson(reader, VideoModel.class);
			// When the parse result is null, toString throws here. The catch absorbs that, and
			// null is still returned.
			DLog.e(TAG, obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the response stream hands its connection back.
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

}
