package com.dalsara.dalsara_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.model.PlaylistChannelModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of playlists or channels (icon and title) for an indexable list, filed under the first
 * letters of their titles. A tap on a row reports its position; a long press does so only when
 * the first flag (deletable) is set.
 */
public class PlaylistChannelAdapterIndex extends IndexAdapter<PlaylistChannelModel> {
	private int layoutResId;
	private LayoutInflater inflater;
	private onPlaylistChannelAdapterIndexListener listener;
	private boolean deletable;
	private int iconResId;
	private DisplayImageOptions options;

	public interface onPlaylistChannelAdapterIndexListener {
		public void onItemClick(int position);
		public void onItemLongClick(int position);
	}

	public PlaylistChannelAdapterIndex(Context context, int layoutResId, List<PlaylistChannelModel> items, onPlaylistChannelAdapterIndexListener listener, boolean deletable, boolean isPlaylist, int iconResId) {
		super(context, layoutResId, items);
		inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.listener = listener;
		this.deletable = deletable;
		this.iconResId = iconResId;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(iconResId)
				.showImageForEmptyUri(iconResId)
				.showImageOnFail(iconResId)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		if (vi == null)
			vi = inflater.inflate(layoutResId, parent, false);
		PlaylistChannelModel model = getItem(position);
		ImageView icon = (ImageView) vi.findViewById(R.id.item_playlistchannel_iv_icon);
		((TextView) vi.findViewById(R.id.item_playlistchannel_tv_title)).setText(model.getTitle());
		// An empty thumbnail shows the icon (the loader's empty-uri image).
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(model.getThumbnail(), icon, options);
		else
			icon.setImageResource(iconResId);

		// The row takes the tap, so the list's own item click does not fire as well.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		if (deletable) {
			vi.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listener.onItemLongClick(position);
					return true;
				}
			});
		}
		return vi;
	}

	@Override
	protected String valueByIndex(PlaylistChannelModel item) {
		return item.getValueByIndex();
	}
}
