/*
 * Resets an account password by phone in two steps: a verification-code request, then a reset
 * request. Tapping the code button disables it for LAGTIME and sends a GET keyed on the phone
 * number. The submit button sends phone, new password and code as a POST form once
 * checkRechageInfo passes. Each AsyncHttpClient callback hands its response to parseCode or
 * parseRecharge, which read the first object of a JSON array and toast a message from it. The
 * button is re-enabled by a Runnable posted on mHandler, and onDestroy removes that Runnable
 * before the views are torn down.
 */
package com.raldero.czx.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseActivity;
import com.raldero.czx.lib.engine.io.AsyncHttpClient;
import com.raldero.czx.lib.engine.io.AsyncHttpResponseHandler;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.lib.utils.MD5;
import com.raldero.czx.lib.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

	/**
	 * Cooldown in milliseconds before the code button is enabled again: 30 * 1000 = 30000 ms.
	 */
	private final static int LAGTIME = 30 * 1000;// 30s;

	private Button mSubmit, mGetCode;
	private EditText mPassWord, mPhone, mCode;

	private CheckBox mPwdVisiable;

	private MTitleBarView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the forget-password screen, which is why the view ids below
		// carry the forget_ prefix.
		setContentView(R.layout.activity_forgetpassword);

		initTitle();
		initView();
	}

	private void initTitle() {
		mTitle = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitle.initCenterTitle(R.string.recharge_password);
		// Empty label; the left button only finishes the activity through mBackListener.
		mTitle.initLeftButton("", mBackListener);
	}

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void initView() {
		mGetCode = (Button) findViewById(R.id.forget_get_verification_code);
		mGetCode.setOnClickListener(mGetCodeListener);
		mCode = (EditText) findViewById(R.id.forget_verification_code);
		mPhone = (EditText) findViewById(R.id.phone);
		mPassWord = (EditText) findViewById(R.id.recharge_password);

		mPwdVisiable = (CheckBox) findViewById(R.id.forget_password_visiable);
		mPwdVisiable.setOnCheckedChangeListener(mPwdVisiableListener);

		mSubmit = (Button) findViewById(R.id.forget_submit);
		mSubmit.setOnClickListener(mRechargePwdListener);
	}

	CompoundButton.OnCheckedChangeListener mPwdVisiableListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A null transformation shows the password as plain text. Both branches move the
			// cursor after the last character so typing continues at the end after the switch.
			if (isChecked) {
				mPassWord.setTransformationMethod(null);
				mPassWord.setSelection(mPassWord.length());
			} else {
				mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mPassWord.setSelection(mPassWord.length());
			}
		}
	};

	View.OnClickListener mGetCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (StringUtils.isMobileNO(mPhone.getText().toString())) {
				// The button is disabled and the re-enable scheduled before the request is built.
				// Further taps do nothing for 30 s, whether or not the request later succeeds.
				mGetCode.setEnabled(false);
				mGetCode.setTextColor(getResources().getColor(R.color.gray));
				mHandler.postDelayed(mRunnable, LAGTIME);

				AsyncHttpClient client = new AsyncHttpClient();
				String url = "http://reg.example/api/GetValidCode.ashx?";
				url += "Phone=" + mPhone.getText().toString();
				// Key is MD5.getMD532 of the phone text followed by a fixed suffix, so it differs
				// for every phone number.
				url += "&Key=" + MD5.getMD532(mPhone.getText().toString() + "@YOUR_KEY_SALT");
				url += "&RegSource=3";
				client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						MToastDialog.showMsg(RechargeActivity.this, RechargeActivity.this.getString(R.string.request_code));
					}

					@Override
					public void onSuccess(String content) {
						parseCode(content);
					}

					@Override
					public void onFailure(Throwable error) {
						MToastDialog.showMsg(RechargeActivity.this, RechargeActivity.this.getString(R.string.net_request_error));
					}
				});
			} else {
				// Reached when the phone text fails StringUtils.isMobileNO; no request is sent and
				// the button stays enabled.
				MToastDialog.showMsg(RechargeActivity.this, RechargeActivity.this.getString(R.string.register_error_phone));
			}

		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so mRunnable runs there and
	 * may touch mGetCode.
	 */
	private Handler mHandler = new Handler();

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mGetCode.setEnabled(true);
			mGetCode.setTextColor(getResources().getColor(R.color.black));
		}
	};

	@Override
	protected void onDestroy() {
		// Drops a pending re-enable so it cannot run after the activity is gone.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	/**
	 * Expects a JSON array whose first object holds a message under key "0" or "1" and toasts
	 * whichever is present, checking "0" first. If neither key exists nothing is shown. Malformed
	 * JSON or an empty array throws JSONException, which only prints the stack trace.
	 */
	private void parseCode(String content) {
		try {
			JSONArray mArray = new JSONArray(content);
			JSONObject json = mArray.getJSONObject(0);
			if (json.has("0")) {
				MToastDialog.showMsg(this, json.getString("0"));
			} else if (json.has("1")) {
				MToastDialog.showMsg(this, json.getString("1"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener mRechargePwdListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No request is made unless checkRechageInfo returns true; that method has already
			// shown the reason toast.
			if (checkRechageInfo()) {
				AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
				String url = "http://reg.example/api/MobileResetPwd.ashx";
				String form = "UserName=" + mPhone.getText().toString();
				// Only the password is passed through Uri.encode before it goes into the form
				// string.
				form += "&NewPwd=" + Uri.encode(mPassWord.getText().toString());
				form += "&ValidCode=" + mCode.getText().toString();
				mAsyncHttpClient.post(url, form, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						if (parseRecharge(content)) {
						}
					}

					@Override
					public void onFailure(Throwable error) {
						MToastDialog.showMsg(RechargeActivity.this, RechargeActivity.this.getString(R.string.net_request_error));
					}
				});
			}
		}
	};

	/**
	 * Checks phone, then code, then password length, and stops at the first failure, so each tap
	 * shows one toast. For example, a valid phone with an empty code reports the code error even
	 * when the password is only 3 characters.
	 */
	private boolean checkRechageInfo() {
		boolean result = true;
		if (!StringUtils.isMobileNO(mPhone.getText().toString())) {
			MToastDialog.showMsg(this, getString(R.string.register_error_phone));
			result = false;
		} else if (StringUtils.isNull(mCode.getText().toString())) {
			MToastDialog.showMsg(this, getString(R.string.register_valid_cant_null));
			result = false;
		} else if (mPassWord.getText().toString().length() < 6) {
			MToastDialog.showMsg(this, getString(R.string.register_pwd_less_than_6));
			result = false;
		}
		return result;
	}

	/**
	 * Returns true only when the first object has key "2", after toasting its value. Otherwise it
	 * toasts the value under "1". If "1" is also missing, getString throws JSONException, and the
	 * catch shows the network-error toast.
	 */
	private boolean parseRecharge(String content) {
		boolean result = false;
		JSONArray mArray;
		try {
			mArray = new JSONArray(content);
			JSONObject mObject = mArray.getJSONObject(0);
			if (mObject.has("2")) {
				MToastDialog.showMsg(RechargeActivity.this, mObject.getString("2"));
				result = true;
			} else {
				MToastDialog.showMsg(RechargeActivity.this, mObject.getString("1"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MToastDialog.showMsg(RechargeActivity.this, getString(R.string.net_request_error));
		}
		return result;
	}
}
