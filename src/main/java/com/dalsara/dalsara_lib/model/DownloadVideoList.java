/*
 * Wraps a list of DownloadVideo and flattens it into three parallel arrays. getArrayModel fills
 * them and must run first; getType, getSize and getUrl return null before that and do not see
 * items added afterwards.
 */
package com.dalsara.dalsara_lib.model;

import java.util.ArrayList;

public class DownloadVideoList {

	private ArrayList<DownloadVideo> downloadVideo;
	private String types[];
	private String sizes[];
	private String urls[];

	
	public DownloadVideoList() {
		this(new ArrayList<DownloadVideo>());
	}

	public DownloadVideoList(ArrayList<DownloadVideo> downloadVideo) {
		this.downloadVideo = downloadVideo;
	}

	public ArrayList<DownloadVideo> getDownloadVideo() {
		return downloadVideo;
	}

	public void setDownloadVideo(ArrayList<DownloadVideo> downloadVideo) {
		this.downloadVideo = downloadVideo;
	}
	
	public void addItem(DownloadVideo downloadVideo) {
		this.downloadVideo.add(downloadVideo);
	}
	
	public void getArrayModel() {
		
		// All three arrays get the list's current length, so index i in each refers to the same
		// item.
		types = new String[downloadVideo.size()];
		sizes = new String[downloadVideo.size()];
		urls = new String[downloadVideo.size()];
		
		for (int i = 0; i < downloadVideo.size(); i++) {
			types[i] = downloadVideo.get(i).getExt();
			// Each entry joins the item's ext and type with a space, so ext "mp4" and type "720p"
			// give "mp4 720p".
			sizes[i] = downloadVideo.get(i).getExt() +" "+ downloadVideo.get(i).getType();
			urls[i] = downloadVideo.get(i).getUrl();
		}
	}

	public String[] getType() {
		return types;
	}

	public void setType(String[] types) {
		this.types = types;
	}

	public String[] getUrl() {
		return urls;
	}
	
	public String[] getSize() {
		return sizes;
	}

	public void setSize(String[] sizes) {
		this.sizes = sizes;
	}

	public void setUrl(String[] urls) {
		this.urls = urls;
	}

	public int size() {
		return  downloadVideo.size();
	}
	
}
