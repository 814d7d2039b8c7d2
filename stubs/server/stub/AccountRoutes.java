/*
 * Stand-in for the app's account server (reg.example): verification codes, registration, password
 * reset, login and third-party binding, with the accounts kept in memory while the server runs.
 * A code is "sent" by putting it in the answer's message, in place of the text message a phone
 * would get.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountRoutes {

	static final String SALT = "@YOUR_KEY_SALT";

	static class User {
		final String id;
		String name, password;

		User(String id, String name, String password) {
			this.id = id;
			this.name = name;
			this.password = password;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	/** by phone, or by bind type + open id for third-party accounts */
	private final Map<String, User> users = new ConcurrentHashMap<>();
	private int nextId = 10001;

	void register(ContentServer s) {
		s.route("reg.example", "/api/GetValidCode.ashx", r -> code(r.param("Phone"), r.param("Key")));
		s.route("reg.example", "/api/MobileRegister2.ashx", r -> signUp(r.param("UserName"), r.param("Pwd"), r.param("ValidCode")));
		s.route("reg.example", "/api/MobileResetPwd.ashx", r -> reset(r.param("UserName"), r.param("NewPwd"), r.param("ValidCode")));
		s.route("reg.example", "/api/MobileLogin2.ashx", r -> login(r.param("UserName"), r.param("Pwd")));
		s.route("reg.example", "/API/ThreeLogin.ashx", r -> threeLogin(r.param("bindType"), r.param("openID"), r.param("UserName")));
	}

	/** The user of a userID, or null. */
	User user(String id) {
		for (User u : users.values()) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private static ContentServer.Response answer(String key, String message) {
		JsonObject o = new JsonObject();
		o.addProperty(key, message);
		JsonArray a = new JsonArray();
		a.add(o);
		return ContentServer.json(a);
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	ContentServer.Response code(String phone, String key) {
		try {
			if (phone == null || key == null || !md5(phone + SALT).equalsIgnoreCase(key)) {
				return answer("1", "校验失败");
			}
		} catch (Exception e) {
			return answer("1", "校验失败");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return answer("0", "验证码已发送：" + code);
	}

	private boolean takeCode(String phone, String code) {
		return code != null && phone != null && codes.remove(phone, code);
	}

	synchronized ContentServer.Response signUp(String phone, String password, String code) {
		if (users.containsKey(phone)) {
			return ContentServer.text(200, "该手机号已注册");
		}
		if (!takeCode(phone, code)) {
			return ContentServer.text(200, "验证码错误");
		}
		users.put(phone, new User(String.valueOf(nextId++), phone, password));
		return ContentServer.text(200, "注册成功");
	}

	ContentServer.Response reset(String phone, String password, String code) {
		User u = users.get(String.valueOf(phone));
		if (u == null || !takeCode(phone, code)) {
			return answer("1", u == null ? "该手机号未注册" : "验证码错误");
		}
		u.password = password;
		return answer("2", "密码重置成功");
	}

	/** The signed-in user; phone is null for a third-party account. */
	private ContentServer.Response session(User u, String phone) {
		JsonObject o = new JsonObject();
		o.addProperty("userID", u.id);
		o.addProperty("userName", u.name);
		o.addProperty("userToken", new BigInteger(64, random).toString(16));
		if (phone != null) {
			o.addProperty("phone", phone);
		}
		return ContentServer.json(o);
	}

	ContentServer.Response login(String phone, String password) {
		User u = users.get(String.valueOf(phone));
		if (u == null || !u.password.equals(password)) {
			JsonObject o = new JsonObject();
			o.addProperty("error", "用户名或密码错误");
			return ContentServer.json(o);
		}
		return session(u, phone);
	}

	/** A bound open id logs in; an unbound one needs a nickname, with which it is bound. */
	synchronized ContentServer.Response threeLogin(String bindType, String openId, String nick) {
		String key = bindType + ":" + openId;
		User u = users.get(key);
		if (u == null) {
			if (nick == null || nick.isEmpty()) {
				JsonObject o = new JsonObject();
				o.addProperty("need", "nick");
				return ContentServer.json(o);
			}
			u = new User(String.valueOf(nextId++), nick, "");
			users.put(key, u);
		}
		return session(u, null);
	}
}
