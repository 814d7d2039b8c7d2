/*
 * Limits an EditText to max characters by trimming the extra in afterTextChanged.
 */
package com.raldero.czx.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to at most max characters: what is typed beyond them is cut off.
 */
public class MTextWatcher implements TextWatcher {

	private final int max;
	private final EditText mEditText;

	public MTextWatcher(int max, EditText editText) {
		this.max = max;
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > max) {
			// With max 5, pasting "abcdefg" leaves "abcde". The delete calls the watcher again,
			// but the length then equals max, so nothing more happens.
			s.delete(max, s.length());
			// The cursor goes to the end of the kept text.
			mEditText.setSelection(max);
		}
	}
}
