/*
 * Base support fragment that logs each lifecycle stage and forwards it to an IFragment hook, after
 * the framework's own handling. It sets up context, resources, a SharedPreferencesDB and a
 * DBManager in onCreate, configures the shared image loader each time a view is created, and
 * clears and destroys that loader when the view is destroyed. The hook supplies the view returned
 * from onCreateView.
 */
package com.dalsara.dalsara_lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsara.dalsara_lib.db.DBManager;
import com.dalsara.dalsara_lib.db.SharedPreferencesDB;
import com.dalsara.dalsara_lib.log.DLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class BaseFragment extends Fragment implements IFragment{
    protected final String TAG = this.getClass().getName();

    protected Context mContext;
    protected Resources res;

    /**
     * The library's process-wide instance, shared by every fragment, so one fragment's clearCache
     * also empties and shuts it down for the others.
     */
    protected final ImageLoader imageLoader = ImageLoader.getInstance();
    protected SharedPreferencesDB mSharedPref;
    protected DBManager mDB;
    protected DisplayImageOptions options;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        onIRActivityCreated();

        DLog.i(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        onIRAttach(activity);

        DLog.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run, so getActivity is set; fields are assigned before super and
        // the hook so onIRCreate can use them.
        mContext = getActivity();
        res = mContext.getResources();
        mSharedPref = new SharedPreferencesDB(mContext);
        mDB = new DBManager(mContext);

        super.onCreate(savedInstanceState);

        onIRCreate();

        DLog.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.i(TAG, "onCreateView");

        // imageLoader is the library's shared singleton, destroyed by clearCache with each view.
        // Every view, the first one and one made again from the back stack, configures it here;
        // the library ignores a repeated init while it is configured.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // The framework's return value is discarded; the hook's view is the one shown.
        super.onCreateView(inflater, container, savedInstanceState);
        return onIRCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        DLog.i(TAG, "onDestroy");

        super.onDestroy();
        onIRDestroy();
    }

    @Override
    public void onDestroyView() {
        DLog.i(TAG, "onDestroyView");

        super.onDestroyView();
        onIRDestroyView();

        // Runs after the hook, so subclasses can still use the loader in onIRDestroyView.
        clearCache();
    }

    @Override
    public void onDetach() {
        DLog.i(TAG, "onDetach");

        super.onDetach();
        onIRDetach();
    }

    @Override
    public void onPause() {
        DLog.i(TAG, "onPause");

        super.onPause();
        onIRPause();
    }

    @Override
    public void onResume() {
        DLog.i(TAG, "onResume");

        super.onResume();
        onIRResume();
    }

    @Override
    public void onStart() {
        DLog.i(TAG, "onStart");

        super.onStart();
        onIRStart();
    }

    @Override
    public void onStop() {
        DLog.i(TAG, "onStop");

        super.onStop();
        onIRStop();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The hook gets no bundle; it can read the new arguments through getArguments.
        setIRArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onIRSaveInstanceState(outState);
    }

    /**
     * Posts the work to the UI thread, where runOnUiThread runs it at once if already there, as it
     * is from onDestroyView. Clears the disc and memory caches, then destroys the loader so the
     * next onCreateView must configure it again; any exception is only logged.
     */
    protected void clearCache(){
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try{
                    if (imageLoader != null) {
                        imageLoader.clearDiscCache();
                        imageLoader.clearMemoryCache();
                        imageLoader.destroy();
                    }
                }catch(Exception e){
                    DLog.e(TAG, e.getMessage());
                }
            }
        });
    }
}
