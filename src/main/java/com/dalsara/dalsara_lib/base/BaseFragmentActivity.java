/*
 * Base activity that hosts fragments and adds shared services and ad display to the support
 * FragmentActivity lifecycle. onCreate sets up context, resources, preferences, database, image
 * loader and header colours, then hands each lifecycle event to the IFragmentActivity hooks
 * (onICreate, onIResume and so on) that subclasses implement. Ads go through showRandomAd and
 * showInterstitial, which choose between a StartAppAd and an AdMob InterstitialAd that initAds
 * must create first. The static GlobalVars.clickCount drives updateClickCount and is saved on
 * stop. Fragment helpers replace or add fragments and manage the back stack, and onDestroy tears
 * down the image loader and cache directory.
 */
package com.dalsara.dalsara_lib.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.db.DBManager;
import com.dalsara.dalsara_lib.db.SharedPreferencesDB;
import com.dalsara.dalsara_lib.log.DLog;
import com.dalsara.dalsara_lib.util.Constant;
import com.dalsara.dalsara_lib.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.Random;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		IFragmentActivity {

	protected final String TAG = this.getClass().getName();

	/**
	 * When false, onKeyDown swallows the back key entirely; when true, it asks before closing.
	 */
	protected boolean isBack = true;

	protected Context mContext;
	protected Resources res;

	/**
	 * Process-wide singleton, so the destroy in clearCache affects every user of this instance.
	 */
	protected final ImageLoader imageLoader = ImageLoader.getInstance();

	protected DBManager mDB;
	protected SharedPreferencesDB mSharedPref;

	protected InterstitialAd interstitial;
	protected StartAppAd startAppAd;
	/**
	 * When true, updateClickCount still counts but never reaches the show-and-reset step.
	 */
	protected boolean isShowAdsClick = false;

	/**
	 * Not assigned in this class; a subclass must set it before updateBackgroundHeader runs.
	 */
	protected LinearLayout layout_header;

	protected LinearLayout layout_footer;

	protected Random random = new Random();
	protected int[] colorHeader = null;

	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		onIAttachFragment(fragment);
		DLog.i(TAG, "onAttachFragment");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields are filled before super.onCreate and onICreate, so subclass code can use context,
		// preferences, database and colours straight away.
		res = getResources();
		mContext = this;
		mSharedPref = new SharedPreferencesDB(mContext);
		mDB = new DBManager(mContext);
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// Must come before content is attached; onICreate, which runs later, is where a subclass
		// can set its layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		colorHeader = res.getIntArray(R.array.colors_header);
		super.onCreate(savedInstanceState);
		onICreate(savedInstanceState);
		DLog.i(TAG, "onCreate");
	}

	@Override
	protected void onStart() {
		super.onStart();
		onIStart();
		DLog.i(TAG, "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		onIResume();
		if (startAppAd != null) {
			startAppAd.onResume();
		}
		DLog.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		onIPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves the shared counter under "count_click" each time the activity stops, so the count
		// can outlive the process.
		if (mSharedPref != null) {
			mSharedPref.setPreferenceIntValue("count_click",
					GlobalVars.clickCount);
		}
		DLog.d(TAG, "update count click: " + GlobalVars.clickCount);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The subclass hook runs first, then the StartApp reference is dropped, then the image
		// loader and the app cache directory are wiped; cache failures are only logged.
		onIDestroy();
		startAppAd = null;
		clearCache();
		try {
			clearCacheDir(this);
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		DLog.i(TAG, "onDestroy");
	}

	private void clearCacheDir(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				BaseFragmentActivity.deleteDir(dir);
			}
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Deletes depth-first: for dir holding a/b.txt it deletes b.txt, then a, then dir. Returns
	 * false at the first entry that can't be deleted and leaves the rest; a plain file is simply
	 * deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onIActivityResult(requestCode, resultCode, data);
	}

	/**
	 * POP_BACK_STACK_INCLUSIVE removes the entry named tag together with every entry above it; an
	 * empty stack is left alone.
	 */
	protected void popBackStack(String tag) {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack(tag,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * For each entry whose name is not "A005" (ignoring case), queues one pop of the top entry;
	 * pops run asynchronously, so the indices read in the loop don't shift.
	 */
	protected void popBackStack() {
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (!"A005".equalsIgnoreCase(getSupportFragmentManager()
						.getBackStackEntryAt(i).getName())) {
					getSupportFragmentManager().popBackStack();
				}
			}
			return;
		}
	}

	/**
	 * With isBackStack true the stack is cleared through popBackStack() before the fragment
	 * replaces the content of frameId; the entry is always added under tag for
	 * popBackStack(String).
	 */
	protected void swapFragment(int frameId, String tag, Fragment fragment,
			Bundle bundle, boolean isBackStack) {

		if (isBackStack) {
			popBackStack();
		}

		fragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(frameId, fragment);

		transaction.addToBackStack(tag);
		transaction.commit();

		// commit only schedules the transaction, so this count may not include it yet.
		DLog.e("SON count",
				"Count: "
						+ getSupportFragmentManager().getBackStackEntryCount());
	}

	/**
	 * Adds over the current content instead of replacing it, under an unnamed entry that the
	 * tag-based pop cannot target.
	 */
	protected void addFragment(int frameId, Fragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(frameId, fragment);

		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return true, so default back handling never runs; only the dialog's OK
		// button finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isBack) {
				return true;
			} else {
				Util.showDialog(mContext, 0, R.string.doyouwanttoexit,
						R.string.ok, R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Online, posts showRandomAd to the UI thread; offline, shows a warning dialog. Exceptions are
	 * printed and swallowed.
	 */
	public void showAds() {
		try {
			if (Util.getNetworkStatus(mContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showRandomAd();
					}
				});
			} else {
				Util.showDialog(mContext, R.string.warning,
						R.string.error_msg_network_ads);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a StartAppAd it goes straight to the interstitial. Otherwise, after 1000 ms, a coin
	 * flip picks StartApp or the interstitial, falling back to the interstitial if StartApp was
	 * cleared during the delay.
	 */
	private void showRandomAd() {
		if (startAppAd == null) {
			showInterstitial();
		} else {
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
	}

	public void showAdsNoCheck() {
		if (Util.getNetworkStatus(mContext)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRandomAd();
				}
			});
		}
	}

	/**
	 * Once the count reaches Constant.SIZE_SHOW_ADS an ad is tried if online, and the count
	 * returns to 0 whether or not one appeared, so with a threshold of N every Nth call triggers
	 * it.
	 */
	public void updateClickCount() {
		GlobalVars.clickCount++;
		if (!isShowAdsClick) {
			if (GlobalVars.clickCount >= Constant.SIZE_SHOW_ADS) {
				if (Util.getNetworkStatus(mContext)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRandomAd();
						}
					});
				}
				GlobalVars.clickCount = 0;
			}
			DLog.i("clickCount", "clickCount: " + GlobalVars.clickCount);
		}
	}

	/**
	 * Offline both ad objects stay null, so a later showRandomAd shows nothing.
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

	public void showAdsTopApps() {
		if (Util.getNetworkStatus(mContext)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRandomAd();
				}
			});
		} else {
			Util.showDialog(mContext, R.string.warning,
					R.string.error_msg_network_ads);
		}
	}

	private void initStartApp() {
		if (startAppAd == null) {
			startAppAd = new StartAppAd(mContext);
		}
	}

	protected void initStartAppSearch() {
		if (Util.getNetworkStatus(mContext)) {
			StartAppAd.showSlider(this);
		}
	}

	protected void showAdsDestroy() {

		if (startAppAd != null) {
			startAppAd.onBackPressed();
		}
	}

	/**
	 * runOnUiThread runs at once when already on the UI thread, as from onDestroy; after destroy
	 * the loader must be initialised again before use.
	 */
	protected void clearCache() {
		// Clear Image Loader
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (imageLoader != null) {
						imageLoader.clearDiscCache();
						imageLoader.clearMemoryCache();
						imageLoader.destroy();
					}
				} catch (Exception e) {
					DLog.e(TAG, e.getMessage());
				}
			}
		});

	}

	/**
	 * An index outside colorHeader throws in the log line and is caught, leaving the header
	 * unchanged.
	 */
	protected void updateBackgroundHeader(final int colorIndex) {
		try {
			DLog.e(TAG, "color: " + colorHeader[colorIndex]);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					layout_header.setBackgroundColor(colorHeader[colorIndex]);
					layout_header.invalidate();
				}
			});
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Reads the stored "color_header" index (default 0); any failure, such as an out-of-range
	 * index, returns 0.
	 */
	protected int getColorHeader() {
		int result = 0;
		try {
			int colorIndex = mSharedPref.getPreferenceIntValue("color_header", 0);
			result = colorHeader[colorIndex];
		} catch (Exception e) {
			DLog.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * A loaded interstitial is shown and the next one requested; an unloaded one is replaced by a
	 * fresh loading instance while StartApp shows instead; with none, only StartApp can show.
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

	protected void showAdsStartApp() {
		if (startAppAd != null) {
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}

	/**
	 * keyStartApp is a string resource id holding the app id; the developer id comes from
	 * R.string.KEY_STARTAPP_DEV.
	 */
	protected void registerStartApp(int keyStartApp) {
		StartAppSDK.init(this, res.getString(R.string.KEY_STARTAPP_DEV),
				res.getString(keyStartApp), true);
	}
}
