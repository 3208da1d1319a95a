/*
 * Holds a page of entries with the page figures totalResults, startIndex and itemsPerPage, each
 * wrapped in ObjectTModel and filled from the openSearch$ JSON keys. The no-arg constructor starts
 * with an empty entry list and all three figures at "0".
 */
package com.dalsara.dalsara_lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeedModel {
	private List<EntryModel> entry;
	@SerializedName("openSearch$totalResults")
	private ObjectTModel totalResults;
	@SerializedName("openSearch$startIndex")
	private ObjectTModel startIndex;
	@SerializedName("openSearch$itemsPerPage")
	private ObjectTModel itemsPerPage;

	public FeedModel() {
		this(new ArrayList<EntryModel>(), new ObjectTModel(),
				new ObjectTModel(), new ObjectTModel());
		// These setValue calls must come after the chained constructor, which supplies the fresh
		// ObjectTModel objects they change; each field gets its own instance, so setting one does
		// not change another.
		this.totalResults.setValue("0");
		this.startIndex.setValue("0");
		this.itemsPerPage.setValue("0");
	}

	/**
	 * The list and the three objects are stored as given, so later changes by the caller show here
	 * too.
	 */
	public FeedModel(List<EntryModel> entry, ObjectTModel totalResults,
			ObjectTModel startIndex, ObjectTModel itemsPerPage) {
		this.entry = entry;
		this.totalResults = totalResults;
		this.startIndex = startIndex;
		this.itemsPerPage = itemsPerPage;
	}

	public List<EntryModel> getEntry() {
		return entry;
	}

	public void setEntry(List<EntryModel> entry) {
		this.entry = entry;
	}

	public ObjectTModel getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(ObjectTModel totalResults) {
		this.totalResults = totalResults;
	}

	public ObjectTModel getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(ObjectTModel startIndex) {
		this.startIndex = startIndex;
	}

	public ObjectTModel getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(ObjectTModel itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}
	
	public int size() {
		return  entry.size();
	}

	@Override
	public String toString() {
		return "FeedModel [entry=" + entry + ", totalResults=" + totalResults
				+ ", startIndex=" + startIndex + ", itemsPerPage="
				+ itemsPerPage + "]";
	}
}
