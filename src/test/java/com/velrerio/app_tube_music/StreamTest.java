/*
 * Feeds watch-page URLs to YoutubeUrlFetcher, parses built pages with UrlHelper and runs
 * DownloadTask. The fetcher's listener stores its outcome in result or error, which fetch polls,
 * and DownloadTask's listener logs into events.
 */
package com.velrerio.app_tube_music;

import com.dalsara.dalsara_lib.asyntask.DownloadTask;
import com.dalsara.dalsara_lib.youtubeidm.parser.UrlHelper;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlBean;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlBean.ErrorHTMLParser;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlFetcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Job 17: stream URLs from a watch page (YoutubeUrlFetcher, UrlHelper) and DownloadTask. */
public class StreamTest extends AppHost {
	private static final String ID = "Aq5qzigx0GG";
	private final List<String> events = new ArrayList<>();
	private YoutubeUrlBean result;
	private ErrorHTMLParser error;

	private final YoutubeUrlFetcher fetcher = new YoutubeUrlFetcher(new YoutubeUrlFetcher.OnYoutubeUrlFetchingListener() {
		public void onFetchingInBackground(String m) {
		}

		public void onFetchingFailed(ErrorHTMLParser e, String m) {
			error = e;
		}

		public void onFetchingCompleted(YoutubeUrlBean urls) {
			result = urls;
		}

		public void onFetchingCanceled(String m) {
		}
	});

	/**
	 * A failed fetch returns null with error set; a leftover error would end the wait at once.
	 */
	private YoutubeUrlBean fetch(String id) throws Exception {
		fetcher.searchYoutubeUrls("http://www.youtube.com/watch?v=" + id);
		waitFor(() -> result != null || error != null);
		return result;
	}

	/**
	 * The non-watch URL must fail before searchYoutubeUrls returns, so no wait is needed; error is
	 * then cleared for fetch.
	 */
	@Test
	public void invalidUrlAndUnknownVideoAreReportedAsErrors() throws Exception {
		fetcher.searchYoutubeUrls("http://www.example.com/video/1");
		assertEquals(ErrorHTMLParser.ERR_109, error);
		error = null;
		assertNull(fetch("nosuchvideo"));
		assertEquals(ErrorHTMLParser.ERR_200, error);
	}

	private static YoutubeUrlBean parse(String html) throws Exception {
		return UrlHelper.fetchYoutubeUrls(new ByteArrayInputStream(html.getBytes("UTF-8")));
	}

	/**
	 * Expected: sig becomes signature, even as its own comma field (entry 2); a repeated itag is
	 * dropped (entry 3); entries lacking sig (4) or using rtmp (5) are left out. Itags 22 and 18
	 * give MP4, 43 WEBM.
	 */
	@Test
	public void streamMapRulesSignUrlsAndDropBadEntries() throws Exception {
		String map = "url=http://h.test/v?id=1&itag=22&sig=AB1,url=http://h.test/v?id=2&itag=18,sig=CD.2,"
				+ "url=http://h.test/v?id=3&itag=43&x=1&itag=43&sig=EF3,url=http://h.test/v?id=4&itag=36,"
				+ "url=rtmp://h.test/v?id=5&itag=17&sig=GH5";
		YoutubeUrlBean bean = parse("<html>\n<script>var a = {\"url_encoded_fmt_stream_map\": \""
				+ URLEncoder.encode(map, "UTF-8") + "\"};</script>\n</html>");
		assertEquals(ErrorHTMLParser.NONE, bean.getError());
		bean.initData();
		assertArrayEquals(new String[] { "http://h.test/v?id=1&itag=22&signature=AB1",
				"http://h.test/v?id=2&itag=18&signature=CD.2", "http://h.test/v?id=3&itag=43&x=1&signature=EF3" }, bean.getUrl());
		assertArrayEquals(new String[] { "MP4", "MP4", "WEBM" }, bean.getType());
		assertEquals(ErrorHTMLParser.ERR_200, parse("<html>\n<p>no streams</p>\n</html>").getError());
	}

	private final DownloadTask.onDownloadTask progress = new DownloadTask.onDownloadTask() {
		public void onProgressShow() {
			events.add("show");
		}

		public void onProgressUpdate(Integer p) {
			events.add("" + p);
		}

		public void onProgressDimiss() {
			events.add("dismiss");
		}
	};

	/**
	 * get() blocks for the result string; settle then lets main-looper work such as the toast run.
	 */
	private String download(String url, File dir, String name) throws Exception {
		DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), progress);
		task.execute(url, dir.getPath(), name);
		String res = task.get();
		settle();
		return res;
	}

	/**
	 * Everything from "signature=" on is replaced, so the server must answer 403, no file may
	 * remain, and no progress number may come between show and dismiss.
	 */
	@Test
	public void downloadWithAWrongSignatureFails() throws Exception {
		String url = fetch(ID).getYoutubeUrlsList().get(1).getUrl().replaceAll("signature=.*", "signature=0BAD");
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		assertEquals("Server returned HTTP 403 Forbidden", download(url, dir, "b.mp4"));
		assertFalse(new File(dir, "b.mp4").exists());
		assertEquals("[show, dismiss]", events.toString());
		assertEquals("Download failed.: Server returned HTTP 403 Forbidden", ShadowToast.getTextOfLatestToast());
	}
}
