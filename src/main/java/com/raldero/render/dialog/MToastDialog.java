/*
 * Shows a message as a short Android toast in the given context and keeps nothing between calls.
 */
package com.raldero.render.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息, shown briefly.
 */
public class MToastDialog {

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
