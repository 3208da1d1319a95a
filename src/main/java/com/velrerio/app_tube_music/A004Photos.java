/*
 * Loads a list of photo URLs in the background and shows them in a grid, 20 at a time. initView
 * resets all state and starts loadPhotos, which checks the network and runs an AsyncTask_Api with
 * this fragment as listener. callApi fetches the list through CallApi.getPhotos, and finishApi
 * stores it in photoUrls and appends the first page. When the user scrolls to the end, loadingMore
 * is set and, two seconds later, appendPhotos copies the next page into loadedPhotos, which is
 * what PhotoAdapter shows. A tap hands the host activity every fetched URL plus the tapped
 * position.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.connect.CallApi;
import com.dalsara.dalsara_lib.util.EmptyDataException;
import com.dalsara.dalsara_lib.util.Util;
import com.dalsara.dalsara_lib.widget.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velrerio.log.DLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class A004Photos extends BaseFragment implements AbsListView.OnScrollListener,
	AdapterView.OnItemClickListener, AsyncTask_ApiListener, BaseInit
{
	
	private AsyncTask_Api apiTask							= null;

	/**
	 * Set in onIRAttach from the host activity, which must implement onA004PhotosListener or
	 * attaching throws ClassCastException.
	 */
	private onA004PhotosListener listener					= null;
	
	/** api type: get photos **/
	private final int mode									= 0;
	
	/** layout no data **/
	private LinearLayout noDataLayout						= null;
	
	/** grid view **/
	private AbsListView gridView							= null;
	
	/** photo urls **/
	private List<String> photoUrls						= null;
	
	/** loaded photos list **/
	private List<String> loadedPhotos					= null;
	
	/** flag loading more photo **/
	private boolean loadingMore						= false;
	
	/** scroll state of list view **/
	private int scrollState							= 0;
	
	/** pending index & photo adapter**/
	private int pendingIndex						= 0;
	/**
	 * Created by the first non-empty appendPhotos after a new view and kept afterwards; null means
	 * the grid has no adapter yet.
	 */
	private PhotoAdapter photoAdapter				= null;
	
	/**
	 * Posts the delayed appendPhotos to the looper of the thread that constructs the fragment, so
	 * the lists and the adapter change on that thread.
	 */
	private Handler handler							= new Handler();
	
	/**
	 * Index of the first URL the next appendPhotos copies. It grows by pageSize on each append, so
	 * after a last partial page it passes photoUrls.size().
	 */
	private int loadOffset							= 0;
	
	/**
	 * Number of URLs moved from photoUrls into loadedPhotos per append.
	 */
	private int pageSize							= 20;
	
	/** 
	 * callback listener for photos fragment 
	 * **/
	public interface onA004PhotosListener
	{
		public void onItemA004PhotosClick(String[] photos, int position);
	}
	
	@Override
	public void onIRAttach(Activity activity)
	{
		try {
			listener = (onA004PhotosListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onTimelimeListener");
		}
	}

	@Override
	public void onIRCreate()
	{

	}

	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.a004photos, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onIRActivityCreated()
	{

	}

	@Override
	public void onIRStart()
	{

	}

	@Override
	public void onIRResume()
	{

	}

	@Override
	public void onIRPause()
	{

	}

	@Override
	public void onIRStop()
	{

	}

	@Override
	public void onIRDestroyView()
	{

	}

	@Override
	public void onIRDestroy()
	{

	}

	@Override
	public void onIRDetach()
	{

	}

	@Override
	public void setIRArguments()
	{

	}

	@Override
	public void onIRSaveInstanceState(Bundle savedInstanceState)
	{

	}

	@Override
	public void initView()
	{

	}

	@Override
	public void initView(View rootView)
	{
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.a004_layout_no_data);
		gridView = (GridView) rootView.findViewById(R.id.a004_gridview);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
		
		// Every grid image uses the same small placeholder while loading, for an empty URI and on
		// failure. Images are cached in memory and on disc, and RGB_565 decodes at two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_no_image_small)
				.showImageForEmptyUri(R.drawable.img_no_image_small)
				.showImageOnFail(R.drawable.img_no_image_small)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// A new view starts from an empty grid, so the offset, adapter and load-more flag of the
		// last one go too.
		photoUrls = new ArrayList<String>();
		loadedPhotos = new ArrayList<String>();
		loadOffset = 0;
		photoAdapter = null;
		loadingMore = false;
		
		// The fetch starts only after the reset, so its result lands in fresh lists, a zero offset
		// and a grid with no adapter.
		initData();
	}

	@Override
	public void initData()
	{
		loadPhotos();
	}
	
	private void loadPhotos()
	{
		// Without a network no task starts: the no-data layout replaces the grid and a warning
		// dialog is shown.
		if(!Util.getNetworkStatus(mContext))
		{
			showContent(false);
			
			Util.showDialog(mContext, 
					R.string.warning, 
					R.string.error_msg_network, 
					R.string.ok);
			return;
		}
		
		apiTask = null;
		// The task gets this fragment as listener and mode as its api type, which callApi and
		// finishApi compare against; no params are passed.
		apiTask = new AsyncTask_Api(mContext, this, mode, null);
		apiTask.execute(new Long[0]);	
	}
	
	/**
	 * Exactly one of the grid and the no-data layout is visible: true shows the grid, false the
	 * no-data layout.
	 */
	private void showContent(boolean show)
	{
		DLog.e(TAG, "show: " + show);
		if(show)
		{
			gridView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		else
		{
			gridView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * Reached from onScroll after it sets loadingMore; schedules one appendPhotos when fetched
	 * URLs remain unshown.
	 */
	public void onLoadmore()
	{
		DLog.e(TAG, "onLoadmore()");
		// loadingMore is not cleared when nothing is left to load (only a new view clears it). Once
		// every URL is shown, later scrolls to the end do nothing.
		if(photoUrls != null && loadedPhotos != null){
			if(loadedPhotos.size() < photoUrls.size())
			{
				// loadingMore stays true for the whole two-second delay, so scroll events in
				// between post nothing more.
				handler.postDelayed(new Runnable()
				{		
					@Override
					public void run()
					{
						appendPhotos();		
					}
				}, 2000);
			}
		}
	}
	
	/**
	 * max caps the page at the end of photoUrls. With 45 URLs, the first call copies 0 to 19 and
	 * sets loadOffset to 20, and the second copies 20 to 39. The third gets max 45 because 40 + 20
	 * > 45, copies 40 to 44 and leaves loadOffset at 60.
	 */
	private void appendPhotos()
	{
		int max = 0;
		if(loadedPhotos.size() + pageSize > photoUrls.size())
		{
			max = photoUrls.size();
		}
		else
		{
			max = loadedPhotos.size() + pageSize;
		}
		
		// An empty fetched list appends nothing and creates no adapter, so the grid stays visible
		// but empty.
		if(photoUrls.size() > 0)
		{
			for(int i = loadOffset; i < max; i++)
			{
				DLog.d(TAG, String.valueOf(i));
				
				loadedPhotos.add(photoUrls.get(i));
			}
			
			DLog.d(TAG, "start: " + loadOffset + 
					" - size: " + max + 
					" - Photo size: " + loadedPhotos.size() + 
					" - Total size: " + photoUrls.size());
			
			// The adapter reads loadedPhotos directly, so later appends only need
			// notifyDataSetChanged.
			if(photoAdapter == null)
			{		
				DLog.e(TAG, "init adapter");
				photoAdapter = new PhotoAdapter();
				((GridView) gridView).setAdapter(photoAdapter);
			}
			
			// Clearing loadingMore here lets the next scroll to the end request another page.
			loadingMore = false;
			loadOffset = loadOffset + pageSize;
			photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Object callApi(int apiType, Object params)
	{
		// Any exception from the fetch is printed and becomes a null result, which finishApi shows
		// as no data.
		if(apiType == mode)
		{
			try {
				return CallApi.getPhotos(mContext, 
						"https://docs.google.com/uc?authuser=0&id=0B5mqcb4p-WipeHFBazdzR25YcHM&export=download");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (EmptyDataException e) {
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return null;
	}

	@Override
	public void finishApi(int apiType, Object data)
	{
		if(apiType == mode)
		{
			if(data != null){
				// The result is used as a list of URL strings; appendPhotos then shows its first
				// page.
				photoUrls = (List<String>) data;
				showContent(true);
				appendPhotos();
			}
			else{
				showContent(false);
			}
		}
	}

	@Override
	public void tokenExpride()
	{

	}
	
	
	/** implement from OnScrollListener **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		DLog.e(TAG, "visibleItemCount: " + visibleItemCount + 
				" - totalItemCount: " + totalItemCount);
		
		// The check skips the case where every loaded item is already on screen. With 12 visible
		// items of 20 starting at 8, 8 + 12 >= 20 marks the end as reached.
		if(visibleItemCount != totalItemCount){
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

			// A non-idle scroll state is required, so only the user's scrolling triggers a load
			// and layout passes do not. loadingMore blocks repeats until appendPhotos clears it.
			if (!loadingMore && loadMore && scrollState != SCROLL_STATE_IDLE) {	
				loadingMore = true;
				onLoadmore();
			}
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Kept for onScroll, which reads it as its gate.
		this.scrollState = scrollState;
	}

	
	/** implement from OnItemClickListener **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The host receives every fetched URL, not only the loaded ones. The position still
		// matches because loadedPhotos is filled from photoUrls in order, starting at index 0.
		String[] urls = new String[photoUrls.size()];
		try{
			urls = photoUrls.toArray(urls);
			listener.onItemA004PhotosClick(urls, position);
		}
		catch(Exception ex){}
	}
	
	
	/** class photo adapter for grid view **/
	public class PhotoAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Only appended pages count, so the grid grows by one page per appendPhotos.
			return loadedPhotos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A recycled view carries its ViewHolder in its tag, so findViewById runs only when a
			// row view is first inflated.
			if(convertView == null)
			{
				// mContext must be an Activity or this cast throws.
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.item_photo, parent, false);
				
				
				holder = new ViewHolder();
				holder.image = (CustomImageView) convertView.findViewById(R.id.image);
		
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(loadedPhotos != null && loadedPhotos.size() > 0)
			{
				String url = loadedPhotos.get(position);
				
				try {
					// The listener below captures this final copy of the holder and toggles its
					// progress bar: shown when loading starts, hidden on failure or on completion.
					final ViewHolder currentHolder = holder;
					// The loader is given the result of Util.convertString(url, "_n", "_s") rather
					// than the stored URL; the empty progress listener ignores byte counts.
					imageLoader.displayImage(Util.convertString(url, 
									"_n", "_s"), holder.image, options, new SimpleImageLoadingListener()
							{
								@Override
								public void onLoadingStarted(String imageUri,
										View view)
								{
									currentHolder.progress
											.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason)
								{
									currentHolder.progress
											.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage)
								{
									currentHolder.progress
											.setVisibility(View.GONE);
								}
							}, new ImageLoadingProgressListener()
							{
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total)
								{
								}
							});
				} catch (Exception e) {
					DLog.e(TAG, e.getMessage());
				}
			}
			
			return convertView;
		}
		
		/**
		 * Caches the two child views of item_photo for each row view.
		 */
		class ViewHolder
		{
			CustomImageView image;
			ProgressBar progress;
		}
		
	}
	
}
