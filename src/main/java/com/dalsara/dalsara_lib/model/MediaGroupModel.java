/*
 * Holds the media part of an entry: a list of thumbnails, a duration and an id, read from the
 * media$thumbnail, yt$duration and yt$videoid JSON keys. The no-arg constructor gives an empty
 * thumbnail list and empty duration and id models.
 */
package com.dalsara.dalsara_lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediaGroupModel {
	@SerializedName("media$thumbnail")
	private List<ThumbnailModel> thumbnail;
	@SerializedName("yt$duration")
	private DurationModel duration;
	@SerializedName("yt$videoid")
	private ObjectTModel id;

	public MediaGroupModel() {
		this(new ArrayList<ThumbnailModel>(), new DurationModel(),
				new ObjectTModel());
	}

	public MediaGroupModel(List<ThumbnailModel> thumbnail,
			DurationModel duration, ObjectTModel id) {
		this.thumbnail = thumbnail;
		this.duration = duration;
		this.id = id;
	}

	public List<ThumbnailModel> getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(List<ThumbnailModel> thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	/**
	 * Both overloads append to the current list; the string form wraps the URL in a new
	 * ThumbnailModel first. Each throws NullPointerException if the list was set to null.
	 */
	public void addItemThumbnail(String url) {
		this.thumbnail.add(new ThumbnailModel(url));
	}
	
	public void addItemThumbnail(ThumbnailModel url) {
		this.thumbnail.add(url);
	}

	public DurationModel getDuration() {
		return duration;
	}

	public void setDuration(DurationModel duration) {
		this.duration = duration;
	}

	public ObjectTModel getId() {
		return id;
	}

	public void setId(ObjectTModel id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "MediaGroupModel [thumbnail=" + thumbnail + ", duration="
				+ duration + ", id=" + id + "]";
	}

}
