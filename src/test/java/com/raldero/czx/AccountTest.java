/*
 * Robolectric tests that drive the account screens through their views. They cover registration
 * with a code read from a toast, login checks and a saved session, third-party login with a
 * one-time nickname dialog, password reset, and the settings page with its cache size, login state
 * and linked pages. The tests check the shared server's request log for the fields each form sent.
 * They use helpers such as start, lastToast, serve and nextStarted. Every test first clears the
 * LoginManager singleton, so no session carries over.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldero.czx.activity.AboutActivity;
import com.raldero.czx.activity.AgreementActivity;
import com.raldero.czx.activity.HotRecommendActivity;
import com.raldero.czx.activity.LoginActivity;
import com.raldero.czx.activity.RechargeActivity;
import com.raldero.czx.activity.RegisterActivity;
import com.raldero.czx.activity.SettingActivity;
import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.utils.LoginManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * The single phone number every test registers and logs in with.
	 */
	static final String PHONE = "13800138000";

	@Before
	public void newProcess() {
		// Clearing the private static instance makes the next getInstance build a new
		// LoginManager, as after a process start.
		ReflectionHelpers.setStaticField(LoginManager.class, "mInstance", null);
	}

	static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Asks for a code and reads it from the answer shown. */
	static String code(Activity page, int phone, int button) {
		type(page, phone, PHONE);
		page.findViewById(button).performClick();
		// The code arrives inside a toast; the first run of six digits in it is taken as the code.
		Wait.until(() -> String.valueOf(lastToast()).startsWith("验证码已发送"));
		Matcher m = Pattern.compile("\\d{6}").matcher(lastToast());
		assertTrue(m.find());
		return m.group();
	}

	static void registerUser(String password) {
		RegisterActivity page = start(RegisterActivity.class, null);
		type(page, R.id.register_verification_code, code(page, R.id.register_phone, R.id.register_get_verification_code));
		type(page, R.id.register_nick, "车友小王");
		type(page, R.id.register_password, password);
		// Ticks the agreement box with a single click.
		page.findViewById(R.id.register_agreement).performClick();
		page.findViewById(R.id.register_submit).performClick();
		// Success finishes the page, so finishing marks the end of the request.
		Wait.until(page::isFinishing);
		assertEquals("注册成功", lastToast());
	}

	/**
	 * Returns without waiting; callers wait on finishing or on a toast, depending on whether the
	 * login should succeed.
	 */
	static LoginActivity login(String password) {
		LoginActivity page = start(LoginActivity.class, null);
		type(page, R.id.phone, PHONE);
		type(page, R.id.password, password);
		page.findViewById(R.id.login_submit).performClick();
		return page;
	}

	@Test
	public void registerFormChecksEachField() {
		RegisterActivity page = start(RegisterActivity.class, null);
		// Each step fills one more field and submits with a five-character password, expecting the
		// message of the first check still failing. The order is agreement, phone, code, an empty
		// nickname, a rejected two-letter nickname, and finally the password length.
		String[][] steps = {
				{ "", "register_agreement_tip" },
				{ "agree", "register_error_phone" },
				{ "phone", "register_valid_cant_null" },
				{ "code", "register_nick_cant_null" },
				{ "nick:ab", "register_nick_error" },
				{ "nick:车友小王", "register_pwd_less_than_6" } };
		for (String[] step : steps) {
			if (step[0].equals("agree")) {
				page.findViewById(R.id.register_agreement).performClick();
			} else if (step[0].equals("phone")) {
				type(page, R.id.register_phone, PHONE);
			} else if (step[0].equals("code")) {
				type(page, R.id.register_verification_code, "123456");
			} else if (step[0].startsWith("nick:")) {
				type(page, R.id.register_nick, step[0].substring(5));
			}
			type(page, R.id.register_password, "12345");
			page.findViewById(R.id.register_submit).performClick();
			// Message keys are resolved by name to string ids, so the table holds plain strings.
			int id = page.getResources().getIdentifier(step[1], "string", page.getPackageName());
			assertEquals(page.getString(id), lastToast());
		}
		// A malformed phone is refused before any code is requested.
		type(page, R.id.register_phone, "12345");
		page.findViewById(R.id.register_get_verification_code).performClick();
		assertEquals(page.getString(R.string.register_error_phone), lastToast());
	}

	@Test
	public void registeringWithTheCodeSucceeds() {
		registerUser("secret1");
		// the password and nickname go in the body, not the url
		assertTrue(server.log.stream().anyMatch(l -> l.startsWith(
				"reg.example/api/mobileregister2.ashx?{} {UserName=" + PHONE + ", Pwd=secret1, NickName=车友小王, ValidCode=")));
	}

	@Test
	public void loginChecksThenLogsInOrRefuses() {
		// An empty form fails on the user name first; with the phone filled, a five-character
		// password fails the length check.
		LoginActivity empty = start(LoginActivity.class, null);
		empty.findViewById(R.id.login_submit).performClick();
		assertEquals(empty.getString(R.string.register_username_cantnull), lastToast());
		type(empty, R.id.phone, PHONE);
		type(empty, R.id.password, "12345");
		empty.findViewById(R.id.login_submit).performClick();
		assertEquals(empty.getString(R.string.register_pwd_less_than_6), lastToast());

		registerUser("secret1");
		// A wrong password shows the server's refusal and leaves the page open.
		LoginActivity wrong = login("secret2");
		Wait.until(() -> "用户名或密码错误，请重试".equals(lastToast()));
		assertFalse(wrong.isFinishing());

		LoginActivity right = login("secret1");
		Wait.until(right::isFinishing);
		assertEquals("登录成功", lastToast());
		// A good login returns RESULT_OK and stores the phone as both user name and phone, with an
		// empty email.
		assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
		assertEquals(PHONE, LoginManager.getInstance(right).getUserName());
		assertEquals(PHONE, LoginManager.getInstance(right).getPhone());
		assertEquals("", LoginManager.getInstance(right).getUserEmail());
		assertTrue(server.log.contains("reg.example/api/mobilelogin2.ashx?{} {UserName=" + PHONE + ", Pwd=secret1}"));
	}

	@Test
	public void savedSessionIsLoggedInAfterARestart() {
		registerUser("secret1");
		Wait.until(login("secret1")::isFinishing);
		ReflectionHelpers.setStaticField(LoginManager.class, "mInstance", null); // the next start of the app
		LoginManager restarted = LoginManager.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(restarted.isLogin());
		assertEquals(PHONE, restarted.getUserName());
		// exit clears the stored session, so the next new instance is logged out.
		restarted.exit();
		ReflectionHelpers.setStaticField(LoginManager.class, "mInstance", null);
		assertFalse(LoginManager.getInstance(RuntimeEnvironment.getApplication()).isLogin());
	}

	@Test
	public void thirdPartyLoginAsksANicknameOnceThenLogsInAtOnce() {
		LoginActivity page = start(LoginActivity.class, null);
		// The first third-party login has no nickname yet, so a dialog asks for one.
		page.handleShare(page.findViewById(R.id.share_sina_count));
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog nick = ShadowDialog.getLatestDialog();
		EditText input = (EditText) nick.findViewById(R.id.dialog_input_message);
		input.setText("新浪车友一二三四五六七八九十百千");
		// The input is capped: sixteen characters typed leave fifteen.
		assertEquals(15, input.getText().length());
		input.setText("新浪车友");
		nick.findViewById(R.id.positiveButton).performClick();
		Wait.until(page::isFinishing);
		assertEquals("新浪车友", LoginManager.getInstance(page).getUserName());
		assertEquals("sinaweibo", LoginManager.getInstance(page).getBindType());

		// The last dialog is kept. A second login with the same account finishes without a new
		// dialog, so the latest dialog is still this one.
		Dialog shown = ShadowDialog.getLatestDialog();
		LoginActivity again = start(LoginActivity.class, null);
		again.handleShare(again.findViewById(R.id.share_sina_count));
		Wait.until(again::isFinishing);
		assertEquals(shown, ShadowDialog.getLatestDialog());
		assertEquals("新浪车友", LoginManager.getInstance(page).getUserName());
	}

	@Test
	public void passwordResetNeedsTheRightCode() {
		registerUser("secret1");
		RechargeActivity page = start(RechargeActivity.class, null);
		String code = code(page, R.id.phone, R.id.forget_get_verification_code);
		type(page, R.id.recharge_password, "secret9");
		// Picks a six-digit code that must differ from the real one, so the first submit is
		// refused.
		type(page, R.id.forget_verification_code, code.equals("000000") ? "111111" : "000000");
		page.findViewById(R.id.forget_submit).performClick();
		Wait.until(() -> "验证码错误".equals(lastToast()));
		type(page, R.id.forget_verification_code, code);
		page.findViewById(R.id.forget_submit).performClick();
		Wait.until(() -> "密码重置成功".equals(lastToast()));
		// The reset request carries the user name and the new password as fields.
		assertTrue(server.log.stream().anyMatch(l -> l.startsWith("reg.example/api/mobileresetpwd.ashx?{} {UserName=" + PHONE + ", NewPwd=secret9, ")));
		Wait.until(login("secret9")::isFinishing);
	}

	@Test
	public void settingsLogInOutClearTheCacheAndOpenTheirPages() throws Exception {
		File cached = new File(BaseApplication.mCacheDataDir, "list");
		// A 2048-byte file in the cache folder reads as 2.00 KB.
		Files.write(cached.toPath(), new byte[2048]);
		SettingActivity settings = start(SettingActivity.class, null);
		TextView size = (TextView) settings.findViewById(R.id.setting_cache_num);
		assertEquals("2.00 KB", size.getText().toString());
		TextView name = (TextView) settings.findViewById(R.id.setting_login);
		assertEquals("登录", name.getText().toString());

		settings.findViewById(R.id.setting_login_layout).performClick();
		// Tapping the row while logged out starts LoginActivity for a result. Feeding RESULT_OK
		// back then shows the phone and the exit row.
		Intent toLogin = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		registerUser("secret1");
		Wait.until(login("secret1")::isFinishing);
		shadowOf(settings).receiveResult(toLogin, Activity.RESULT_OK, null);
		assertEquals(PHONE, name.getText().toString());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_exit).getVisibility());
		// Tapping the same row while logged in logs out at once and hides the exit row.
		settings.findViewById(R.id.setting_login_layout).performClick();
		assertEquals("登录", name.getText().toString());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_exit).getVisibility());

		// Clearing the cache ends with the size reading 0.0 B and the file gone.
		settings.findViewById(R.id.setting_cache_layout).performClick();
		Wait.until(() -> "0.0 B".equals(size.getText().toString()));
		assertEquals("缓存已清除", lastToast());
		assertFalse(cached.exists());

		settings.findViewById(R.id.setting_user_agreement).performClick();
		AgreementActivity agreement = start(AgreementActivity.class, nextStarted());
		assertEquals("用户使用协议", ((TextView) agreement.findViewById(R.id.center_title)).getText().toString());
		assertTrue(((TextView) agreement.findViewById(R.id.argeement_start)).getText().toString().startsWith("欢迎使用本应用。"));
		settings.findViewById(R.id.setting_about).performClick();
		AboutActivity about = start(AboutActivity.class, nextStarted());
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_build_number)).getText().toString());
		about.findViewById(R.id.check_new_version).performClick();
		// Runs the queued main-thread work so the version check's toast is posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前已是最新版本", lastToast());
		settings.findViewById(R.id.hot_recommend).performClick();
		HotRecommendActivity hot = start(HotRecommendActivity.class, nextStarted());
		android.widget.ListView list = (android.widget.ListView) hot.findViewById(R.id.hot_recommend_listview);
		// Waits for the first fetch to fill the list with three rows.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		JsonObject none = new JsonObject();
		none.add("apps", new JsonArray());
		// Serves an empty apps array for the next refresh.
		serve("recommend.json", none);
		hot.findViewById(R.id.right_button).performClick(); // refreshed to no apps
		TextView result = (TextView) hot.findViewById(R.id.loading_page_result);
		Wait.until(result::isShown);
		assertEquals("未获取推荐应用", result.getText().toString());
		assertEquals(0, list.getCount()); // the rows of the apps shown before are gone
	}
}
