/*
 * Wraps a list of DBPlaylistModel and can flatten it into parallel id and title arrays.
 * getArrayModel must be called before getId or getTitle, which return null until then. The arrays
 * are a snapshot and do not follow later addItem calls.
 */
package com.dalsara.dalsara_lib.model;

import java.util.ArrayList;
import java.util.List;

public class DBPlaylistModelList {

	private List<DBPlaylistModel> playlistModel;
	private String ids[];
	private String titles[];

	
	public DBPlaylistModelList() {
		this(new ArrayList<DBPlaylistModel>());
	}
	
	/**
	 * The given list is stored, not copied, so addItem also changes the caller's list.
	 */
	public DBPlaylistModelList(List<DBPlaylistModel> playlistModel) {
		this.playlistModel = playlistModel;
	}

	public List<DBPlaylistModel> getPlaylistModel() {
		return playlistModel;
	}

	public void setPlaylistModel(List<DBPlaylistModel> playlistModel) {
		this.playlistModel = playlistModel;
	}
	
	public void addItem(DBPlaylistModel playlistModel) {
		this.playlistModel.add(playlistModel);
	}
	
	public int size() {
		return  playlistModel.size();
	}
	public void getArrayModel() {
		
		// Index i of ids and titles both come from element i, so the two arrays stay aligned.
		ids = new String[playlistModel.size()];
		titles = new String[playlistModel.size()];

		
		for (int i = 0; i < playlistModel.size(); i++) {
			ids[i] = playlistModel.get(i).getId();
			titles[i] = playlistModel.get(i).getTitle();

		}
	}

	public String[] getId() {
		return ids;
	}

	public void setId(String[] ids) {
		this.ids = ids;
	}

	public String[] getTitle() {
		return titles;
	}

	public void setTitle(String[] titles) {
		this.titles = titles;
	}
	
	@Override
	public String toString() {
		return "DBPlaylistModelList [playlistModel=" + playlistModel + "]";
	}
}
