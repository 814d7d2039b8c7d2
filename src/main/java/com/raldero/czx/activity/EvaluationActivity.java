package com.raldero.czx.activity;

public class EvaluationActivity extends BaseMainItemActivity {


	@Override
	void setCategory() {
		// Sent as the category parameter of the news request.
		mCategory = 2;
	}


}
