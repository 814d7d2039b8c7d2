/*
 * News list screen for the evaluation category; it only sets mCategory to C.EVALUATION.
 */
package com.raldero.czx.activity;

import com.raldero.czx.utils.C;

public class EvaluationActivity extends BaseMainItemActivity {


	@Override
	void setCategory() {
		mCategory = C.EVALUATION;
	}


}
