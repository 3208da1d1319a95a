/*
 * Carries the result of one page parse: a list of UrlBean entries plus an ErrorHTMLParser code
 * that stays NONE unless a stage fails. initData copies the list into three parallel arrays, so
 * the array getters return null until it runs and reflect only entries added before the call.
 */
package com.dalsara.dalsara_lib.youtubeidm.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YoutubeUrlBean {
	private List<UrlBean> youtubeUrlsList = new ArrayList<UrlBean>();
	private ErrorHTMLParser error = ErrorHTMLParser.NONE; // default no error
	
	private String[] url;
	private String[] size;
	private String[] type;
	
	public void addYoutubeUrl(UrlBean url){
		// After setYoutubeUrlsList(null), added entries are dropped and no exception is thrown.
		if (youtubeUrlsList != null) {
			youtubeUrlsList.add(url);
		}
	}
	
	public List<UrlBean> getYoutubeUrlsList() {
		return youtubeUrlsList;
	}

	public void setYoutubeUrlsList(List<UrlBean> youtubeUrlsList) {
		this.youtubeUrlsList = youtubeUrlsList;
	}

	public ErrorHTMLParser getError() {
		return error;
	}

	public void setError(ErrorHTMLParser error) {
		this.error = error;
	}

	public void initData() {
		if (youtubeUrlsList != null) {
			url = new String[youtubeUrlsList.size()];
			size = new String[youtubeUrlsList.size()];
			type = new String[youtubeUrlsList.size()];
			for (int i = 0; i < youtubeUrlsList.size(); i++) {
				// Index i of url, size and type describes the same entry; size holds the
				// description text.
				size[i] = youtubeUrlsList.get(i).getDescription();
				url[i] = youtubeUrlsList.get(i).getUrl();
				type[i] = youtubeUrlsList.get(i).getTypeName();
			}
		}
	}

	public String[] getUrl() {
		return url;
	}

	public void setUrl(String[] url) {
		this.url = url;
	}

	public String[] getSize() {
		return size;
	}

	public void setSize(String[] size) {
		this.size = size;
	}

	public String[] getType() {
		return type;
	}

	public void setType(String[] type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "YoutubeUrlBean [mYoutubeUrlsList=" + youtubeUrlsList
				+ ", mErrorHTMLParser=" + error + ", url="
				+ Arrays.toString(url) + ", size=" + Arrays.toString(size)
				+ ", type=" + Arrays.toString(type) + "]";
	}

	/**
	 * ERROR codes from HTML Parser
	 *
	 */
	public enum ErrorHTMLParser {
		/**
		 * ERR_200 to ERR_203 come from UrlHelper parsing, ERR_102, ERR_104, ERR_105 and ERR_106
		 * from network exceptions, ERR_100 from a null background result, and ERR_109 from a URL
		 * that fails the watch-page test.
		 */
		NONE, ERR_100, ERR_101, ERR_102, ERR_103, ERR_104, ERR_105, ERR_106, ERR_107, ERR_108,ERR_109, ERR_200, ERR_201, ERR_202, ERR_203, ERR_204
	}
}
