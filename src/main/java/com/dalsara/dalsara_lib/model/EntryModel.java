/*
 * Holds one feed entry: a database id, title and summary, media group, playlist id, view and
 * rating statistics, plus a connect flag and an update timestamp string. The annotated fields take
 * their values from the JSON keys named in @SerializedName; dbId, isConnect and update have no
 * annotation, so Gson matches them by field name.
 */
package com.dalsara.dalsara_lib.model;

import com.google.gson.annotations.SerializedName;
import com.dalsara.dalsara_lib.util.Util;

import java.util.Date;

public class EntryModel {
	/**
	 * The video id that VideoModel.getId reads comes from mediaGroup, not from this field.
	 */
	private String dbId;
	@SerializedName("title")
	private ObjectTModel title;
	@SerializedName("summary")
	private ObjectTModel summary;
	@SerializedName("media$group")
	private MediaGroupModel mediaGroup;
	@SerializedName("yt$playlistId")
	private ObjectTModel playlistId;
	@SerializedName("yt$statistics")
	private ViewCountModel viewCount;
	@SerializedName("yt$rating")
	private LikeModel like;
	private boolean isConnect = false;
	/**
	 * update holds the date as formatted text, not as a Date object.
	 */
	private String update;
	
	public EntryModel(String dbId, ObjectTModel title, ObjectTModel summary, MediaGroupModel mediaGroup, 
			ObjectTModel playlistId, ViewCountModel viewCount, LikeModel like, boolean isConnect, String update) {
		this.dbId = dbId;
		this.title = title;
		this.summary = summary;
		this.mediaGroup = mediaGroup;
		this.playlistId = playlistId;
		this.viewCount = viewCount;
		this.like = like;
		this.isConnect = isConnect;
		this.update = update;
	}
	
	/**
	 * Every nested model is created empty rather than null, so a chain such as
	 * getMediaGroup().getId() returns an object on a fresh instance; update is set to the current
	 * date formatted by Util.SQL_DATE_FORMAT. When Gson builds the class through this constructor,
	 * keys missing from the JSON keep these defaults.
	 */
	public EntryModel() {
		this("", new ObjectTModel(), new ObjectTModel(), new MediaGroupModel(),
				new ObjectTModel(), new ViewCountModel(), new LikeModel(), false ,Util.SQL_DATE_FORMAT.format(new Date()));
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public ObjectTModel getTitle() {
		return title;
	}

	public void setTitle(ObjectTModel title) {
		this.title = title;
	}

	public MediaGroupModel getMediaGroup() {
		return mediaGroup;
	}

	public void setMediaGroup(MediaGroupModel mediaGroup) {
		this.mediaGroup = mediaGroup;
	}

	public ViewCountModel getViewCount() {
		return viewCount;
	}

	public void setViewCount(ViewCountModel viewCount) {
		this.viewCount = viewCount;
	}

	public LikeModel getLike() {
		return like;
	}

	public void setLike(LikeModel like) {
		this.like = like;
	}

	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public ObjectTModel getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(ObjectTModel playlistId) {
		this.playlistId = playlistId;
	}

	public ObjectTModel getSummary() {
		return summary;
	}

	public void setSummary(ObjectTModel summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		return "EntryModel [dbId=" + dbId + ", title=" + title + ", summary="
				+ summary + ", mediaGroup=" + mediaGroup + ", playlistId="
				+ playlistId + ", viewCount=" + viewCount + ", like=" + like
				+ ", isConnect=" + isConnect + ", update=" + update + "]";
	}
	
}
