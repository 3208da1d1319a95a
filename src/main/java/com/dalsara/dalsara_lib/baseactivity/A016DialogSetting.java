/*
 * Settings dialog with two spinners, language and sort order, both preselected from the shared
 * preferences "language_index" and "orderby_index" (default 0). Selection listeners copy each
 * spinner's position into languageIndex and orderIndex. OK passes the pair to the listener, and
 * cancel calls onA016Cancel. The dialog writes nothing back to preferences, and every handled
 * click, including the header close view, dismisses it.
 */
package com.dalsara.dalsara_lib.baseactivity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.base.BaseDialog;
import com.dalsara.dalsara_lib.base.BaseInit;

public class A016DialogSetting extends BaseDialog implements View.OnClickListener,
		BaseInit {
	public interface onA016SettingListener {
		public void onA016OK(int langIndex, int orderIndex);

		public void onA016Cancel();
	}

	/**
	 * Current spinner positions; they start from the stored preferences and are only reported,
	 * never saved, by this class.
	 */
	int orderIndex = 0;
	int languageIndex = 0;
	private Button okButton;
	private Button cancelButton;
	private TextView closeView;
	private TextView titleView;
	private Spinner languageSpinner;
	private Spinner orderSpinner;
	private onA016SettingListener listener;

	public A016DialogSetting(Context context, onA016SettingListener listener) {
		super(context);
		// initView runs before the listener is stored, which works because the listener is only
		// used in onClick.
		initView();
		this.listener = listener;
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_languages);
		titleView = (TextView) findViewById(R.id.header_tv_title);
		closeView = (TextView) findViewById(R.id.header_tv_right);
		okButton = (Button) findViewById(R.id.languages_btn_ok);
		cancelButton = (Button) findViewById(R.id.languages_btn_cancel);
		languageSpinner = (Spinner) findViewById(R.id.language_sp_item);
		orderSpinner = (Spinner) findViewById(R.id.orderby_sp_item);
		closeView.setBackgroundResource(R.drawable.btn_close_on_off);
		closeView.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
		initData();
	}

	@Override
	public void initView(View contentView) {
	}

	@Override
	public void initData() {
		titleView.setText(res.getString(R.string.settings));
		languageIndex = sharedPref.getPreferenceIntValue(
				"language_index", 0);
		orderIndex = sharedPref.getPreferenceIntValue(
				"orderby_index", 0);
		// Preselection happens before the selection listeners are attached, and the fields already
		// hold the stored values.
		languageSpinner.setSelection(languageIndex);
		orderSpinner.setSelection(orderIndex);
		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				languageIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				orderIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The close view matches neither id, so it dismisses without notifying the listener.
		if (v.getId() == R.id.languages_btn_ok) {
			listener.onA016OK(languageIndex, orderIndex);
		} else if (v.getId() == R.id.languages_btn_cancel) {
			listener.onA016Cancel();
		}
		dismiss();
	}
}
