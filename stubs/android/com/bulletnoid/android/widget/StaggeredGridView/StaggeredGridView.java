// Small replacement for the StaggeredGridView library: a ListView that lays its adapter's rows
// out one per line. Only one column is laid out, which is all the app asks for (setColumnCount(1)).
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Scrolling list of rows with an optional footer after them. onLoadmore is called once each
 * time the user scrolls to the end; it is armed again when the user leaves the end or the
 * row count changes.
 */
public class StaggeredGridView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private View mFooterView;
	private OnLoadmoreListener loadmoreListener;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean armed = true;
	private int lastCount;

	public StaggeredGridView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public void setColumnCount(int columnCount) {
	}

	/**
	 * The footer sits in a wrapper row, so hiding it (GONE) leaves no empty row behind.
	 */
	public void setFooterView(View footer) {
		mFooterView = footer;
		FrameLayout holder = new FrameLayout(getContext());
		holder.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(holder, null, false);
	}

	public View getmFooterView() {
		return mFooterView;
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		loadmoreListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		checkEnd(getFirstVisiblePosition(), getChildCount(), getCount());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		checkEnd(firstVisibleItem, visibleItemCount, totalItemCount);
	}

	private void checkEnd(int first, int visible, int total) {
		if (total != lastCount) {
			lastCount = total;
			armed = true;
		}
		// The end is reached once the last row (before the footer) is on screen.
		int rows = total - getFooterViewsCount();
		boolean atEnd = rows > 0 && first + visible >= rows;
		if (!atEnd) {
			armed = true;
		} else if (armed && scrollState != SCROLL_STATE_IDLE) {
			armed = false;
			if (loadmoreListener != null)
				loadmoreListener.onLoadmore();
		}
	}
}
