/*
 * Launch screen that sets its layout, shows the app version and seeds preferences in initView,
 * then at once opens A002Main and closes itself. Lifecycle hooks inherited from BaseActivity are
 * left empty except onIOnCreate and onIDestroy. initData is a second route to A002Main: with a
 * network connection it waits 2000 ms before switching screens, and without one it shows a warning
 * dialog whose button closes the activity.
 */
package com.velrerio.app_tube_music;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dalsara.dalsara_lib.base.BaseActivity;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.util.Util;
import com.velrerio.log.DLog;

public class A001SplashScreen extends BaseActivity implements BaseInit {

	private TextView mVersion;

	public A001SplashScreen()
	{
		super();
	}

	@Override
	public void onIBackPressed() {

	}

	@Override
	public void onIActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	public void onIOnCreate(Bundle savedInstanceState)
	{

		initView();
	}

	@Override
	public void onIStart() {

	}

	@Override
	public void onIResume() {

	}

	@Override
	public void onIStop() {

	}

	@Override
	public void onIRestart() {

	}

	@Override
	public void onIDestroy() {

		// Only asks the JVM to run garbage collection while the screen is destroyed.
		System.gc();
	}

	@Override
	public void initView() {

		setContentView(R.layout.a001splashscreen);

		mVersion = (TextView) findViewById(R.id.a001_version);
		mVersion.setText(res.getString(R.string.version) + ": " + Util.getAppVersion(mContext));

		// Writes the default sort order only when the stored value has zero length, so a saved
		// choice survives later launches.
		if (!(mSharedPref.getPreferenceValue("orderby").length() > 0)) {
			mSharedPref.setPreferenceValue("orderby", "relevance");
		}
		// Both flags are reset on every launch.
		mSharedPref.setPreferenceBooleanValue("menu_issearch", false);
		mSharedPref.setPreferenceBooleanValue("first_ads", true);
		// Restores the persisted click counter into the shared global, using 0 when none has been
		// saved.
		GlobalVars.clickCount = mSharedPref.getPreferenceIntValue("count_click", 0);
		DLog.d(TAG, "get count click: " + GlobalVars.clickCount);
		// Finishing right after starting A002Main drops the splash from the back stack, and the
		// fade transition must be set after these calls.
		startActivity(new Intent(mContext, A002Main.class));
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void initView(View view) {

	}

	@Override
	public void initData() {
		if (Util.getNetworkStatus(mContext)) {
			// The Handler posts to the current thread's looper, so the switch to A002Main runs on
			// the UI thread after 2000 ms.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent mintent = new Intent(mContext, A002Main.class);
					startActivity(mintent);
					finish();
					A001SplashScreen.this.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
				}
			}, 2000);
		} else {
			Util.showDialog(mContext, R.string.warning, R.string.error_msg_network, R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}
	}

}
