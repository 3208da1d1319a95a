package com.dalsara.dalsara_lib.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for an indexable list: the sections are the distinct first letters of each item's index
 * value, in list order, rebuilt whenever the data changes.
 */
public abstract class IndexAdapter<T> extends ArrayAdapter<T> implements SectionIndexer {
	private List<String> sections = new ArrayList<String>();

	public IndexAdapter(Context context, int layoutResId, List<T> items) {
		super(context, layoutResId, items);
		buildSections();
	}

	/** The text whose first letter files the item under a section. */
	protected abstract String valueByIndex(T item);

	@Override
	public void notifyDataSetChanged() {
		buildSections();
		super.notifyDataSetChanged();
	}

	private String letterAt(int position) {
		return valueByIndex(getItem(position)).substring(0, 1).toUpperCase();
	}

	private void buildSections() {
		sections.clear();
		for (int i = 0; i < getCount(); i++) {
			String letter = letterAt(i);
			if (!sections.contains(letter))
				sections.add(letter);
		}
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		String letter = sections.get(section);
		for (int i = 0; i < getCount(); i++) {
			if (letterAt(i).equals(letter))
				return i;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return sections.indexOf(letterAt(position));
	}
}
