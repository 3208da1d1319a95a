/*
 * Dialog for creating a playlist: a header with close and save buttons above title and description
 * fields. Save trims both fields and passes them to the onA014AddPlaylistListener given to the
 * constructor, then dismisses; close only dismisses.
 */
package com.dalsara.dalsara_lib.baseactivity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.base.BaseDialog;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.util.Util;
import com.dalsara.dalsara_lib.widget.ClearableEditText;

public class A014AddPlaylist extends BaseDialog implements View.OnClickListener,
		BaseInit, ClearableEditText.onClearableEditText {
	public interface onA014AddPlaylistListener {
		public void onA014AddPlaylistAdd(String title, String desc);
	}

	private TextView closeView;
	private TextView saveView;
	private TextView titleView;
	private ClearableEditText titleEdit;
	private ClearableEditText descriptionEdit;
	private String playlistTitle = "";
	private String playlistDescription = "";
	private onA014AddPlaylistListener listener;

	public A014AddPlaylist(Context context, onA014AddPlaylistListener listener) {
		super(context);
		// The listener is stored before initView wires up the click handlers that use it.
		this.listener = listener;
		initView();
	}

	@Override
	public void initView() {
		setContentView(R.layout.a014addplaylist);
		titleView = (TextView) findViewById(R.id.header_tv_title);
		titleView.setText(res.getString(R.string.new_playlist));
		saveView = (TextView) findViewById(R.id.header_tv_right);
		saveView.setBackgroundResource(R.drawable.btn_check_on_off);
		saveView.setVisibility(View.VISIBLE);
		closeView = (TextView) findViewById(R.id.header_tv_left);
		closeView.setBackgroundResource(R.drawable.btn_close_on_off);
		closeView.setVisibility(View.VISIBLE);
		titleEdit = (ClearableEditText) findViewById(R.id.a014_et_title);
		descriptionEdit = (ClearableEditText) findViewById(R.id.a014_et_description);
		// The dialog registers as the clear listener of both fields, but its onSearch and
		// didClearText callbacks do nothing.
		titleEdit.setListener(this);
		descriptionEdit.setListener(this);
		closeView.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	@Override
	public void initView(View contentView) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onSearch() {
	}

	@Override
	public void didClearText() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_tv_left) {
			dismiss();
		} else if (id == R.id.header_tv_right) {
			// Trimming means a title made only of spaces counts as empty.
			playlistTitle = titleEdit.getText().toString().trim();
			playlistDescription = descriptionEdit.getText().toString().trim();
			// With an empty title nothing is reported and the dialog stays open; the description
			// may be empty.
			if (!Util.isEmpty(playlistTitle)) {
				listener.onA014AddPlaylistAdd(playlistTitle, playlistDescription);
				dismiss();
			}
		}
	}
}
