package com.dalsara.dalsara_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dalsara.dalsara_lib.R;

/**
 * Holds the menu panel (fragment_menu_holder) over the screens (fragment_main_holder). toggle()
 * shows or hides the menu on the side set by setDirection; while disabled it does nothing.
 * The menu starts closed.
 */
public class SlidingMenuHolder extends FrameLayout {
	private View menu;
	private boolean opened = false;

	public SlidingMenuHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = findViewById(R.id.fragment_menu_holder);
		// Drawn last, so the open menu lies over the screens.
		menu.bringToFront();
		menu.setVisibility(View.GONE);
	}

	/**
	 * 1 puts the menu on the right, anything else on the left.
	 */
	public void setDirection(int direction) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menu.getLayoutParams();
		params.gravity = (direction == 1 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.FILL_VERTICAL;
		menu.setLayoutParams(params);
	}

	public void toggle() {
		if (!isEnabled())
			return;
		opened = !opened;
		menu.setVisibility(opened ? View.VISIBLE : View.GONE);
	}
}
