/*
 * A mutable set of public fields. Either constructor fills it, then callers assign fields
 * directly; the one-argument constructor leaves title null. By default only the positive button
 * shows, the dialog is cancellable, and isCustomDialog selects the custom layout over the system
 * one. onPositiveButton answers true here, so a plain instance always lets the positive press
 * close the dialog.
 */
package com.raldero.render.dialog;

/**
 * What an MCustomDialog shows: the texts, which buttons, and whether it has a progress bar or an
 * input field. Subclasses set the flags and answer the positive button.
 */
public class MDialogParameters {

	public String title;
	public String message;
	public String positiveText = "确定";
	public String negativeText = "取消";

	public boolean showPositiveButton = true;
	public boolean showNegativeButton = false;
	public boolean isCancelable = true;
	public boolean isShowProgress = false;
	public boolean isShowEdit = false;
	// false: 系统的dialog
	public boolean isCustomDialog = true;

	public MDialogParameters(String message) {
		this.message = message;
	}

	public MDialogParameters(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/**
	 * 确定按钮: returns true when the dialog may close.
	 */
	public boolean onPositiveButton() {
		return true;
	}
}
