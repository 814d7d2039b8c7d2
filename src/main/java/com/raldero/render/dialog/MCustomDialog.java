/*
 * Builds and runs a dialog from MDialogParameters, using the app's MDialog when isCustomDialog is
 * set and the system AlertDialog otherwise. In both cases the positive button calls onPositive,
 * which closes the dialog only when onPositiveButton returns true. The AlertDialog's positive
 * handler can only be replaced after show, which is why show does that work.
 */
package com.raldero.render.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.raldero.render.dialog.base.MDialog;

/**
 * A dialog built from MDialogParameters: the app's own MDialog, or the system AlertDialog when
 * isCustomDialog is false. The positive button closes it when onPositiveButton returns true; the
 * negative button closes it.
 */
public class MCustomDialog {

	private final MDialogParameters mParams;
	private final Dialog mDialog;
	private EditText mInput;

	public MCustomDialog(Context context, MDialogParameters params) {
		mParams = params;
		if (params.isCustomDialog) {
			MDialog.Builder builder = new MDialog.Builder(context);
			builder.setTitle(params.title);
			builder.setMessage(params.message);
			builder.setShowProgress(params.isShowProgress);
			builder.setShowEdit(params.isShowEdit);
			if (params.showPositiveButton) {
				// The custom builder's listener goes straight to onPositive, so no extra step is
				// needed after show.
				builder.setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onPositive();
					}
				});
			}
			if (params.showNegativeButton) {
				builder.setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				});
			}
			mDialog = builder.create();
			// The input field is taken only from the custom builder; for an AlertDialog
			// getInputMessage returns null.
			mInput = builder.getInputMessage();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(params.title).setMessage(params.message);
			if (params.showPositiveButton) {
				// The null listener is replaced in show; AlertDialog's own handler would close the
				// dialog on every click.
				builder.setPositiveButton(params.positiveText, null);
			}
			if (params.showNegativeButton) {
				// With a null listener the system dialog closes itself on a negative click.
				builder.setNegativeButton(params.negativeText, null);
			}
			mDialog = builder.create();
		}
		mDialog.setCancelable(params.isCancelable);
	}

	private void onPositive() {
		if (mParams.onPositiveButton()) {
			dismiss();
		}
	}

	public void show() {
		mDialog.show();
		// getButton returns a button only after show, so the replacement happens here; a View
		// listener on the button bypasses the automatic closing.
		if (mDialog instanceof AlertDialog && mParams.showPositiveButton) {
			// 系统dialog的确定按钮: closes only when onPositiveButton allows it
			((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPositive();
				}
			});
		}
	}

	public void dismiss() {
		// The isShowing check lets dismiss be called again after the dialog has already closed.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public EditText getInputMessage() {
		return mInput;
	}
}
