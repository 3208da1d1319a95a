/*
 * Application subclass holding process-wide static state shared by the activity base classes and
 * the rest of the app: the current video and playlist channel, dialog flags, tab indexes and the
 * ad click counter. On application start it configures the ImageLoader singleton once.
 */
package com.dalsara.dalsara_lib.base;

import android.app.Application;
import android.content.Context;

import com.dalsara.dalsara_lib.model.DBPlaylistModel;
import com.dalsara.dalsara_lib.model.VideoModel;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

public class GlobalVars extends Application {

	private static VideoModel videoModel;
	private static VideoModel playListChannel;

	public static String defaultId = "Foh_L08vBZQ";

	public static DBPlaylistModel dbPlaylistModel;

	public static boolean isShowDialogTrash = false;
	public static boolean isShowDialogPlaylist = false;

	/**
	 * Incremented by updateClickCount in both activity bases and reset to 0 when the ad threshold
	 * is reached.
	 */
	public static int clickCount = 0;
	public static int indexA003Tab=0;
	public static int indexA003=0;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	public static VideoModel getVideoModel() {
		return videoModel;
	}

	public static void setVideoModel(VideoModel videoModel) {
		GlobalVars.videoModel = videoModel;
	}

	public static VideoModel getPlayListChannel() {
		return playListChannel;
	}

	public static void setPlayListChannel(VideoModel playListChannel) {
		GlobalVars.playListChannel = playListChannel;
	}

	/**
	 * Guarded by isInited, so a repeated call keeps the first configuration; LIFO order loads the
	 * most recently requested images first.
	 */
	public static void initImageLoader(Context context) {
		L.disableLogging();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.MIN_PRIORITY + 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
		}
	}
}
