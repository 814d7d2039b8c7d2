/*
 * Holds the app's single login session (name, ID, token, phone, email and bind type), loaded from
 * the user_info preferences on first access. The session counts as logged in only when the stored
 * token is non-empty. login posts a name and password form and login3 sends a third-party openID
 * and bind type by GET. Both parse the JSON reply into the fields; on success they set the login
 * flag, persist every field and notify the LoginListener. exit clears both the preferences and the
 * in-memory fields. Toasts use the context captured when the instance was created.
 */
package com.raldero.czx.utils;

import android.content.Context;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.io.AsyncHttpClient;
import com.raldero.czx.lib.engine.io.AsyncHttpResponseHandler;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.lib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	/**
	 * Preference file name; the KEY_ constants below are the entries stored inside it.
	 */
	public final static String USERINFO = "user_info";
	public final static String KEY_USERNAME = "user_name";
	public final static String KEY_USERTOKEN = "user_token";
	public final static String KEY_USERID = "user_id";
	public final static String KEY_PHONE = "user_phone";
	public final static String KEY_EMAIL = "user_email";
	public final static String KEY_BINDTYPE = "bind_type";
	private boolean isLogin = false;
	private String userName;
	private String userID;
	private String userToken;
	private String phone;
	private String userEmail;
	private String bindType;
	private Context context;
	private static LoginManager mInstance = null;

	/**
	 * Synchronized so only one instance is built. Only the first caller's context is kept, and
	 * later contexts are ignored.
	 */
	public static final synchronized LoginManager getInstance(Context context) {
		if (mInstance == null) {
			init(context);
		}
		return mInstance;
	}

	// 初始化加载登录实例
	private static void init(Context context) {
		mInstance = new LoginManager();
		mInstance.context = context;
		String name = PreferencesUtils.getStringPreference(context, USERINFO, KEY_USERNAME, "");
		String token = PreferencesUtils.getStringPreference(context, USERINFO, KEY_USERTOKEN, "");
		String id = PreferencesUtils.getStringPreference(context, USERINFO, KEY_USERID, "");
		String phone = PreferencesUtils.getStringPreference(context, USERINFO, KEY_PHONE, "");
		String email = PreferencesUtils.getStringPreference(context, USERINFO, KEY_EMAIL, "");
		String bindType = PreferencesUtils.getStringPreference(context, USERINFO, KEY_BINDTYPE, "");

		// With an empty token the fields are never assigned and stay null, not "", until a login
		// succeeds.
		if (!StringUtils.isNull(token)) {
			// 如果token 字段不为空则设置登录状态并且填充所有字段信息。
			mInstance.isLogin = true;
			mInstance.userName = name;
			mInstance.userID = id;
			mInstance.userToken = token;
			mInstance.userEmail = email;
			mInstance.phone = phone;
			mInstance.bindType = bindType;
		}
	}

	// URL 参数编码，null 保持原样
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		// Java platforms must support UTF-8, so the raw-value fallback is not reached in practice.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 登录（车讯用户名）
	 * 
	 * @param userName
	 * @param passWord
	 * @param listener
	 */
	public void login(final String userName, final String passWord, final LoginListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://reg.example/api/MobileLogin2.ashx";
		// URLEncoder turns spaces into '+' and escapes '&' and '=': user name "a b&c" becomes
		// UserName=a+b%26c.
		String form = "UserName=" + encodeParam(userName) + "&Pwd=" + encodeParam(passWord);
		client.post(url, form, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				MToastDialog.showMsg(context, context.getString(R.string.logining));
			}

			@Override
			public void onFailure(Throwable error) {
				MToastDialog.showMsg(context, context.getString(R.string.net_request_error));
				listener.isLogin(false);
			}

			@Override
			public void onSuccess(String content) {
				if (parseLogin(content, context)) {
					// Password logins record the fixed bind type "details_from", while login3
					// records the caller's bindType. It is set before saveInfo so it is persisted.
					mInstance.bindType = "details_from";
					setLogin(true);
					saveInfo();
					listener.isLogin(true);
				} else {
					setLogin(false);
					listener.isLogin(false);
				}
			}
		});

	}

	/**
	 * 第三方用户登录
	 * 
	 * @param openId
	 *            第三方id
	 * @param bindType
	 *            第三方登录类型
	 * @param thridName
	 *            3第三方登录用户名
	 * @param listener
	 *            登录回调
	 */
	public void login3(final String openId, final String bindType, final String thridName, final LoginListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Example: bindType "qq" and openId "x1" give ...ThreeLogin.ashx?bindType=qq&openID=x1.
		// UserName is appended only when thridName is non-empty.
		String url = "http://reg.example/API/ThreeLogin.ashx?bindType=" + encodeParam(bindType) + "&openID=" + encodeParam(openId);
		if (!StringUtils.isNull(thridName)) {
			url += "&UserName=" + encodeParam(thridName);
		}
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				MToastDialog.showMsg(context, context.getString(R.string.logining));
			}

			@Override
			public void onFailure(Throwable error) {
				MToastDialog.showMsg(context, context.getString(R.string.net_request_error));
				listener.isLogin(false);
			}

			@Override
			public void onSuccess(String content) {
				if (parseLogin(content, context)) {
					mInstance.bindType = bindType;
					setLogin(true);
					saveInfo();
					listener.isLogin(true);
				} else {
					setLogin(false);
					// A reply that does not parse as a login goes to nickname entry through
					// setNickName instead of isLogin(false).
					listener.setNickName(); //回调设置昵称界面
				}
			}
		});
	}

	/**
	 * userID, userName and userToken are required, and a missing one throws JSONException, so the
	 * result is false. phone and email use optString and become "" when absent. Fields are
	 * assigned in order, so a failure partway leaves earlier fields overwritten.
	 */
	private boolean parseLogin(String json, Context context) {
		boolean flag = false;
		try {
			JSONObject mjson = new JSONObject(json);
			setUserID(mjson.getString("userID"));
			setUserName(mjson.getString("userName"));
			setUserToken(mjson.getString("userToken"));
			setPhone(mjson.optString("phone"));
			setUserEmail(mjson.optString("email"));
			flag = true;
		} catch (JSONException e) {
			flag = false;
		}
		return flag;

	}

	/**
	 * Writes the current in-memory fields. The login callbacks call it only after parseLogin
	 * succeeds.
	 */
	private void saveInfo() {
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_USERNAME, userName);
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_USERTOKEN, userToken);
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_USERID, userID);
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_EMAIL, userEmail);
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_PHONE, phone);
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_BINDTYPE, bindType);
	}

	// 退出登录
	public void exit() {
		// Stored values are reset to "" rather than removed, so init reads an empty token and
		// stays logged out.
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_USERNAME, "");
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_USERID, "");
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_USERTOKEN, "");
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_PHONE, "");
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_EMAIL, "");
		PreferencesUtils.setStringPreferences(context, USERINFO, KEY_BINDTYPE, "");

		userName = "";
		userToken = "";
		userID = "";
		userEmail = "";
		phone = "";
		isLogin = false;
		bindType = "";
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
	/**
	 * login reports success or failure through isLogin. login3 uses setNickName when the reply
	 * does not parse.
	 */
	public interface LoginListener {
		public void isLogin(boolean isLogin);
		public void setNickName();
	}

}
