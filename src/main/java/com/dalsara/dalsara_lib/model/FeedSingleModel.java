/*
 * Holds a single EntryModel; entry stays null until setEntry is called.
 */
package com.dalsara.dalsara_lib.model;

public class FeedSingleModel {
	private EntryModel entry;

	FeedSingleModel() {
	}

	public EntryModel getEntry() {
		return entry;
	}

	public void setEntry(EntryModel entry) {
		this.entry = entry;
	}

}
