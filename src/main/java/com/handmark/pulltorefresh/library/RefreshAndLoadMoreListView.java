/*
 * Extends ListView with a pull-down refresh header and a load-more footer. Finger movement at the
 * top of the list becomes the header's top margin, and crossing zero switches between the pull and
 * release states. Lifting the finger in the release state enters REFRESHING, which calls the
 * refresh listener and starts a collapse TranslateAnimation; its listener sets the final margin
 * and restores the list height. Callers report completion with onRefreshComplete and
 * onLoadMoreComplete; the second clears the flag that onScroll sets before asking for more items.
 * The list registers itself as its own scroll and item-click listener and forwards both events to
 * the caller's listeners.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridViewDemo.R;

public class RefreshAndLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * DEFAULT_STYLE shows the text, arrow and spinner; any other value hides them and shows the
	 * per-state background images instead.
	 */
	public int HEADER_STYLE = DEFAULT_STYLE;
	public static final int DEFAULT_STYLE = 1;
	public static final int IMAGE_STYLE = 2;

	/**
	 * Base height of the refresh view
	 */
	private int headerBaseHeight = 0;

	/**
	 * Layout height of the list, restored after the collapse animation
	 */
	private int originalHeight;

	/**
	 * Used to identify whether the initial header offset has been applied or
	 * not.
	 */
	private boolean scrollInitialized;

	/**
	 * Indicates the current state (RELEASE_TO_REFRESH, PULL_TO_REFRESH,
	 * REFRESHING)
	 */
	private RefreshState state;

	/**
	 * Layout which contains the refresh view
	 */
	private LinearLayout headerContainer;

	/**
	 * Layout which contains the header text and arrow image
	 */
	private RelativeLayout headerContent;

	/**
	 * Text view which displays the current text
	 */
	private TextView headerText;

	/**
	 * Image view which displays the current arrow
	 */
	private ImageView arrowImage;

	/**
	 * Progressbar is displayed while refreshing
	 */
	private ProgressBar progressBar;

	/**
	 * Caller's click listener. The list registers an ItemClickListener with super, and that
	 * wrapper forwards clicks here.
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	private OnRefreshListener refreshListener;

	/**
	 * Current top margin of the header content
	 */
	private int headerPadding;

	/**
	 * Set when a collapse is requested while an animation is still running
	 */
	private boolean pendingCollapse;

	/**
	 * True when the scroll bar was enabled at construction; only then does the header animation
	 * hide it and show it again.
	 */
	private boolean restoreScrollBar;

	private RotateAnimation arrowRotateDown;
	private RotateAnimation arrowRotateUp;
	private TranslateAnimation collapseAnimation;

	/**
	 * Makes sure loading more is not executed more than once
	 */
	private boolean loadingMore = false;
	/**
	 * Indicates if the footer view has been hidden or not
	 */
	private boolean footerRemoved = false;

	private int headerPullImage, headerReleaseImage, headerRefreshingImage;

	/**
	 * Caller's scroll listener, kept separately because the list itself stays registered with
	 * super.
	 */
	private AbsListView.OnScrollListener scrollListener;

	// Text
	private String pullText = "", releaseText = "", refreshingText = "";

	// FOOTER
	private int scrollState;

	private android.view.LayoutInflater layoutInflater;
	private FrameLayout footerView;
	private TextView footerText;
	private OnLoadMoreListener loadMoreListener;

	private float touchStartY;

	/**
	 * When true, onTouchEvent consumes every touch during REFRESHING.
	 */
	private boolean lockScrollWhileRefreshing;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public RefreshAndLoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshAndLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}



	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public boolean isRefreshing() {
		return (state == RefreshState.REFRESHING);
	}

	public void setLockScrollWhileRefreshing(boolean lockScroll) {
		lockScrollWhileRefreshing = lockScroll;
	}
	/**
	 * Sets the state directly instead of calling setState, so the refresh listener is not called;
	 * the header is shown at margin 0.
	 */
	public void setRefreshing() {
		state = RefreshState.REFRESHING;

		scrollTo(0, 0);

		showRefreshingHeader();

		setHeaderPadding(0);
	}

	/**
	 * The state changes before the collapse, so animateHeaderCollapse uses the full container
	 * height and the animation listener ends with the header hidden at minus its height.
	 */
	public void onRefreshComplete() {
		state = RefreshState.PULL_TO_REFRESH;
		collapseHeader();
	}

	private void init(final Context context) {
		setVerticalFadingEdgeEnabled(false);

		// Before the first layout, getHeight returns 0; HeaderLayoutListener later replaces this
		// with the layout-params height.
		originalHeight = getHeight();

		headerContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header, null);
		headerContent = (RelativeLayout) headerContainer.findViewById(R.id.header);
		headerText = (TextView) headerContent.findViewById(R.id.text);
		arrowImage = (ImageView) headerContent.findViewById(R.id.image);
		progressBar = (ProgressBar) headerContent.findViewById(R.id.spinner);
		setTextPullToRefresh(getContext().getResources().getString(R.string.dragging));
		setTextReleaseToRefresh(getContext().getResources().getString(R.string.releasing));
		setTextRefreshing(getContext().getResources().getString(R.string.updating));

		arrowRotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowRotateUp.setInterpolator(new LinearInterpolator());
		arrowRotateUp.setDuration(250);
		arrowRotateUp.setFillAfter(true);

		arrowRotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowRotateDown.setInterpolator(new LinearInterpolator());
		arrowRotateDown.setDuration(250);
		arrowRotateDown.setFillAfter(true);

		addHeaderView(headerContainer);

		layoutInflater = (android.view.LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (FrameLayout) layoutInflater.inflate(R.layout.load_more_footer, this, false);
		footerText = (TextView) footerView.findViewById(R.id.load_more_progressBar);

		addFooterView(footerView);

		// The overridden setOnScrollListener only stores the caller's listener, so the list has to
		// register itself through super to receive scroll events.
		super.setOnScrollListener(this);

		// Applies the pull text and visibility to the header for the starting state.
		setState(RefreshState.PULL_TO_REFRESH);

		restoreScrollBar = isVerticalScrollBarEnabled();
		// The header has no height until it is laid out, so its resting offset is measured in this
		// listener.
		headerContent.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener());
		super.setOnItemClickListener(new ItemClickListener());
	}
	public void setTextFooter(String text)
	{
		footerText.setText(text);
	}

	/**
	 * Negative margins pull the header up out of view: minus the header height hides it
	 * completely, and 0 shows it at rest.
	 */
	private void setHeaderPadding(int top) {
		headerPadding = top;

		ViewGroup.MarginLayoutParams pullHeaderMarginParams = (ViewGroup.MarginLayoutParams) headerContent
				.getLayoutParams();
		pullHeaderMarginParams.setMargins(0, top, 0, 0);
		headerContent.setLayoutParams(pullHeaderMarginParams);


		// The list's own layout params must be MarginLayoutParams, or this cast throws.
		ViewGroup.MarginLayoutParams pullListMarginParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		pullListMarginParams.setMargins(0, 2, 0, 0);
		this.setLayoutParams(pullListMarginParams);
	}

	public void setImageArrow(int imageRes) {
		arrowImage.setImageResource(imageRes);
	}
	public void setTextPullToRefresh(String pullText) {
		this.pullText = pullText;
	}

	public void setTextReleaseToRefresh(String releaseText) {
		this.releaseText = releaseText;
	}

	public void setTextRefreshing(String refreshingText) {
		this.refreshingText = refreshingText;
	}

	public void setBackgroundImage(int backgroundResource)
	{
		headerContainer.setBackgroundResource(backgroundResource);
	}

	public void setBackgroundColor(int color)
	{
		headerContainer.setBackgroundColor(color);
	}

	public void setBackgroundHeaderPullToRefreshImage(int backgroundResource)
	{
		headerPullImage = backgroundResource;
	}

	public void setBackgroundHeaderReleaseToRefreshImage(int backgroundResource)
	{
		headerReleaseImage = backgroundResource;
	}

	public void setBackgroundHeaderRefreshingImage(int backgroundResource)
	{
		headerRefreshingImage = backgroundResource;
	}


	public void setBackgroundHeader(int backgroundResource)
	{
		headerContent.setBackgroundResource(backgroundResource);
	}

	public void setBackgroundHeaderColor(int color)
	{
		headerContent.setBackgroundColor(color);
	}
	
	/**
	 * Only visibility changes here; the style's backgrounds or texts take effect on the next
	 * setState call.
	 */
	public void setStyleForHeaderView(int style)
	{
		this.HEADER_STYLE = style;
		if(HEADER_STYLE == DEFAULT_STYLE)
		{
			headerText.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
		}
		else
		{
			headerText.setVisibility(View.GONE);
			arrowImage.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the event, so while refreshing the list neither scrolls nor
		// tracks a pull.
		if (lockScrollWhileRefreshing && state == RefreshState.REFRESHING) {
			return true;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touchStartY of -1 means the gesture did not start at the top of the list, and
				// the MOVE and UP cases then skip pull handling.
				if (getFirstVisiblePosition() == 0) {
					touchStartY = event.getY();
				} else {
					touchStartY = -1;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (touchStartY == -1) {
					break;
				}

				// In REFRESHING, neither case of this switch matches, so lifting the finger
				// changes nothing.
				if (state == RefreshState.RELEASE_TO_REFRESH || getFirstVisiblePosition() == 0) {

					switch (state) {

						case RELEASE_TO_REFRESH:
							// setState calls the refresh listener synchronously, before the
							// collapse animation starts.
							setState(RefreshState.REFRESHING);
							animateHeaderCollapse();
							break;

						case PULL_TO_REFRESH:
							collapseHeader();
							break;

					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchStartY == -1) {
					break;
				}

				final float touchY = event.getY();
				float offset = touchY - touchStartY;

				// Make the user scroll further than the refresh view appears, so that
				// the user has enough space in which to release to refresh
				if (offset > 0) {
					// Damps downward pulls; for example, 34 px of finger movement moves the header
					// 20 px.
					offset = offset / 1.7f;
				}

				// update the touchY, because whatever the offset is
				// it's been added to the header padding
				touchStartY = touchY;

				if (offset > 0) {
					smoothScrollBy(0, 0);
				}
				// The clamp keeps the header from being hidden beyond its own height; with a
				// margin of -80, a height of 80 and an offset of -10, the result is -80, not -90.
				int newHeaderPadding = Math.max(Math.round(offset) + headerPadding, -headerContent.getHeight());

				// While refreshing without a scroll lock, don't pull the header
				// below its resting position
				if(!lockScrollWhileRefreshing && state == RefreshState.REFRESHING && newHeaderPadding > 0)
				{
					newHeaderPadding = 0;
				}

				// Once the margin is above 64 px, further downward movement is consumed without
				// growing the header or scrolling the list; upward movement still applies.
				if(headerPadding > 64 && offset > 0)
				{
					return true;
				}
				setHeaderPadding(newHeaderPadding);

				// A positive margin means the header has been pulled past its resting position, so
				// the state switches and the arrow flips; falling back below 0 reverses this.
				if (state == RefreshState.PULL_TO_REFRESH && headerPadding > 0) {
					setState(RefreshState.RELEASE_TO_REFRESH);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(arrowRotateUp);
				} else if (state == RefreshState.RELEASE_TO_REFRESH && headerPadding < 0) {
					setState(RefreshState.PULL_TO_REFRESH);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(arrowRotateDown);
				}

		}
		return super.onTouchEvent(event);
	}

	class HeaderAnimationListener implements Animation.AnimationListener {

		/**
		 * Captured at the start because the state can change during the 700 ms animation, for
		 * example through onRefreshComplete.
		 */
		private RefreshState previousState;

		public void onAnimationStart(Animation animation) {

			previousState = state;

			// Grow the list by the header's height while the animation runs
			ViewGroup.LayoutParams layoutParams = getLayoutParams();

			layoutParams.height = getHeight() + headerContainer.getHeight();
			setLayoutParams(layoutParams);

			if (restoreScrollBar) {
				setVerticalScrollBarEnabled(false);
			}
		}

		public void onAnimationEnd(Animation animation) {

			// Set header padding to 0 when the animation ends if it was refreshing
			// otherwise finish the collapse
			setHeaderPadding(previousState == RefreshState.REFRESHING ? 0 : -headerContent.getHeight());

			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			// originalHeight comes from the layout params, so it may be a MATCH_PARENT or
			// WRAP_CONTENT constant rather than pixels.
			layoutParams.height = originalHeight;
			Log.e("View", "height: " + originalHeight);
			setLayoutParams(layoutParams);

			if (restoreScrollBar) {

				setVerticalScrollBarEnabled(true);
			}

			// A collapse requested during this animation runs 100 ms later, and the state at that
			// moment picks its offset.
			if (pendingCollapse) {
				pendingCollapse = false;

				final Runnable runnable = new Runnable() {
					public void run() {
						animateHeaderCollapse();
					}
				};

				postDelayed(runnable, 100);

			} else {

				// A refresh that is still running keeps REFRESHING; otherwise the header returns
				// to its pull text and arrow.
				if (previousState != RefreshState.REFRESHING) {
					setState(RefreshState.PULL_TO_REFRESH);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Moves the whole list upward. In REFRESHING it leaves the content visible: with a container
	 * of 100 and content of 80, the offset is -20 while refreshing and -100 otherwise. The fill
	 * settings let the view snap back when the animation ends, and the listener then sets the
	 * final margin.
	 */
	private void animateHeaderCollapse() {
		int topPadding;
		if (state == RefreshState.REFRESHING) {
			topPadding = -(headerContainer.getHeight() - headerContent.getHeight());
		} else {
			topPadding = -headerContainer.getHeight();
		}

		collapseAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, topPadding);
		collapseAnimation.setDuration(700);
		collapseAnimation.setFillEnabled(true);
		collapseAnimation.setFillAfter(false);
		collapseAnimation.setFillBefore(true);
		collapseAnimation.setInterpolator(new OvershootInterpolator(1.4f));
		collapseAnimation.setAnimationListener(new HeaderAnimationListener());
		startAnimation(collapseAnimation);
	}

	private void collapseHeader() {
		// If the padding is already hiding the header or the list is scrolled,
		// then don't collapse it
		if (headerPadding == -headerContent.getHeight() || getFirstVisiblePosition() > 0) {
			setState(RefreshState.PULL_TO_REFRESH);
		} else {
			// Only one collapse animation runs at a time; a request during one is deferred through
			// pendingCollapse.
			if (getAnimation() == null || getAnimation().hasEnded()) {
				animateHeaderCollapse();
			} else {
				pendingCollapse = true;
			}
		}
	}

	private void showRefreshingHeader() {
		if(HEADER_STYLE == DEFAULT_STYLE)
		{
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);


			headerText.setText(refreshingText);
		}
		else
		{
		    headerContent.setBackgroundResource(headerRefreshingImage);
		}
	}

	/**
	 * The REFRESHING case calls the refresh listener synchronously. With no listener set, the
	 * state falls straight back to PULL_TO_REFRESH.
	 */
	private void setState(RefreshState refreshState) {
		state = refreshState;
		switch (refreshState) {
			case PULL_TO_REFRESH:

				if(HEADER_STYLE == DEFAULT_STYLE)
				{
					progressBar.setVisibility(View.INVISIBLE);
					arrowImage.setVisibility(View.VISIBLE);
					headerText.setText(pullText);
				}
				else
				{
					headerContent.setBackgroundResource(headerPullImage);
				}

				break;

			case RELEASE_TO_REFRESH:

				if(HEADER_STYLE == DEFAULT_STYLE)
				{
					progressBar.setVisibility(View.INVISIBLE);
					arrowImage.setVisibility(View.VISIBLE);
					headerText.setText(releaseText);
				}
				else
				{
					headerContent.setBackgroundResource(headerReleaseImage);
				}

				break;

			case REFRESHING:
				showRefreshingHeader();
				if (refreshListener == null) {
					setState(RefreshState.PULL_TO_REFRESH);
				} else {
					refreshListener.onRefresh();
				}

		}
	}

	//-------------FOOTER------------------------
	public void setFooterVisible(final boolean visible)
	{

		// Hidden by shrinking to 1x1 rather than removing it, so the footer stays in the list;
		// footerRemoved records which size was set last.
		if(visible)
		{
			footerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			footerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			footerRemoved = false;
		}
		else
		{
			footerRemoved = true;
			footerView.getLayoutParams().height = 1;
			footerView.getLayoutParams().width = 1;
		}
	    footerView.requestLayout();
	}

	public boolean isFooterRemoved()
	{
		return footerRemoved;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener)
	{
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		if(scrollListener!=null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		if(loadMoreListener!=null)
		{
			// No load is requested when every item already fits on screen. For example, with
			// firstVisibleItem 10, 5 visible and 15 total, 15 >= 15 triggers a load.
			if(visibleItemCount != totalItemCount){
	            boolean loadMore =
	            		firstVisibleItem + visibleItemCount >= totalItemCount;

	            // The scroll-state check limits loading to user scrolling. loadingMore stays true
	            // until onLoadMoreComplete, so each scroll to the end makes at most one request.
	            if(!loadingMore && loadMore && scrollState != SCROLL_STATE_IDLE){                
	                loadingMore = true;                    
	                onLoadMore();
	            }
	        }
					
		}
	}
	
	public boolean isLoadingMore()
	{
		return loadingMore;
	}
	
	/**
	 * Calling this directly skips the loadingMore flag that onScroll sets.
	 */
	public void onLoadMore()
	{
		if(loadMoreListener != null)
		{
			loadMoreListener.onLoadMore();
		}
	}
	
	public void onLoadMoreComplete()
	{
		 loadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored for the idle check in onScroll.
		this.scrollState = scrollState;

		if(scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		// Apply the initial header offset once; an item click re-arms this
		if (!scrollInitialized) {
			int topPadding = -headerBaseHeight;
			Log.e("OnScrollChanged", String.valueOf(headerBaseHeight));

			// Skipped while refreshing, so the header stays visible, and also while
			// headerBaseHeight is still 0 before the header has been measured.
			if (headerBaseHeight > 0 && state != RefreshState.REFRESHING) {
				setHeaderPadding(topPadding);
			}
			scrollInitialized = true;
		}
	}

	/**
	 * Runs on the first global layout and then removes itself. It records the header height and
	 * hides the header behind a negative margin; if the height is still 0, nothing is recorded.
	 */
	class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		public void onGlobalLayout() {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			originalHeight = layoutParams.height;
			Log.e("View", "height: " + originalHeight);
			int height = headerContent.getHeight();
			if (height > 0) {
				headerBaseHeight = height;

				if (headerBaseHeight > 0 && state != RefreshState.REFRESHING) {
					setHeaderPadding(-headerBaseHeight);
				}
			}
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}


	/**
	 * PULL_TO_REFRESH is the resting state. RELEASE_TO_REFRESH is set while the header is pulled
	 * past its rest position, and REFRESHING lasts until onRefreshComplete.
	 */
	enum RefreshState {
		PULL_TO_REFRESH,
		RELEASE_TO_REFRESH,
		REFRESHING
	}

	/**
	 * Registered with super in init. It clears scrollInitialized so the next scroll change
	 * re-applies the hidden header offset, then forwards the click.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			scrollInitialized = false;
			if (itemClickListener != null) {
				itemClickListener.onItemClick(adapterView, view, position, id);
			}
		}
	}

}
