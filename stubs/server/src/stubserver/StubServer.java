/*
 * Stand-in for the video service's API server (not to be had): a small working replacement on the
 * JDK's HttpServer, listening on 127.0.0.1. Each request is a POST of one form field "data", the
 * AES-encrypted JSON of the app's parameters (plus file parts for uploads); each reply is
 * {"code":…,"msg":…,"result":…}. State lives in memory; what only the service's staff would enter
 * comes from data.json beside this folder. Uploaded files are stored and served back under files/.
 *
 * Alone:  mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer -Dcloudvideo.port=8080
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
	/** The app's AesUtil key: the server decrypts with the same one. */
	private static final String KEY = "cloudvideo2015ky";
	private static final String API = "/twitter/service/";
	private static final Gson GSON = new Gson();

	/** A route's answer other than success: a non-zero code and its message. */
	public static class Refusal extends Exception {
		final String code;

		public Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: the decrypted parameters and the uploaded files. */
	public static class Call {
		public final Map<String, String> params;
		public final Map<String, File> files;

		Call(Map<String, String> params, Map<String, File> files) {
			this.params = params;
			this.files = files;
		}

		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value.trim();
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public interface Route {
		Object handle(Call call) throws Refusal;
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final File fileDir;
	/** The staff's data: version, columns, labels, contests. */
	public final JsonObject data;
	public final Store store;

	public StubServer(int port) throws Exception {
		File dataFile = new File(System.getProperty("cloudvideo.data", "stubs/server/data.json"));
		Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8);
		data = JsonParser.parseReader(reader).getAsJsonObject();
		reader.close();
		fileDir = Files.createTempDirectory("cloudvideo-files").toFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store(this);
		store.register(routes);
		http.createContext("/", this::serve);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The base address the app takes as its cloudvideo.server setting. */
	public String getServerUrl() {
		return "http://127.0.0.1:" + getPort() + "/twitter/";
	}

	/** The address a stored file is served back at. */
	public String fileUrl(File file) {
		return getServerUrl() + "files/" + file.getName();
	}

	public File storeFile(File upload, String suffix) throws Exception {
		File target = File.createTempFile("file", suffix, fileDir);
		Files.copy(upload.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return target;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/twitter/files/")) {
				File file = new File(fileDir, new File(path).getName());
				if (!file.isFile()) {
					send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, Files.readAllBytes(file.toPath()));
				}
				return;
			}
			Route route = path.startsWith(API) ? routes.get(path.substring(API.length())) : null;
			if (route == null) {
				send(ex, 404, "no such path".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Call call = parse(ex);
			JsonObject reply = new JsonObject();
			try {
				Object result;
				synchronized (store) {
					result = route.handle(call);
				}
				reply.addProperty("code", "0");
				reply.addProperty("msg", "成功");
				reply.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
			} catch (Refusal r) {
				reply.addProperty("code", r.code);
				reply.addProperty("msg", r.getMessage());
			}
			send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws Exception {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Call parse(HttpExchange ex) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> fields = new HashMap<String, String>();
		Map<String, File> files = new HashMap<String, File>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8),
					fields, files);
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		if (fields.get("data") != null) {
			JsonObject json = JsonParser.parseString(decrypt(fields.get("data"))).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : json.entrySet()) {
				params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
			}
		}
		return new Call(params, files);
	}

	private void parseMultipart(byte[] body, byte[] boundary, Map<String, String> fields, Map<String, File> files)
			throws Exception {
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int headStart = pos + boundary.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
			int next = indexOf(body, boundary, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			java.util.regex.Matcher nameMatch = java.util.regex.Pattern.compile("; name=\"([^\"]*)\"").matcher(head);
			String name = nameMatch.find() ? nameMatch.group(1) : "";
			int start = headEnd + 4, end = next - 2;
			if (head.contains("filename=\"")) {
				File file = File.createTempFile("upload", ".part", fileDir);
				Files.write(file.toPath(), java.util.Arrays.copyOfRange(body, start, end));
				files.put(name, file);
			} else {
				fields.put(name, new String(body, start, end - start, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(Integer.parseInt(System.getProperty("cloudvideo.port", "8080")));
		System.out.println("cloudvideo server at " + server.getServerUrl() + " (run the app with -Dcloudvideo.server="
				+ server.getServerUrl() + ")");
	}
}
