package com.dalsara.dalsara_lib.model;

/**
 * One downloadable stream of a video: file extension, quality type and url.
 */
public class DownloadVideo {
	private String ext;
	private String type;
	private String url;

	public String getExt() {
		return ext;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
