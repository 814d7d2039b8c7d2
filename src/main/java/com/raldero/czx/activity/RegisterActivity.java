/*
 * Registers a new account by phone in two steps: a verification-code request, then the
 * registration form. The code button disables itself for LAGTIME and sends a GET through the
 * shared client; the response is toasted raw and then parsed by parseCode. Submit runs
 * checkRegisterInfo, then POSTs phone, password, nickname, code and source on the same client.
 * parseRegister compares the plain-text reply with a fixed literal, and the screen closes only on
 * a match. The re-enable Runnable lives on mHandler and is removed in onDestroy.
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

public class RegisterActivity extends BaseActivity {

	/**
	 * Code-button cooldown in milliseconds: 30 * 1000 = 30000 ms.
	 */
	private static final int LAGTIME = 30 * 1000;// 30s;

	private EditText mPhone, mPwd, mCode, mNick;
	private Button mGetCode, mSubmit;
	/**
	 * userArgement must be checked before checkRegisterInfo lets a registration through.
	 */
	private CheckBox userArgement, mPwdVisable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initUI();
	}

	private void initUI() {
		initTitle();
		mPhone = (EditText) findViewById(R.id.register_phone);
		mPwd = (EditText) findViewById(R.id.register_password);
		mGetCode = (Button) findViewById(R.id.register_get_verification_code);
		mGetCode.setOnClickListener(mGetCodeListener);

		mCode = (EditText) findViewById(R.id.register_verification_code);

		mSubmit = (Button) findViewById(R.id.register_submit);
		mSubmit.setOnClickListener(mRegisterListener);

		userArgement = (CheckBox) findViewById(R.id.register_agreement);

		mPwdVisable = (CheckBox) findViewById(R.id.register_password_visiable);
		mPwdVisable.setOnCheckedChangeListener(mPwdVisiableListener);

		mNick = (EditText) findViewById(R.id.register_nick);
	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.initCenterTitle(R.string.register);
		mTitleBarView.initLeftButton("", doBack);
	}

	CompoundButton.OnCheckedChangeListener mPwdVisiableListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// A null transformation shows the password as plain text; both branches put the
				// cursor after the last character.
				mPwd.setTransformationMethod(null);
				mPwd.setSelection(mPwd.length());
			} else {
				mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mPwd.setSelection(mPwd.length());
			}
		}
	};

	View.OnClickListener doBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * One client serves both the code request and the registration request, created together with
	 * the activity.
	 */
	private final AsyncHttpClient client = new AsyncHttpClient();

	View.OnClickListener mGetCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!StringUtils.isMobileNO(mPhone.getText().toString())) {
				MToastDialog.showMsg(RegisterActivity.this, RegisterActivity.this.getString(R.string.register_error_phone));
			} else {
				// The button is disabled and the re-enable scheduled before sending, so it stays
				// off for 30 s whatever the response.
				mGetCode.setEnabled(false);
				mGetCode.setTextColor(getResources().getColor(R.color.gray));
				mHandler.postDelayed(mRunnable, LAGTIME);

				String url = "http://reg.example/api/GetValidCode.ashx?";
				url += "Phone=" + mPhone.getText().toString();
				// Key is MD5.getMD532 of the phone text followed by a fixed suffix.
				url += "&Key=" + MD5.getMD532(mPhone.getText().toString() + "@YOUR_KEY_SALT");
				url += "&RegSource=3";
				client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						MToastDialog.showMsg(RegisterActivity.this, RegisterActivity.this.getString(R.string.request_code));
					}

					@Override
					public void onSuccess(String content) {
						// The raw response is toasted before parseCode shows its parsed message,
						// so a successful reply can produce two toasts.
						MToastDialog.showMsg(RegisterActivity.this, content);
						parseCode(content);
					}

					@Override
					public void onFailure(Throwable error) {
						MToastDialog.showMsg(RegisterActivity.this, RegisterActivity.this.getString(R.string.net_request_error));
					}
				});
			}

		}
	};

	private Handler mHandler = new Handler();

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mGetCode.setEnabled(true);
			// Unlike the disabled gray, the re-enabled text color here is blue.
			mGetCode.setTextColor(getResources().getColor(R.color.blue));
		}
	};

	@Override
	protected void onDestroy() {
		// Removes a pending re-enable so it cannot touch views after the activity is destroyed.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	/**
	 * Reads the first object of a JSON array and toasts the value under "0", or else under "1".
	 * With neither key it shows nothing. Bad JSON or an empty array only prints the stack trace.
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

	View.OnClickListener mRegisterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkRegisterInfo()) {
				String url = "http://reg.example/api/MobileRegister2.ashx";
				String form = "UserName=" + mPhone.getText().toString();
				// Password and nickname go through Uri.encode; phone and code are appended as
				// entered.
				form += "&Pwd=" + Uri.encode(mPwd.getText().toString());
				form += "&NickName=" + Uri.encode(mNick.getText().toString());
				form += "&ValidCode=" + mCode.getText().toString();
				// RegSource=3 matches the value sent with the code request.
				form += "&RegSource=3";
				client.post(url, form, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						MToastDialog.showMsg(RegisterActivity.this, RegisterActivity.this.getString(R.string.request_register));
					}

					@Override
					public void onSuccess(String content) {
						// Finishing depends solely on parseRegister; any other reply leaves the
						// form open for another try.
						if (parseRegister(content)) {
							finish();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						MToastDialog.showMsg(RegisterActivity.this, RegisterActivity.this.getString(R.string.net_request_error));
					}
				});
			}
		}
	};

	/**
	 * Treats the reply as plain text rather than JSON. It always toasts the text and returns true
	 * only for an exact match with the fixed literal, so any extra character, including
	 * whitespace, gives false.
	 */
	private boolean parseRegister(String content) {
		boolean result = false;
		MToastDialog.showMsg(RegisterActivity.this, content);
		if ("注册成功".equals(content)) {
			result = true;
		}
		return result;
	}

	/**
	 * Checks run in this order: agreement, phone, code, nickname present, nickname length,
	 * password length. The first failure toasts and stops, so one toast appears per tap.
	 */
	protected boolean checkRegisterInfo() {
		boolean result = true;
		if (!userArgement.isChecked()) {
			MToastDialog.showMsg(this, getString(R.string.register_agreement_tip));
			result = false;
		} else if (!StringUtils.isMobileNO(mPhone.getText().toString())) {
			MToastDialog.showMsg(this, getString(R.string.register_error_phone));
			result = false;
		} else if (StringUtils.isNull(mCode.getText().toString())) {
			MToastDialog.showMsg(this, getString(R.string.register_valid_cant_null));
			result = false;
		} else if (StringUtils.isNull(mNick.getText().toString())) {
			MToastDialog.showMsg(this, getString(R.string.register_nick_cant_null));
			result = false;
		} else if (StringUtils.getStringLength(mNick.getText().toString()) < 4 || StringUtils.getStringLength(mNick.getText().toString()) > 14) {
			MToastDialog.showMsg(this, getString(R.string.register_nick_error));
			result = false;
		} else if (mPwd.getText().toString().length() < 6) {
			MToastDialog.showMsg(this, getString(R.string.register_pwd_less_than_6));
			result = false;
		}

		return result;
	}

}
