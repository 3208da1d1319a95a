/*
 * Wraps a FeedModel and reads fields of its entries by position. Each indexed getter follows
 * feed.getEntry().get(index) down the nested models, so index must lie in 0 to size()-1 or the
 * list throws IndexOutOfBoundsException. The setters for the page figures replace the feed's
 * ObjectTModel with a new one rather than changing the old object.
 */
package com.dalsara.dalsara_lib.model;

import java.util.List;

public class VideoModel {
	private FeedModel feed;

	public VideoModel() {
		this(new FeedModel());
	}

	public VideoModel(FeedModel feed) {
		this.feed = feed;
	}

	public FeedModel getFeed() {
		return feed;
	}

	public void setFeed(FeedModel feed) {
		this.feed = feed;
	}

	public String getDbId(int index) {
		return feed.getEntry().get(index).getDbId();
	}

	public String getId(int index) {
		return feed.getEntry().get(index).getMediaGroup().getId().getValue();
	}

	public String getTitle(int index) {
		return feed.getEntry().get(index).getTitle().getValue();
	}

	/**
	 * Uses only the first thumbnail; an entry with an empty thumbnail list, as a default
	 * MediaGroupModel has, throws IndexOutOfBoundsException.
	 */
	public String getThumbnail(int index) {
		return feed.getEntry().get(index).getMediaGroup().getThumbnail().get(0)
				.getUrl();
	}

	public String getDuration(int index) {
		return feed.getEntry().get(index).getMediaGroup().getDuration()
				.getSeconds();
	}

	public String getViewCount(int index) {
		return feed.getEntry().get(index).getViewCount().getViewCount();
	}

	public String getNumLikes(int index) {
		return feed.getEntry().get(index).getLike().getNumLikes();
	}

	public String getNumDisLikes(int index) {
		return feed.getEntry().get(index).getLike().getNumDislikes();
	}
	
	public int size() {
		return  feed.getEntry().size();
	}
	
	public String getTotalResults() {
		return feed.getTotalResults().getValue();
	}
	
	public void setTotalResults(String value) {
		feed.setTotalResults(new ObjectTModel(value));
	}
	
	public String getStartIndex() {
		return feed.getStartIndex().getValue();
	}
	
	public void setStartIndex(String value) {
		feed.setStartIndex(new ObjectTModel(value));
	}
	
	public String getItemsPerPage() {
		return feed.getItemsPerPage().getValue();
	}
	public void setItemsPerPage(String value) {
		feed.setItemsPerPage(new ObjectTModel(value));
	}
	
	/**
	 * Returns the feed's own list, so adding or removing here changes the feed and size().
	 */
	public List<EntryModel> getEntryModel() {
		return  feed.getEntry();
	}
	
	@Override
	public String toString() {
		return "VideoModel [feed=" + feed + "]";
	}
}
