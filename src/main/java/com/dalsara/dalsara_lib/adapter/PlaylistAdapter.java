/*
 * Builds list rows for local playlists: each call reuses or inflates the row layout, fills title
 * and description from the item at that position, and attaches handlers that forward taps to the
 * listener given at construction. That listener must be non-null, since both handlers call it
 * without a check.
 */
package com.dalsara.dalsara_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.model.DBPlaylistModel;

import java.util.List;

/**
 * Rows of local playlists: title and description. A tap reports the playlist, a long press its
 * position.
 */
public class PlaylistAdapter extends ArrayAdapter<DBPlaylistModel> {
	private int layoutResId;
	private LayoutInflater inflater;
	private onPlaylistAdapterListener listener;

	public interface onPlaylistAdapterListener {
		public void onItemClick(DBPlaylistModel model);
		public void onItemLongClick(int position);
	}

	public PlaylistAdapter(Context context, int layoutResId, List<DBPlaylistModel> items, onPlaylistAdapterListener listener) {
		super(context, layoutResId, items);
		inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		// A recycled row keeps its views; its handlers are replaced below, so they always refer to
		// the item now shown.
		if (vi == null)
			vi = inflater.inflate(layoutResId, parent, false);
		// Final so the click handler captures this model itself rather than looking the position
		// up again later.
		final DBPlaylistModel model = getItem(position);
		((TextView) vi.findViewById(R.id.item_playlist_tv_title)).setText(model.getTitle());
		((TextView) vi.findViewById(R.id.item_playlist_tv_description)).setText(model.getDescription());
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(model);
			}
		});
		vi.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onItemLongClick(position);
				// Returning true consumes the long press, so no plain click is delivered after it.
				return true;
			}
		});
		return vi;
	}
}
