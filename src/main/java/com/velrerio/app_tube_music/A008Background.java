/*
 * Shows the splash-screen layout with a version label built from the version string resource, a
 * colon and Util.getAppVersion. initData does nothing, and initView does not call it.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.util.Util;

/** 
 * Fragment show splash screen layout with app version
 * **/
public class A008Background extends BaseFragment implements BaseInit
{
	private TextView versionText = null;

	@Override
	public void onIRAttach(Activity activity)
	{

	}

	@Override
	public void onIRCreate()
	{

	}

	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Reuses the a001splashscreen layout, so the a001_version view must exist there.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.a001splashscreen, container, false);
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
		versionText = (TextView) rootView.findViewById(R.id.a001_version);
		// The label is set only here, once per created view, and is not refreshed later.
		versionText.setText(res.getString(R.string.version) + ": " + 
				Util.getAppVersion(mContext));
	}

	@Override
	public void initData()
	{

	}

}
