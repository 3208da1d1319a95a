package com.dalsara.dalsara_lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * One media$thumbnail entry of a feed's media group. The url defaults to "".
 */
public class ThumbnailModel {
	@SerializedName("url")
	private String url;

	public ThumbnailModel() {
		this("");
	}

	public ThumbnailModel(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
