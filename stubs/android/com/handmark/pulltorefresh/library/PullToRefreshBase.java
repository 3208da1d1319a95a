// Small replacement for the Android-PullToRefresh library's base view: a vertical layout with a
// one-line text header above a refreshable view; pulling down at its top and releasing refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the view made by createRefreshableView. The header is hidden while idle, shows the pull
 * state while dragging and "Refreshing..." from the release until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private TextView header;
	private T refreshableView;
	private OnRefreshListener<T> refreshListener;
	private int touchSlop;
	private int threshold;
	private float startY;
	private boolean dragging;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		int pad = threshold / 4;
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	/** True when the refreshable view shows its top, so a pull down can start. */
	private boolean isAtTop() {
		return !refreshableView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!refreshing && ev.getY() - startY > touchSlop && isAtTop()) {
					dragging = true;
					showPull(ev.getY() - startY);
				}
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				return !refreshing && isAtTop();
			case MotionEvent.ACTION_MOVE:
				if (!dragging && !refreshing && ev.getY() - startY > touchSlop && isAtTop())
					dragging = true;
				if (dragging)
					showPull(ev.getY() - startY);
				return dragging;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging)
					return false;
				dragging = false;
				if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - startY > threshold) {
					refreshing = true;
					header.setText("Refreshing...");
					if (refreshListener != null)
						refreshListener.onRefresh(this);
				} else {
					header.setVisibility(GONE);
				}
				return true;
		}
		return false;
	}

	private void showPull(float dy) {
		header.setText(dy > threshold ? "Release to refresh" : "Pull to refresh");
		header.setVisibility(VISIBLE);
	}
}
