/*
 * Single-method callback that receives one String argument.
 */
package com.raldero.czx.lib.engine.base;

public interface ILetterChangedListener {

	public void onTouchingLetterChanged(final String s);
}
