/*
 * Builds the settings menu list from the arr_settings_text string array and forwards a selected
 * position to the host activity. initView finds the list and calls initData, which turns each
 * string into a SettingModel and sets a SettingAdapter with this fragment as its callback.
 * onSettingAdapterSelected passes the position straight to the activity's
 * OnSettingSelectedListener.
 */
package com.velrerio.app_tube_music;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.model.SettingModel;
import com.velrerio.adapter.SettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class A005MenuRight extends BaseFragment implements BaseInit,
	SettingAdapter.OnSettingAdapterSelectedListener
{
	/**
	 * Set in onIRAttach; the host activity must implement OnSettingSelectedListener or attaching
	 * throws ClassCastException.
	 */
	private OnSettingSelectedListener listener = null;
	
	private List<SettingModel> settings = null;
	
	private SettingAdapter adapter = null;
	
	private ListView settingList = null;

	@Override
	public void onIRAttach(Activity activity)
	{
		try {
			listener = (OnSettingSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnChapSelectedListener");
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
				R.layout.a005menuright, container, false);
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
		// Single-choice mode lets the list keep one row checked; it is set again on every start.
		settingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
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
		settingList = (ListView) rootView.findViewById(R.id.a005_listview);
		
		initData();
	}

	@Override
	public void initData()
	{
		settings = loadSettings();
		adapter = new SettingAdapter(mContext, 
				R.layout.item_settings, 
				settings, this);
		settingList.setAdapter(adapter);
	}
	
	/** 
	 * load settings list 
	 * **/
	private List<SettingModel> loadSettings()
	{
		List<SettingModel> list = null;
		try {
			list = new ArrayList<SettingModel>();
			
			// Each entry's id is its index as a string, and its text is the array item at that
			// index.
			String[] arrSettings = res.getStringArray(R.array.arr_settings_text);
			for(int i = 0; i < arrSettings.length; i++){
				SettingModel settingModel = new SettingModel();
				settingModel.setmId(String.valueOf(i));
				settingModel.setmContent(arrSettings[i]);
				
				switch (i)
				{
					// Entries 0, 12 and 15 are marked as group rows and all others as plain rows.
					// With an array of 13 entries, only 0 and 12 become groups.
					case 0:
					case 12:
					case 15:
						settingModel.setGroup(true);
						break;
		
					default:
						settingModel.setGroup(false);
						break;
				}
				
				list.add(settingModel);
			}
				
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	/** 
	 * callback listener for setting selected 
	 * @param position **/
	public interface OnSettingSelectedListener
	{
		public void onSettingSelected(int position);
	}

	/** implement from OnSettingAdapterSelectedListener **/
	@Override
	public void onSettingAdapterSelected(int position)
	{
		// The adapter's position passes through unchanged, so it indexes arr_settings_text
		// directly.
		listener.onSettingSelected(position);
	}
	
}
