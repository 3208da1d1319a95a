package com.dalsara.dalsara_lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The like and dislike counts of a feed's yt$rating object, as text. Both default to "0".
 */
public class LikeModel {
	@SerializedName("numLikes")
	private String numLikes = "0";
	@SerializedName("numDislikes")
	private String numDislikes = "0";

	public String getNumLikes() {
		return numLikes;
	}

	public String getNumDislikes() {
		return numDislikes;
	}
}
