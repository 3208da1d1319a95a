package com.dalsara.dalsara_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.model.DownloadLocalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of downloaded files (icon and title) for an indexable list; the sections are the first
 * letters of the titles. Taps are left to the list's own listeners.
 */
public class DownloadAdapter extends ArrayAdapter<DownloadLocalModel> implements SectionIndexer {
	private int layoutResId;
	private LayoutInflater inflater;
	private int iconResId;
	private List<String> sections = new ArrayList<String>();

	public DownloadAdapter(Context context, int layoutResId, List<DownloadLocalModel> items, boolean deletable, int iconResId) {
		super(context, layoutResId, items);
		inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.iconResId = iconResId;
		buildSections();
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		if (vi == null)
			vi = inflater.inflate(layoutResId, parent, false);
		((ImageView) vi.findViewById(R.id.item_playlistchannel_iv_icon)).setImageResource(iconResId);
		((TextView) vi.findViewById(R.id.item_playlistchannel_tv_title)).setText(getItem(position).getTitle());
		return vi;
	}

	@Override
	public void notifyDataSetChanged() {
		buildSections();
		super.notifyDataSetChanged();
	}

	private String letterAt(int position) {
		return getItem(position).getValueByIndex().substring(0, 1).toUpperCase();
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
		if (sections.isEmpty())
			return 0;
		String letter = sections.get(Math.max(0, Math.min(section, sections.size() - 1)));
		for (int i = 0; i < getCount(); i++) {
			if (letterAt(i).equals(letter))
				return i;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (getCount() == 0)
			return 0;
		return Math.max(0, sections.indexOf(letterAt(Math.max(0, Math.min(position, getCount() - 1)))));
	}
}
