/*
 * Shows a phone and password login form plus Sina and Tencent OAuth buttons, and closes with
 * RESULT_OK once LoginManager reports success. Password login is checked by checkLoginInfo before
 * login is called. Third-party login first runs OAuth through UMSnsService, keeps the returned
 * openId and the bind type chosen in handleShare, then calls login3. If LoginManager asks for a
 * nickname, a lazily built dialog collects one and setNick repeats login3 with it. mOpenId and
 * mBindType carry state between these steps, so handleShare must run before the OAuth callback,
 * and setNick only after showNickDialog.
 */
package com.raldero.czx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseActivity;
import com.raldero.render.dialog.MCustomDialog;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.lib.utils.StringUtils;
import com.raldero.czx.parameters.MThirdNameParameters;
import com.raldero.czx.utils.LoginManager;
import com.raldero.czx.utils.MTextWatcher;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;

public class LoginActivity extends BaseActivity {
	private EditText mPhone;
	private EditText mPwd;
	private LinearLayout mForgetPwd;
	private Button mLogin;
	private CheckBox mPwdVisiable;
	/**
	 * Filled by onComplete from the OAuth user info and sent again by setNick's retry.
	 */
	private String mOpenId;// 用于保存 openId
	/**
	 * Set in handleShare to sinaweibo or qqweibo before OAuth starts, and passed unchanged to
	 * every login3 call.
	 */
	private String mBindType; // 三方登录类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUI();
	}

	private void initUI() {
		initTitle();
		mPhone = (EditText) findViewById(R.id.phone);
		mPwd = (EditText) findViewById(R.id.password);
		mPwdVisiable = (CheckBox) findViewById(R.id.login_password_visiable);
		mPwdVisiable.setOnCheckedChangeListener(mPwdVisiableListener);
		mForgetPwd = (LinearLayout) findViewById(R.id.login_forget_pwd);
		mForgetPwd.setOnClickListener(mForgetPwdListener);
		mLogin = (Button) findViewById(R.id.login_submit);
		mLogin.setOnClickListener(mLoginListener);
	}

	View.OnClickListener mForgetPwdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, RechargeActivity.class);
			startActivity(intent);
		}

	};

	/**
	 * 初始化title信息
	 */
	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.initCenterTitle(R.string.login);
		mTitleBarView.initLeftButton("", doBack);
		mTitleBarView.initRightButton(R.string.register, mRegisterListener);
	}

	View.OnClickListener doBack = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 注册按钮的点击事件
	 */
	View.OnClickListener mRegisterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
	};

	CompoundButton.OnCheckedChangeListener mPwdVisiableListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// A null transformation shows plain text. In both branches the cursor is moved
				// back to the end after the switch, so typing continues there.
				mPwd.setTransformationMethod(null);
				mPwd.setSelection(mPwd.length());
			} else {
				mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mPwd.setSelection(mPwd.length());
			}
		}
	};

	/**
	 * 登录按钮的点击事件
	 * 
	 */
	View.OnClickListener mLoginListener = new View.OnClickListener() {
		public void onClick(View v) {
			// LoginManager is called only when checkLoginInfo passes. On success the activity
			// finishes with RESULT_OK so the caller can tell that a login happened.
			if (checkLoginInfo()) {
				LoginManager.getInstance(LoginActivity.this).login(mPhone.getText().toString(),
						mPwd.getText().toString(), new LoginManager.LoginListener() {

							@Override
							public void isLogin(boolean islogin) {
								if (islogin) {
									MToastDialog.showMsg(LoginActivity.this, "登录成功");
									setResult(Activity.RESULT_OK);
									finish();
								} else {
									MToastDialog.showMsg(LoginActivity.this, "用户名或密码错误，请重试");
								}
							}

							// Left empty here; only the third-party path reacts to a nickname
							// request.
							@Override
							public void setNickName() {

							}
						});


			}
		}
	};

	/**
	 * 检查登录信息是否正确
	 * 
	 */
	protected boolean checkLoginInfo() {

		// Checks run in order and stop at the first failure, so at most one toast shows and an
		// empty phone wins over a short password. A 5-character password such as 12345 fails,
		// while 123456 passes.
		boolean result = true;
		if (StringUtils.isNull(mPhone.getText().toString())) {
			MToastDialog.showMsg(this, getString(R.string.register_username_cantnull));
			result = false;
		} else if (mPwd.getText().toString().length() < 6) {
			MToastDialog.showMsg(this, getString(R.string.register_pwd_less_than_6));
			result = false;
		}

		return result;
	}

	// 以下代码为第三方登录服务
	private final UMSnsService.OauthCallbackListener listener = new UMSnsService.OauthCallbackListener() {

		@Override
		public void onError(UMSNSException e, UMSnsService.SHARE_TO shareTo) {
			// Any platform other than SINA or TENC lands in the last branch.
			if (shareTo == UMSnsService.SHARE_TO.SINA) {
				MToastDialog.showMsg(LoginActivity.this, "新浪授权失败");
			} else if (shareTo == UMSnsService.SHARE_TO.TENC) {
				MToastDialog.showMsg(LoginActivity.this, "腾讯授权失败");
			} else {
				MToastDialog.showMsg(LoginActivity.this, "人人授权失败");
			}
		}

		@Override
		public void onComplete(Bundle bundles, UMSnsService.SHARE_TO shareTo) {
			mOpenId = UMSnsService.getUserAuthinfo(LoginActivity.this, shareTo);
			// Without an openId the authorization stays usable for sharing only, and no login is
			// attempted.
			if (StringUtils.isNull(mOpenId)) {
				MToastDialog.showMsg(LoginActivity.this, "授权成功,目前只能用于分享,未使用此账户登录到‘车讯后台’");
			} else {
				// The first attempt sends an empty nickname. The setNickName callback below opens
				// the nickname dialog when LoginManager asks for one.
				LoginManager.getInstance(LoginActivity.this).login3(mOpenId, mBindType, "",
						new LoginManager.LoginListener() {

							@Override
							public void isLogin(boolean islogin) {
								if (islogin) {
									MToastDialog.showMsg(LoginActivity.this, "登录成功");
									setResult(Activity.RESULT_OK);
									finish();
								} else {
									MToastDialog.showMsg(LoginActivity.this, "登录失败");

								}
							}

							@Override
							public void setNickName() {
								showNickDialog();
							}
						});

			}
		}
	};

	public void handleShare(View v) {
		int vId = v.getId();
		switch (vId) {

		case R.id.share_sina_count:
			mBindType = "sinaweibo";
			UMSnsService.oauthSina(this, listener);
			break;
		case R.id.share_qq_count:
			mBindType = "qqweibo";
			UMSnsService.oauthTenc(this, listener);
			break;
		// Other view ids are ignored and leave mBindType unchanged.
		default:
			break;
		}
	}

	private MCustomDialog mCustomDialog;
	private EditText inputMessage;
	private String mThirdName;

	private void showNickDialog() {
		// The dialog is built once and reused, so the hint and text watcher are attached only
		// once. inputMessage stays null until this first runs.
		if (mCustomDialog == null) {
			mCustomDialog = new MCustomDialog(this, new MThirdNameParameters(this));
			inputMessage = mCustomDialog.getInputMessage();
			inputMessage.setHint(R.string.input_nick);
			inputMessage.addTextChangedListener(new MTextWatcher(15, inputMessage));
		}
		mCustomDialog.show();
	}

	// 昵称设置完调用这个方法
	public void setNick() {
		// Depends on showNickDialog having created inputMessage. A repeated nickname request
		// reopens the same dialog with its current text.
		mThirdName = inputMessage.getText().toString();
		LoginManager.getInstance(this).login3(mOpenId, mBindType, mThirdName, new LoginManager.LoginListener() {

			@Override
			public void setNickName() {
				showNickDialog();
			}

			@Override
			public void isLogin(boolean islogin) {
				if (islogin) {
					MToastDialog.showMsg(LoginActivity.this, "登录成功");
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					MToastDialog.showMsg(LoginActivity.this, "登录失败");

				}
			}
		});
	}

}
