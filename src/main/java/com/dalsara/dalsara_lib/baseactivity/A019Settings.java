/*
 * Settings screen with a single theme spinner whose starting position comes from the
 * "color_header" preference (default 0). Each selection is passed to the host activity through
 * onA019UpdateHeader with the chosen position; this fragment does not store the choice itself.
 */
package com.dalsara.dalsara_lib.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.base.BaseFragment;
import com.dalsara.dalsara_lib.base.BaseInit;

public class A019Settings extends BaseFragment implements BaseInit {
	public interface onA019Settings {
		public void onA019UpdateHeader(int pos);
	}

	private onA019Settings listener;
	private Spinner themeSpinner;

	@Override
	public void onIRAttach(Activity activity) {
		try {
			// Host activities must implement onA019Settings; otherwise attaching fails with a
			// ClassCastException that names the activity.
			listener = (onA019Settings) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onA019Settings");
		}
	}

	@Override
	public void onIRCreate() {
	}

	@Override
	public View onIRCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.a019settings, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onIRActivityCreated() {
	}

	@Override
	public void onIRStart() {
	}

	@Override
	public void onIRResume() {
	}

	@Override
	public void onIRPause() {
	}

	@Override
	public void onIRStop() {
	}

	@Override
	public void onIRDestroyView() {
	}

	@Override
	public void onIRDestroy() {
	}

	@Override
	public void onIRDetach() {
	}

	@Override
	public void setIRArguments() {
	}

	@Override
	public void onIRSaveInstanceState(Bundle outState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initView(View v) {
		themeSpinner = (Spinner) v.findViewById(R.id.a019_sp_theme);
		// The stored position is applied before the listener is attached, so the spinner opens on
		// the saved theme.
		themeSpinner.setSelection(mSharedPref.getPreferenceIntValue(
				"color_header", 0));
		themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the position is passed on; turning it into a header look is left to the
				// host activity.
				listener.onA019UpdateHeader(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		initData();
	}

	@Override
	public void initData() {
	}
}
