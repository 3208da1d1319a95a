/*
 * Renders a list of SettingModel rows, where each row is either a group header or a selectable
 * data row, by toggling which of two layouts in one inflated item view is visible. getView
 * inflates a view only when no recycled one is passed in, and stores a ViewHolder in the view's
 * tag so recycled views skip the findViewById lookups. Data rows take their icon from iconResIds
 * by row position. Tapping a data row reports its position to the listener passed to the
 * constructor.
 */
package com.velrerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.model.SettingModel;

import java.util.List;

public class SettingAdapter extends ArrayAdapter<SettingModel> {
	private int layoutResId;
	private LayoutInflater inflater;
	/**
	 * The same list handed to the superclass; getView reads rows from this reference directly.
	 */
	private List<SettingModel> items;
	private OnSettingAdapterSelectedListener listener;
	
	public interface OnSettingAdapterSelectedListener {
		public void onSettingAdapterSelected(int position);
	}

	public SettingAdapter(Context context, int layoutResId, List<SettingModel> items, OnSettingAdapterSelectedListener listener) {
		super(context, layoutResId, items);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResId;
		this.items = items;
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public SettingModel getItem(int position) {
		return super.getItem(position);
	}	
	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		
		// holderRef exists because holder is reassigned, and an anonymous class can only capture a
		// final local.
		ViewHolder holder = null;	
		final ViewHolder holderRef;
		if (vi == null) {
			// Inflated with a null parent, so the item root's layout params are not applied.
			vi = inflater.inflate(layoutResId, null);
			holder = new ViewHolder();
			holder.dataLayout  = (LinearLayout) vi.findViewById(R.id.item_settings_layout_data);
			holder.groupLayout = (LinearLayout) vi.findViewById(R.id.item_settings_layout_group);
			holder.contentText = (TextView) vi.findViewById(R.id.item_settings_content);
			holder.imageText   = (TextView) vi.findViewById(R.id.item_settings_image);
			holder.groupText   = (TextView) vi.findViewById(R.id.item_settings_group);
			// Caching the holder in the tag lets a recycled view reuse its looked-up children.
			vi.setTag(holder);
		}  else {
			holder = (ViewHolder) vi.getTag();
		}
		// Skips binding when the list is empty, leaving the view as inflated or recycled.
		if(items.size() > 0) {
			SettingModel item = items.get(position);
			if(item.isGroup()) {
				holderRef = holder;
				// The listener is reset on every bind because a recycled view may have held a data
				// row before; tapping a header clears its background.
				holder.groupLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holderRef.groupLayout.setBackgroundResource(0);
					}
				});
				holder.groupText.setText(item.getmContent());
				holder.setLayout(0);
			} else {
				// A zero entry means this position has no icon, so no background is set.
				if(iconResIds[position] != 0) {
					holder.imageText.setBackgroundResource(iconResIds[position]);
				}
				holder.contentText.setText(item.getmContent());
				// The anonymous listener captures the final position, so a tap reports the row
				// this view was last bound to.
				holder.dataLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onSettingAdapterSelected(position);
					}
				});
				holder.setLayout(1);
			}
		}
		return vi;
	}
	
	// Icon for each row position; 0 means the row has no icon
	private final int[] iconResIds = { 0, R.drawable.btn_user_normal, com.velrerio.app_tube_music.R.drawable.btn_music_on_off, com.velrerio.app_tube_music.R.drawable.btn_musicselect_on_off,
			com.velrerio.app_tube_music.R.drawable.btn_pagemusic_on_off, R.drawable.btn_search_on_off, R.drawable.btn_list_menu, R.drawable.btn_list_rate, R.drawable.btn_history_normal, R.drawable.btn_image_on_off,
			R.drawable.btn_download_normal, R.drawable.btn_settings_on_off, 0, R.drawable.btn_android_normal,
			R.drawable.btn_android_normal, 0, R.drawable.btn_star_on_off, R.drawable.btn_mail_normal,
			R.drawable.btn_share_on_off, R.drawable.btn_edit_normal, R.drawable.btn_heart_normal,
			R.drawable.btn_info_normal, R.drawable.btn_leave_normal };

	/**
	 * Holds the child views of one item view; setLayout(0) shows the group layout, and any other
	 * value shows the data layout.
	 */
	public class ViewHolder {
		private LinearLayout dataLayout, groupLayout;
		private TextView contentText, imageText, groupText;
		public void setLayout(int _type) {
			if(_type == 0) {
				dataLayout.setVisibility(View.GONE);
				groupLayout.setVisibility(View.VISIBLE);
			} else {
				dataLayout.setVisibility(View.VISIBLE);
				groupLayout.setVisibility(View.GONE);
			}
		}
	}

}
