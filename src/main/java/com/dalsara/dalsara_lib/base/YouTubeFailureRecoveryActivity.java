/*
 * Base activity for screens hosting a YouTube player, with the same shared services, click-counted
 * ads and header colours as the fragment base but without lifecycle hooks. onCreate fills context,
 * resources, database, preferences and the colour table; initAds must run before randomShowAds or
 * showInterstitial can show anything. When the player provider fails to initialise, a
 * user-recoverable error opens the provider's recovery dialog, and on return with
 * RECOVERY_DIALOG_REQUEST initialisation is retried with DeveloperKey.DEVELOPER_KEY through the
 * subclass's getYouTubePlayerProvider.
 */
package com.dalsara.dalsara_lib.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.db.DBManager;
import com.dalsara.dalsara_lib.db.SharedPreferencesDB;
import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.util.Constant;
import com.dalsara.dalsara_lib.util.Util;
import com.startapp.android.publish.StartAppAd;

import java.util.Random;

/**
 * An abstract activity that handles failure of initialization of {@link com.google.android.youtube.player.YouTubePlayer.Provider} and implements boilerplate
 * code to show error messages.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	/**
	 * Request code that ties the recovery dialog to the retry in onActivityResult.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	protected final String TAG = this.getClass().getName();

	protected Context mContext;
	protected Resources res;
	protected DBManager mDB;
	protected SharedPreferencesDB mShared;
	protected StartAppAd startAppAd;
	protected InterstitialAd interstitial;
	protected boolean isShowAdsClick = false;
	protected Random random = new Random();
	protected int[] colorHeader = null;
	protected LinearLayout layout_header;
	protected LinearLayout layout_footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		res = mContext.getResources();
		mDB = new DBManager(mContext);
		mShared = new SharedPreferencesDB(mContext);
		colorHeader = res.getIntArray(R.array.colors_header);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (startAppAd != null) {
			startAppAd.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mShared != null) {
			mShared.setPreferenceIntValue("count_click",
					GlobalVars.clickCount);
		}
		DLog.d(TAG, "update count click: " + GlobalVars.clickCount);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With both references cleared, a randomShowAds runnable still pending after destruction
		// finds nothing to show.
		startAppAd = null;
		interstitial = null;
	}

	/**
	 * Recoverable errors get the provider's own dialog, whose result comes back to
	 * onActivityResult; others show a toast built from the R.string.error_player format.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
										YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only the recovery request code triggers a retry; other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization if user performed a recovery action
			getYouTubePlayerProvider().initialize(DeveloperKey.DEVELOPER_KEY, this);
		}
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

	/**
	 * Unlike the fragment base, the network check comes first: offline, the count keeps rising
	 * past Constant.SIZE_SHOW_ADS without reset. The first online call at or above it shows a
	 * StartApp ad, creating it if needed, then resets to 0.
	 */
	public void updateClickCount() {
		GlobalVars.clickCount++;
		if (!isShowAdsClick) {
			if (Util.getNetworkStatus(mContext)) {
				if (GlobalVars.clickCount >= Constant.SIZE_SHOW_ADS) {
					initStartApp();
					startAppAd.showAd();
					startAppAd.loadAd();

					GlobalVars.clickCount = 0;
				}
			}
			DLog.i("clickCount", "clickCount: " + GlobalVars.clickCount);
		}
	}


	protected void initStartApp() {
		if (startAppAd == null) {
			startAppAd = new StartAppAd(mContext);
		}
	}


	/**
	 * Colours header and footer alike, so the subclass must assign both first; an out-of-range
	 * index throws in the log call and is caught.
	 */
	protected void updateBackgroundHeader(final int colorIndex) {
		try {
			DLog.e(TAG, "color: " + colorHeader[colorIndex]);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					layout_header.setBackgroundColor(colorHeader[colorIndex]);
					layout_footer.setBackgroundColor(colorHeader[colorIndex]);
					layout_header.invalidate();
					layout_footer.invalidate();
				}
			});
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Reads the stored "color_header" index, default 0, and returns 0 on any failure.
	 */
	protected int getColorHeader() {
		int result = 0;
		try {
			int colorIndex = mShared.getPreferenceIntValue("color_header", 0);
			result = colorHeader[colorIndex];
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		return result;
	}


	protected void randomShowAds() {
		if (startAppAd == null) {
			showInterstitial();
			return;
		}
		// After a 1 s delay, picks StartApp or the interstitial 50/50, falling back to the
		// interstitial when StartApp is gone by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isStartApp = random.nextBoolean();
				if (isStartApp) {
					if (startAppAd != null) {
						startAppAd.showAd();
						startAppAd.loadAd();
					} else {
						showInterstitial();
					}
				} else {
					showInterstitial();
				}
			}
		}, 1000);
	}

	/**
	 * Prefers a loaded interstitial and requests the next at once; an unloaded one is replaced by
	 * a fresh loading instance while StartApp fills in; with no interstitial only StartApp can
	 * show.
	 */
	private void showInterstitial() {
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			} else {
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(res.getString(R.string.KEY_ADMOB_MEDIATION));
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
				if (startAppAd != null) {
					startAppAd.showAd();
					startAppAd.loadAd();
				}
			}
		} else {
			if (startAppAd != null) {
				startAppAd.showAd();
				startAppAd.loadAd();
			}
		}
	}

	/**
	 * Offline nothing is created, so later ad calls find both objects null and show nothing.
	 */
	protected void initAds() {
		if (Util.getNetworkStatus(mContext)) {
			initStartApp();
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(res.getString(R.string.KEY_ADMOB_MEDIATION));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}

}
