package com.dalsara.dalsara_lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * One media$thumbnail entry of a feed's media group.
 */
public class ThumbnailModel {
	@SerializedName("url")
	private String url;

	public ThumbnailModel(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
