/*
 * The state of the server stand-in (stubs/server) and the paths the app calls: what users did
 * arrives through these calls and every reply is computed from it.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Route;

public class Store {
	final StubServer server;
	/** Devices that checked in, by their uuid. */
	public final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
	public int checkIns, versionChecks;

	Store(StubServer server) {
		this.server = server;
	}

	void register(Map<String, Route> routes) {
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
