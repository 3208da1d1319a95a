/*
 * Turns the HTML of a YouTube watch page into a YoutubeUrlBean of direct stream URLs.
 * fetchYoutubeUrls reads the stream and keeps the line holding the url_encoded_fmt_stream_map
 * field, cuts out its quoted value with a regex and URL-decodes it, then parseStreamMap splits it
 * into one piece per stream. Each piece yields an itag and a URL rebuilt to carry a signature
 * parameter, and the itag is looked up in the static formats list to label a UrlBean. Each parsing
 * stage that fails sets its own ErrorHTMLParser code on the returned bean, but an IOException from
 * reading propagates to the caller.
 */
package com.dalsara.dalsara_lib.youtubeidm.parser;

import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.model.DownloadMeta;
import com.dalsara.dalsara_lib.youtubeidm.parser.YoutubeUrlBean.ErrorHTMLParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHelper {
	/**
	 * Both markers contain a double quote, so the line that matches streamMapMarker also matches
	 * quoteMarker in readStreamMapLines.
	 */
	private static final CharSequence streamMapMarker = "\"url_encoded_fmt_stream_map\":";
	private static final CharSequence quoteMarker = "\"";

	/** List of all supported formats and its meta-information */
	private static List<DownloadMeta> formats = null;

	/** Decode string, as it can be retrieved from youtube */
	public static String decode(String string)
			throws UnsupportedEncodingException {
		return URLDecoder.decode(string, "UTF-8").replaceAll("\\\\u0026", "&");
	}

	protected static boolean isYoutubeURL(final String url) {
		return (url.contains("youtube.com/watch?v="));
	}

	/**
	 * 
	 * @param inputStream to find video url, signature, stream map
	 * @return video urls
	 * @throws IOException 
	 */
	public static YoutubeUrlBean fetchYoutubeUrls(InputStream inputStream)
			throws IOException {
		// Each early return hands back a bean with no URLs: ERR_200 when no stream map line was
		// read, ERR_203 when the quoted value is not found, ERR_201 when UTF-8 decoding is
		// unsupported.
		YoutubeUrlBean youtubeUrl = new YoutubeUrlBean();
		String inputString = readStreamMapLines(inputStream);
		if (inputString.equals("")) {
			youtubeUrl.setError(ErrorHTMLParser.ERR_200);
			return youtubeUrl;
		}
		String codeArea = findMatchingCodeArea(inputString);
		if (codeArea.equals("")) {
			youtubeUrl.setError(ErrorHTMLParser.ERR_203);
			return youtubeUrl;
		}
		try {
			codeArea = decode(codeArea);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			youtubeUrl.setError(ErrorHTMLParser.ERR_201);
			return youtubeUrl;
		}
		DLog.i("UrlHelper", codeArea);
		// The bean built above is replaced here; the new one carries ERR_202 if no split worked,
		// and a map that yields no usable URL still returns NONE with an empty list.
		youtubeUrl = parseStreamMap(codeArea);
		return youtubeUrl;
	}


	/**
	 * buildUrlBean compares an itag with getNum of each entry in list order and copies getExt and
	 * getType from the first match.
	 */
	private static void initFormats() {
		formats = new ArrayList<DownloadMeta>();
		formats.add(new DownloadMeta("13", "3GP", "Low - 176x144"));
		formats.add(new DownloadMeta("17", "3GP", "Medium - 176x144"));
		formats.add(new DownloadMeta("36", "3GP", "High - 320x240"));
		formats.add(new DownloadMeta("5", "FLV", "Low - 400x226"));
		formats.add(new DownloadMeta("6", "FLV", "Medium - 640x360"));
		formats.add(new DownloadMeta("34", "FLV", "Medium - 640x360"));
		formats.add(new DownloadMeta("35", "FLV", "High - 854x480"));
		formats.add(new DownloadMeta("43", "WEBM", "Low - 640x360"));
		formats.add(new DownloadMeta("44", "WEBM", "Medium - 854x480"));
		formats.add(new DownloadMeta("45", "WEBM", "High - 1280x720"));
		formats.add(new DownloadMeta("18", "MP4", "Medium - 480x360"));
		formats.add(new DownloadMeta("22", "MP4", "High - 1280x720"));
		formats.add(new DownloadMeta("37", "MP4", "High - 1920x1080"));
		formats.add(new DownloadMeta("38", "MP4", "High - 4096x230"));
	}

	private static void clearFormats() {
		if (formats != null) {
			formats.clear();
		}
		formats = null;
	}

	private static synchronized YoutubeUrlBean parseStreamMap(String inputStreamMap) {
		UrlBean urlBean;
		YoutubeUrlBean youtubeUrlBean = new YoutubeUrlBean();
		String[] splitStreamMap = splitStreamMap(inputStreamMap);
		if (splitStreamMap == null) {
			youtubeUrlBean.setError(ErrorHTMLParser.ERR_202);
			return youtubeUrlBean;
		}
		// formats is filled only for the length of this loop, and buildUrlBean must not be called
		// outside it. Both fill and clear touch one static list, so one thread at a time runs this.
		initFormats();
		// A piece whose rebuilt URL is empty is skipped, so the result may hold fewer beans than
		// pieces, or none.
		for (int i = 0; i < splitStreamMap.length; i++) {
			DLog.i("UrlHelper", "input" + i + ": " + splitStreamMap[i]);
			// findMatchingItag returns text such as "&itag=22"; removing the prefix leaves "22",
			// or "" when the piece has no itag, in which case buildUrlBean keeps the UrlBean
			// defaults.
			String itag = findMatchingItag(splitStreamMap[i]).replace("&itag=",
					"");
			String url = rebuildUrl(splitStreamMap[i]);
			if (!url.equals("")) {
				urlBean = buildUrlBean(itag);
				urlBean.setUrl(url);
				DLog.e("UrlHelper", urlBean.toString());
				youtubeUrlBean.addYoutubeUrl(urlBean);
			}
		}
		clearFormats();
		return youtubeUrlBean;
	}

	/**
	 * An empty or unknown itag leaves description "n/a" and typeName "MP4"; on a case-insensitive
	 * match, description becomes getExt, a space and getType.
	 */
	private static UrlBean buildUrlBean(String itag) {
		UrlBean urlBean = new UrlBean();
		if (null != itag && itag.length() > 0) {
			for (DownloadMeta download : formats) {
				if (download.getNum().equalsIgnoreCase(itag)) {
					urlBean.setDescription(download.getExt() + " "
							+ download.getType());
					urlBean.setTypeName(download.getExt());
					break;
				}
			}
		}
		return urlBean;
	}

	/**
	 * Tries five delimiters in fixed order (codecs=, quality=, fallback_host=, url, mv=m) and
	 * returns the first split that gives at least two pieces whose first piece passes
	 * containsBothUrlAndSig; null when none does. The delimiter text is removed from every piece,
	 * and split drops trailing empty pieces.
	 */
	private static String[] splitStreamMap(String inputStreamMap) {
		DLog.i("UrlHelper", "Split codecs=");
		String[] splitStreamMap = inputStreamMap.split("codecs=");
		if (splitStreamMap.length > 1
				&& UrlHelper.containsBothUrlAndSig(splitStreamMap[0])) {
			DLog.i("UrlHelper", "containsBothUrlAndSig split1");
			return splitStreamMap;
		}
		DLog.i("UrlHelper", "Split quality=");
		splitStreamMap = inputStreamMap.split("quality=");
		if (splitStreamMap.length > 1
				&& UrlHelper.containsBothUrlAndSig(splitStreamMap[0])) {
			DLog.i("UrlHelper", "containsBothUrlAndSig split2");
			return splitStreamMap;
		}
		DLog.i("UrlHelper", "Split fallback_host=");
		splitStreamMap = inputStreamMap.split("fallback_host=");
		if (splitStreamMap.length > 1
				&& UrlHelper.containsBothUrlAndSig(splitStreamMap[0])) {
			DLog.i("UrlHelper", "containsBothUrlAndSig split3");
			return splitStreamMap;
		}
		DLog.i("UrlHelper", "Split url");
		splitStreamMap = inputStreamMap.split("url");
		if (splitStreamMap.length > 1
				&& UrlHelper.containsBothUrlAndSig(splitStreamMap[0])) {
			DLog.i("UrlHelper", "containsBothUrlAndSig split4");
			return splitStreamMap;
		}
		DLog.i("UrlHelper", "Split mv=m");
		splitStreamMap = inputStreamMap.split("mv=m");
		if (splitStreamMap.length > 1
				&& UrlHelper.containsBothUrlAndSig(splitStreamMap[0])) {
			DLog.i("UrlHelper", "containsBothUrlAndSig split5");
			return splitStreamMap;
		}
		return null;
	}

	/**
	 * 
	 * @param input
	 * @return true if either of below case occurs - input is empty - there
	 *         is no both sig and url value - there are both sig and url value
	 */
	public static boolean containsBothUrlAndSig(String input) {
		// Tests are case-sensitive substring checks, so "signature" counts as "sig". Input holding
		// only one of "sig" and "url", or "type=video" without both, reaches the last branch and
		// gives false, as does null.
		if (null == input) {
			DLog.e("UrlHelper", "containsBothUrlAndSig null");
			return false;
		}
		if (input.equals("")) {
			DLog.e("UrlHelper", "containsBothUrlAndSig blank");
			return true;
		}
		if (!input.contains("type=video") && !input.contains("sig")
				&& !input.contains("url")) {
			DLog.e("UrlHelper", "containsBothUrlAndSig no both sig and url");
			return true;
		}
		if (input.contains("sig") && input.contains("url")) {
			DLog.e("UrlHelper", "containsBothUrlAndSig both sig and url");
			return true;
		} else {
			DLog.e("UrlHelper", "containsBothUrlAndSig lack sig or url");
			return false;
		}
	}

	/**
	 * readStreamMapLines a HTML file from the stream, and concatenate lines
	 * from the stream map marker until a line containing a quote
	 * 
	 * @param in
	 *            a stream containing an HTML file
	 * @return the concatenated lines, or an empty string if the stream ends
	 *         before a closing line is found
	 * @throws IOException
	 */
	private static String readStreamMapLines(InputStream in) throws IOException {
		// InputStreamReader uses the platform default charset. readLine strips line ends and lines
		// are appended with no separator, so the regexes in findMatchingCodeArea see a single
		// line.
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(in));

		int numberOfLines = 0;
		String line = "";
		boolean codeAreaStarted = false;
		while ((line = br.readLine()) != null) {
			numberOfLines++;
			if (line.contains(streamMapMarker)) {
				codeAreaStarted = true;
			}
			if (!codeAreaStarted) {
				continue;
			}

			sb.append(line);

			// Because streamMapMarker itself contains a quote, the marker line always passes this
			// test, so the returned text is that one line.
			if (line.contains(quoteMarker)) {
				DLog.e("UrlHelper", "line: " + numberOfLines);
				return sb.toString();
			}
		}

		if (codeAreaStarted) {
			DLog.e("UrlHelper", "line: " + numberOfLines);
		} else {
			DLog.e("UrlHelper", "not find the START_POINT");
		}

		// fetchYoutubeUrls maps this empty result to ERR_200.
		return "";
	}


	private static String rebuildUrl(String input) {
		String returnVal = "";
		if (!input.contains("=http://")) {
			DLog.e("UrlHelper", "rebuildYoutubeUrl no http://");
			return returnVal;
		}
		if (!input.contains("sig")) {
			DLog.e("UrlHelper", "rebuildYoutubeUrl no sig");
			return returnVal;
		}
		returnVal = UrlHelper.findMatchingUrl(input);
		if (returnVal.equals("")) {
			DLog.e("UrlHelper", "failed rebuildYoutubeUrl");
			return "";
		}
		if (returnVal.contains("&signature=")) {
			DLog.d("UrlHelper", "rebuildYoutubeUrl already signature");
			return returnVal;
		} else if (returnVal.contains("&sig=")) {
			DLog.e("UrlHelper", "rebuildYoutubeUrl repalce sig by signature");
			returnVal = returnVal.replace("&sig=", "&signature=");
		} else {
			String sig = findMatchingSignature(input);
			if (sig.equals("")) {
				DLog.e("UrlHelper", "rebuildYoutubeUrl not found sig Token value");
				return "";
			}
			DLog.e("UrlHelper", "rebuildYoutubeUrl add &signature");
			returnVal += (returnVal.endsWith("&") ? "" : "&") + "signature="
					+ sig;
		}
		returnVal = removeDuplicatedItag(returnVal);
		DLog.d("UrlHelper", "output: " + returnVal);
		return returnVal;
	}

	public static String findMatchingCodeArea(String input) {
		DLog.e("UrlHelper", "findMatchingCodeArea");
		// Needs the exact text url_encoded_fmt_stream_map": " with one space after the colon, and
		// captures up to the next double quote; the greedy leading .* makes the last occurrence
		// win.
		String regEx = ".*url_encoded_fmt_stream_map\": \"([^\"]*).*";
		return matchGroupOne(regEx, input, "area");
	}

	protected static String findMatchingSignature(String input) {
		DLog.e("UrlHelper", "findMatchingSignature");
		// Captures only uppercase letters, digits and dots after the last "sig=", stopping at any
		// other character; "signature=" does not match because "=" must follow "sig" directly.
		String regEx = ".*sig=([A-Z0-9\\.]*).*";
		return matchGroupOne(regEx, input, "sig");
	}

	/**
	 * matches() requires the pattern to cover the whole trimmed input, and '.' does not match line
	 * breaks by default, so multi-line input fails. Null, blank or unmatched input gives "".
	 */
	private static String matchGroupOne(String regEx, String input,
			String name) {
		if (input == null) {
			DLog.e("UrlHelper", "findMatchingWords null");
			return "";
		}
		if ("".equals(input.trim())) {
			DLog.e("UrlHelper", "findMatchingWords blank");
			return "";
		}

		input = input.trim();
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(input);

		if (matcher.matches()) {
			DLog.e("UrlHelper", name + "0: " + matcher.group(0));
			DLog.e("UrlHelper", name + "1: " + matcher.group(1));
			return matcher.group(1);
		}

		DLog.e("UrlHelper", "findMatchingWords no match");
		return "";
	}

	public static String findMatchingUrl(String input) {
		DLog.e("UrlHelper", "findMatchingUrl");
		String regEx = ".*=(http://[^,;\\s]*).*";
		return matchGroupOne(regEx, input, "url");
	}

	public static String findMatchingVideoType(String input) {
		DLog.e("UrlHelper", "findMatchingVideoType");
		// Captures the text after "type=video/" up to ';' or '&', for example "mp4" from
		// "type=video/mp4;codecs".
		String regEx = ".*type=video/([^;&]*).*";
		return matchGroupOne(regEx, input, "videoType");
	}

	public static String findMatchingItag(String input) {
		DLog.e("UrlHelper", "findMatchingItag");
		// The value runs to the next '&' or to the end, for example "&itag=22" from
		// "a=1&itag=22&b=2"; an itag at the very start with no leading '&' is not found.
		String regEx = "&itag=[^&]*";
		return findFirstMatch(regEx, input, "itag");
	}

	/**
	 * Keeps the first "&itag=value" and removes every later itag occurrence. Example:
	 * "a&itag=22&x=1&itag=22" splits into "a&itag" and "=22&x=1&itag=22", the loop removes
	 * "&itag=22", and the result is "a&itag=22&x=1".
	 */
	public static String removeDuplicatedItag(String input) {
		String firstItag = findMatchingItag(input);
		if (firstItag.equals("")) {
			DLog.e("UrlHelper", "removeDuplicatedItag return original");
			return input;
		}
		int index = input.indexOf(firstItag);
		// The cut at index + 5 keeps "&itag" in firstPart, so the search in secondPart cannot find
		// the first itag again.
		String firstPart = input.substring(0, index + 5);
		String secondPart = input.substring(index + 5);
		String secondItag = findMatchingItag(secondPart);
		DLog.e("UrlHelper", "secondItag: " + secondItag);
		while (!secondItag.equals("")) {
			secondPart = secondPart.replaceAll(secondItag, "");
			secondItag = findMatchingItag(secondPart);
		}
		input = firstPart + secondPart;
		DLog.e("UrlHelper", "removeDuplicatedItag " + input);
		return input;
	}

	/**
	 * Returns group 1 of the first find() hit when the pattern has a group, otherwise the whole
	 * first hit; "" for null, blank or no hit. All hits are collected but only the first is used.
	 */
	private static String findFirstMatch(String regEx, String input,
			String name) {
		if (input == null) {
			DLog.e("UrlHelper", "findMatchingWords null");
			return "";
		}
		if ("".equals(input.trim())) {
			DLog.e("UrlHelper", "findMatchingWords blank");
			return "";
		}

		List<String> matching = new ArrayList<String>();
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(input.trim());
		while (matcher.find()) {
			DLog.e("UrlHelper", name + "0: " + matcher.groupCount());
			DLog.e("UrlHelper", name + "0: " + matcher.group(0));
			if (matcher.groupCount() > 0) {
				matching.add(matcher.group(1));
			} else {
				matching.add(matcher.group());
			}
		}

		return matching.isEmpty() ? "" : matching.get(0);
	}

}
