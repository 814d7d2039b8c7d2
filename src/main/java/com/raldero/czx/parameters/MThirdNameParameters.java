/*
 * Sets up a dialog with a nickname prompt as its title; the dialog cannot be cancelled and shows
 * an edit field. Its positive button calls setNick on the login activity and returns true.
 */
package com.raldero.czx.parameters;

import com.raldero.czx.activity.LoginActivity;
import com.raldero.render.dialog.MDialogParameters;

public class MThirdNameParameters extends MDialogParameters {

	private LoginActivity mLogin;
	private static final String THIRD_NAME_TIP = "设置昵称";
	
	public MThirdNameParameters(LoginActivity login) {
		super(THIRD_NAME_TIP, null);
		mLogin = login;
		isCancelable = false;
		isShowEdit = true;
	}

	@Override
	public boolean onPositiveButton() {
		mLogin.setNick();
		return true;
	}

}
