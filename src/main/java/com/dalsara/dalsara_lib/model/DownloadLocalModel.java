/*
 * Holds an id, title and thumbnail as strings and also serves as a Comparator<String>, whose
 * compare ignores those fields and looks only at its two arguments.
 */
package com.dalsara.dalsara_lib.model;

import java.util.Comparator;

public class DownloadLocalModel implements Comparator<String> {
	
	private String id;
	private String title;
	private String thumbnail;

	
	public DownloadLocalModel() {
		this("", "", "");
	}


	public DownloadLocalModel(String id, String title, String thumbnail) {
		this.id = id;
		this.title = title;
		this.thumbnail = thumbnail;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getThumbnail() {
		return thumbnail;
	}


	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}


	@Override
	public String toString() {
		return "PlaylistChannelModel [id=" + id + ", title=" + title
				+ ", thumbnail=" + thumbnail + "]";
	}


	/**
	 * Orders the strings as String.compareTo does. A null lhs throws NullPointerException.
	 */
	@Override
	public int compare(String lhs, String rhs) {
		return lhs.compareTo(rhs);
	}
	

	/**
	 * Returns the title, or "#" when the title is empty: "Rock" stays "Rock", "" becomes "#". A
	 * null title, possible through the three-argument constructor or setTitle, throws
	 * NullPointerException.
	 */
	public String getValueByIndex() {
		return (!this.title.equals("")) ? this.title : "#";
	}
}
