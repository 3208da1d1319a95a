package com.dalsara.dalsara_lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The viewCount of a feed's yt$statistics object, as text. Defaults to "0".
 */
public class ViewCountModel {
	@SerializedName("viewCount")
	private String viewCount = "0";

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
}
