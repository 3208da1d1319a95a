package com.dalsara.dalsara_lib.base;

import android.view.View;

/**
 * Setup steps every screen, dialog and fragment provides: find its views, then fill them.
 */
public interface BaseInit {

	void initView();

	void initView(View view);

	void initData();
}
