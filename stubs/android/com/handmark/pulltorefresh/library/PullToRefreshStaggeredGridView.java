// Small replacement for the Android-PullToRefresh wrapper of StaggeredGridView: the pull-to-refresh
// layout around one StaggeredGridView, handing the adapter and load-more listener on to it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;

/**
 * Pull-to-refresh StaggeredGridView used in layouts.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The layout's attributes (id, size, padding) belong to this container, not to the grid. */
	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StaggeredGridView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
		getRefreshableView().setOnLoadmoreListener(listener);
	}
}
