/*
 * Keeps a clear icon in the right compound-drawable slot only while the field holds text,
 * refreshing it after every text change, and treats touches on that icon as a clear. The
 * editor-action listener handles only the search action; any other action returns false and gets
 * default handling. The listener is optional and every call checks it for null.
 */
package com.dalsara.dalsara_lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsara.dalsara_lib.R;

/**
 * An EditText with a clear button on the right, shown while there is text. The button empties the
 * field; the keyboard's search action starts a search.
 */
public class ClearableEditText extends EditText {
	private Drawable clearIcon;
	private onClearableEditText listener;

	public interface onClearableEditText {
		public void onSearch();
		public void didClearText();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = getResources().getDrawable(R.drawable.btn_close_on_off);
		// An icon without intrinsic size falls back to the text size in pixels, because
		// setCompoundDrawables draws only within explicit bounds.
		int size = clearIcon.getIntrinsicWidth() > 0 ? clearIcon.getIntrinsicWidth() : (int) getTextSize();
		clearIcon.setBounds(0, 0, size, clearIcon.getIntrinsicHeight() > 0 ? clearIcon.getIntrinsicHeight() : size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}
		});
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_SEARCH)
					return false;
				if (listener != null)
					listener.onSearch();
				return true;
			}
		});
		// Sets the icon for text given in the layout, which was set before the watcher existed and
		// so never reached it.
		updateClearIcon();
	}

	public void setListener(onClearableEditText listener) {
		this.listener = listener;
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearIcon : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit zone runs from the icon's left edge to the view's right edge: with width 400,
		// right padding 16 and icon width 48, touches at x of 336 or more hit it.
		if (getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Setting empty text runs the watcher, which removes the icon.
				setText("");
				if (listener != null)
					listener.didClearText();
			}
			// Every event in the zone is consumed, not only the final ACTION_UP, so a tap on the
			// icon neither moves the cursor nor reaches the normal text handling.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
