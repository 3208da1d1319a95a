/*
 * Turns feed entries into rows: each call reuses or inflates the row, sets the title, passes the
 * first thumbnail's url to the shared image loader, then shows or hides duration and view count by
 * the playlist flag fixed at construction. Taps reach the listener by position; long presses do so
 * only when the deletable flag was set. Video rows need each entry to carry a media-group duration
 * and a view count.
 */
package com.dalsara.dalsara_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.model.EntryModel;
import com.dalsara.dalsara_lib.model.ThumbnailModel;
import com.dalsara.dalsara_lib.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of feed entries: thumbnail and title, plus duration and views for videos. The rows report
 * taps themselves, so the adapter behaves the same in a ListView and in the staggered grid.
 */
public class TimelineAdapter extends ArrayAdapter<EntryModel> {
	private int layoutResId;
	private LayoutInflater inflater;
	private onTimelineAdapterListener listener;
	private boolean deletable;
	private boolean isPlaylist;
	private DisplayImageOptions options;

	public interface onTimelineAdapterListener {
		public void onItemClick(int position);
		public void onItemLongClick(int position);
	}

	public TimelineAdapter(Context context, int layoutResId, List<EntryModel> items, onTimelineAdapterListener listener, boolean deletable, boolean isPlaylist) {
		super(context, layoutResId, items);
		inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.listener = listener;
		this.deletable = deletable;
		this.isPlaylist = isPlaylist;
		// Loading, a null url and a failed load all show the same small placeholder; loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_no_image_small)
				.showImageForEmptyUri(R.drawable.img_no_image_small)
				.showImageOnFail(R.drawable.img_no_image_small)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		if (vi == null)
			vi = inflater.inflate(layoutResId, parent, false);
		EntryModel entry = getItem(position);
		ImageView thumbnail = (ImageView) vi.findViewById(R.id.item_timeline_iv_thumbnail);
		TextView duration = (TextView) vi.findViewById(R.id.item_timeline_tv_duration);
		TextView views = (TextView) vi.findViewById(R.id.item_timeline_tv_views);
		((TextView) vi.findViewById(R.id.item_timeline_tv_title)).setText(entry.getTitle().getValue());

		List<ThumbnailModel> thumbnails = entry.getMediaGroup().getThumbnail();
		// A null or empty thumbnail list gives a null url, which the loader answers with the
		// empty-uri placeholder.
		String url = (thumbnails != null && thumbnails.size() > 0) ? thumbnails.get(0).getUrl() : null;
		// The app destroys and re-creates the shared loader, so it may be down for a moment.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(url, thumbnail, options);
		else
			thumbnail.setImageResource(R.drawable.img_no_image_small);

		// Playlist entries show no duration or view count; the other branch sets both visible
		// explicitly instead of relying on the layout's defaults.
		if (isPlaylist) {
			duration.setVisibility(View.GONE);
			views.setVisibility(View.GONE);
		} else {
			duration.setVisibility(View.VISIBLE);
			views.setVisibility(View.VISIBLE);
			// For example, a duration of "185" shows as "3:05" and a count of "1234567" as
			// "1,234,567" followed by a space and the views string.
			duration.setText(Util.getDurationString(entry.getMediaGroup().getDuration().getSeconds()));
			views.setText(Util.parserCount(entry.getViewCount().getViewCount()) + " "
					+ getContext().getString(R.string.views));
		}

		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		// When deletable is false no long-click handler is attached, so a long press is left to
		// the list.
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
}
