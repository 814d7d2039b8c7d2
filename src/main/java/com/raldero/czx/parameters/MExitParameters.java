/*
 * Exit confirmation dialog settings: the question text, a negative button and the system dialog
 * style. Confirming calls the application's exitApp.
 */
package com.raldero.czx.parameters;

import com.raldero.czx.AppApplication;
import com.raldero.render.dialog.MDialogParameters;

/**
 * 描述:退出应用程序
 */
public class MExitParameters extends MDialogParameters {

	private final static String EXIT_TIP = "您确定退出吗?";

	/**
	 * 构造函数-创建Dialog参数
	 */
	public MExitParameters() {
		super(EXIT_TIP);

		showNegativeButton = true;
		isCustomDialog  = false; //设置为系统的dialog
		
	}

	@Override
	public boolean onPositiveButton() {
		//调用 AppApplication实现的统一方法完全退出应用程序
		AppApplication.instance.exitApp(null);
		return true;
	}
}
