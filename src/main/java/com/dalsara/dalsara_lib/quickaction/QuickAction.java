/*
 * Builds a popup menu from a linear track of text views held in a PopupWindow: the constructor
 * creates both, addActionItem appends one tappable row per ActionItem, and show drops the window
 * below an anchor. The click listener may be set at any time, because each row reads the field
 * only when tapped.
 */
package com.dalsara.dalsara_lib.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup menu of action items, in the order added, shown below an anchor view. A tap closes the
 * popup and reports the item's position and action id.
 */
public class QuickAction {
	public static final int VERTICAL = 1;

	private Context context;
	private LinearLayout track;
	private PopupWindow window;
	private OnActionItemClickListener listener;

	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		// Any orientation other than VERTICAL lays the items out in a row.
		track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// The last argument makes the popup focusable, so it receives key events while shown.
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// Taken before addView, the child count is the new row's zero-based position: the third
		// item added reports pos 2.
		final int pos = track.getChildCount();
		final int actionId = action.getActionId();
		// Ten density-independent pixels, e.g. 20 px on a screen of density 2.0.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.BLACK);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(padding, padding, padding, padding);
		item.setCompoundDrawablePadding(padding);
		item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the listener runs, so whatever the listener opens
				// next does not sit under this menu.
				dismiss();
				if (listener != null)
					listener.onItemClick(QuickAction.this, pos, actionId);
			}
		});
		track.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
