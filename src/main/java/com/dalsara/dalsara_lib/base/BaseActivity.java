/*
 * Base activity that forwards each lifecycle callback to the IActivity hook for the same stage,
 * after the framework's own handling, and prepares a context, resources and a SharedPreferencesDB
 * for subclasses. onStop also saves the shared click counter.
 */
package com.dalsara.dalsara_lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.dalsara.dalsara_lib.db.SharedPreferencesDB;
import com.dalsara.dalsara_lib.log.DLog;

public abstract class BaseActivity extends Activity implements IActivity {

    protected Context mContext;
    protected Resources res;

    protected final String TAG = this.getClass().getName();
    protected SharedPreferencesDB mSharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are set before super.onCreate so they exist when the onIOnCreate hook runs;
        // requestWindowFeature must come before any content view is set, which is why it precedes
        // that hook.
        mContext = this;
        res = mContext.getResources();
        mSharedPref = new SharedPreferencesDB(mContext);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        onIOnCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onIRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onIStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onIResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onIStop();

        // Stores GlobalVars.clickCount under "count_click" each time any activity stops, so the
        // latest count is persisted.
        if(mSharedPref != null) mSharedPref.setPreferenceIntValue("count_click", GlobalVars.clickCount);
        DLog.d(TAG, "update count click: " + GlobalVars.clickCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onIDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onIActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so by default the activity is already finishing when the hook sees the
        // press.
        super.onBackPressed();
        onIBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is tracked, so its key-up calls onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
