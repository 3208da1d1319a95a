/*
 * Each hook mirrors one fragment lifecycle step, declared in lifecycle order from attach to
 * detach; setIRArguments and onIRSaveInstanceState sit outside that sequence, and only
 * onIRCreateView returns anything.
 */
package com.dalsara.dalsara_lib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lifecycle hooks BaseFragment calls; onIRCreateView supplies the fragment's view.
 */
public interface IFragment {

	void onIRAttach(Activity activity);

	void onIRCreate();

	View onIRCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	void onIRActivityCreated();

	void onIRStart();

	void onIRResume();

	void onIRPause();

	void onIRStop();

	void onIRDestroyView();

	void onIRDestroy();

	void onIRDetach();

	void setIRArguments();

	void onIRSaveInstanceState(Bundle outState);
}
