/*
 * Takes the screen title from the launching intent's "activity_title" extra and sets the default
 * background, both before the base agreement activity's onCreate runs.
 */
package com.raldero.czx.activity;

import android.os.Bundle;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseAgreement;

public class AgreementActivity extends BaseAgreement {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitle = getIntent().getStringExtra("activity_title");
		mLayoutBG = R.drawable.defaultbackground;
		super.onCreate(savedInstanceState);
	}
}
