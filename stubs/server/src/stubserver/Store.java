/*
 * The state of the server stand-in (stubs/server) and the paths the app calls: what users did
 * arrives through these calls and every reply is computed from it.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Route;

public class Store {
	final StubServer server;
	/** Devices that checked in, by their uuid. */
	public final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
	public int checkIns, versionChecks;

	/** The last SMS code sent to each phone (the SMS gateway's part: printed on the console). */
	public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	public final List<User> users = new ArrayList<User>();
	private final Random random = new Random();
	public final Content content;

	public static class User {
		public int id, gender, loginType;
		public String username, password, nickName, img, remark = "", groups = "", badge = "", wxAcc;
	}

	Store(StubServer server) {
		this.server = server;
		this.content = new Content(this, server.data);
	}

	void register(Map<String, Route> routes) {
		registerAccounts(routes);
		content.register(routes);
		routes.put("pub/anonUser/checkIn", call -> {
			JsonObject device = new JsonObject();
			device.addProperty("platform", call.get("platform"));
			device.addProperty("appversion", call.get("appversion"));
			devices.put(call.get("uuid"), device);
			checkIns++;
			return null;
		});
		routes.put("pub/version", call -> {
			versionChecks++;
			JsonObject latest = server.data.getAsJsonObject("version");
			if (compareVersions(latest.get("version").getAsString(), call.get("appversion")) <= 0) {
				throw new Refusal("2", "已是最新版本");
			}
			JsonObject result = new JsonObject();
			result.addProperty("message", latest.get("message").getAsString());
			result.addProperty("url", latest.get("url").getAsString());
			return result;
		});
	}

	public User user(int id) {
		for (User user : users) {
			if (user.id == id) {
				return user;
			}
		}
		return null;
	}

	/** The caller named by the call's userId; refused when it names nobody. */
	User caller(StubServer.Call call) throws Refusal {
		User user = user(call.getInt("userId", -1));
		if (user == null) {
			throw new Refusal("1", "请先登录");
		}
		return user;
	}

	private User find(String username, int loginType) {
		for (User user : users) {
			if (user.loginType == loginType && username.equals(user.username)) {
				return user;
			}
		}
		return null;
	}

	private User addUser(String username, int loginType, String nickName) {
		User user = new User();
		user.id = users.size() + 1;
		user.username = username;
		user.loginType = loginType;
		user.nickName = nickName;
		users.add(user);
		return user;
	}

	/** A user as the app's UserInfoDB reads it (pub/vip/detail adds the counts). */
	public JsonObject userJson(User user) {
		JsonObject json = new JsonObject();
		json.addProperty("id", user.id);
		json.addProperty("username", user.username);
		json.addProperty("nickName", user.nickName);
		json.addProperty("img", user.img);
		json.addProperty("gender", user.gender);
		json.addProperty("remark", user.remark);
		json.addProperty("groups", user.groups);
		json.addProperty("badge", user.badge);
		json.addProperty("wxAcc", user.wxAcc);
		return json;
	}

	private void checkCode(StubServer.Call call, String phone) throws Refusal {
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(call.get("code"))) {
			throw new Refusal("1", "验证码错误");
		}
	}

	private void registerAccounts(Map<String, Route> routes) {
		routes.put("pub/smsPhoneService/sendSms", call -> {
			String phone = call.get("phone");
			boolean known = find(phone, 0) != null;
			if ("1".equals(call.get("type")) && known) {
				throw new Refusal("1", "该手机号已注册");
			}
			if ("2".equals(call.get("type")) && !known) {
				throw new Refusal("1", "该手机号未注册");
			}
			String code = String.valueOf(1000 + random.nextInt(9000));
			smsCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			return null;
		});
		routes.put("pub/smsPhoneService/checkSms", call -> {
			checkCode(call, call.get("phone"));
			return null;
		});
		routes.put("pub/vip/register", call -> {
			String phone = call.get("username");
			checkCode(call, phone);
			if (find(phone, 0) != null) {
				throw new Refusal("1", "该手机号已注册");
			}
			User user = addUser(phone, 0, call.get("nickName"));
			user.password = call.get("password");
			return userJson(user);
		});
		routes.put("pub/vip/login", call -> {
			int loginType = call.getInt("loginType", 0);
			String username = call.get("username");
			User user = find(username, loginType);
			if (loginType == 0) {
				if (user == null) {
					throw new Refusal("1", "该用户不存在");
				}
				if (!user.password.equals(call.get("password"))) {
					throw new Refusal("1", "密码错误");
				}
			} else if (user == null) {
				if (username.isEmpty()) {
					throw new Refusal("1", "授权信息不完整");
				}
				user = addUser(username, loginType, call.get("nickName"));
				user.gender = call.getInt("gender", 0);
				user.img = call.params.get("img");
			}
			return userJson(user);
		});
		routes.put("pub/vip/updatepassword", call -> {
			String phone = call.get("username");
			checkCode(call, phone);
			User user = find(phone, 0);
			if (user == null) {
				throw new Refusal("1", "该手机号未注册");
			}
			user.password = call.get("password");
			return null;
		});
		routes.put("user/vip/updatePassword", call -> {
			User user = caller(call);
			if (user.password == null || !user.password.equals(call.get("oldPassword"))) {
				throw new Refusal("1", "旧密码错误");
			}
			user.password = call.get("newPassword");
			return null;
		});
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = part(x, i), q = part(y, i);
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
