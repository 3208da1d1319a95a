/*
 * Shows the about text. initView finds the TextView and calls initData, which reads about.txt from
 * the app's assets with Util.readAssetsFile and renders it as HTML.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.util.Util;
import com.velrerio.log.DLog;

/** 
 * Fragment show About App
 * **/
public class A007About extends BaseFragment implements BaseInit
{
	
	private TextView aboutText = null;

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
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.a007about, container, false);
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
		aboutText = (TextView) rootView.findViewById(R.id.a007_tv_content);
		initData();
	}

	@Override
	public void initData()
	{
		// The file is read synchronously each time a view is created, and its content is logged in
		// full.
		String content = Util.readAssetsFile(res, "about.txt");
		
		DLog.d(TAG, content);
		// Html.fromHtml turns the file's markup into styled text, so about.txt is written as HTML
		// rather than as plain text.
		aboutText.setText(Html.fromHtml(content));
	}

}
