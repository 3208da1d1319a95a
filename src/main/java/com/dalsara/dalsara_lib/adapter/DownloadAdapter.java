package com.dalsara.dalsara_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.model.DownloadLocalModel;

import java.util.List;

/**
 * Rows of downloaded files (icon and title) for an indexable list, filed under the first letters
 * of their titles. Taps are left to the list's own listeners.
 */
public class DownloadAdapter extends IndexAdapter<DownloadLocalModel> {
	private int layoutResId;
	private LayoutInflater inflater;
	private int iconResId;

	public DownloadAdapter(Context context, int layoutResId, List<DownloadLocalModel> items, boolean deletable, int iconResId) {
		super(context, layoutResId, items);
		inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.iconResId = iconResId;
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
	protected String valueByIndex(DownloadLocalModel item) {
		return item.getValueByIndex();
	}
}
