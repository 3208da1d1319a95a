/*
 * Holds one playlist record with a string id, title, description and size; the shorter
 * constructors fill the missing parts with empty strings and a size of "0".
 */
package com.dalsara.dalsara_lib.model;

public class DBPlaylistModel {
	private String id;
	private String title;
	private String description;
	private String size;
	
	public DBPlaylistModel() {
		this("", "", "", "0");
	}

	public DBPlaylistModel(String title,String description) {
		this("", title, description, "0");
	}
	
	/**
	 * size is kept as text, so any caller that counts with it must parse it first; both shorter
	 * constructors pass "0", and the no-arg one also leaves title and description as "".
	 */
	public DBPlaylistModel(String id, String title, String description,
			String size) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.size = size;
	}
	
	@Override
	public String toString() {
		return "DBPlaylistModel [id=" + id + ", title=" + title
				+ ", description=" + description + ", size=" + size + "]";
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}

}
