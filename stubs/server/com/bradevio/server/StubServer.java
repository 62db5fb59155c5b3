// Stands in for the app's backend at api.playclub.example: an in-memory HTTP server on loopback, for tests and the start.
package com.bradevio.server;

import com.bradevio.server.Backend.Fail;
import com.bradevio.server.Backend.Req;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every endpoint of the app's API (GET or POST, parameters from the query and a form body), the HTML
 * pages its web views open, uploaded files, generated placeholder images under img/ and APK files under apk/.
 */
public class StubServer {
	private HttpServer http;
	private Backend backend;
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, Map<String, String>> lastParams = new HashMap<>();

	/** Binds a free loopback port, loads the seed catalogue and starts serving. */
	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		backend = new Backend(baseUrl());
		http.createContext("/", this::handle);
		http.start();
	}

	/** "http://127.0.0.1:PORT/", with the trailing slash the app's API constants expect. */
	public String baseUrl() {
		InetSocketAddress a = http.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
	}

	// ---- test hooks: state a user cannot read or set through the app

	/** The last SMS code sent to a mobile number and not used yet, or null. */
	public synchronized String smsCode(String mobile) {
		return backend.smsCodes.get(mobile);
	}

	/** The parameters of the last request on a path, or null. */
	public synchronized Map<String, String> lastParams(String path) {
		return lastParams.get(path);
	}

	/** Crash logs received on tools/sdkErrMsg, oldest first. */
	public synchronized List<String> crashLogs() {
		return new ArrayList<>(backend.crashLogs);
	}

	/** Feedback received on user/feedback, oldest first, as "userId contact: content". */
	public synchronized List<String> feedback() {
		return new ArrayList<>(backend.feedback);
	}

	/** The available coins of the user registered with a mobile number. */
	public synchronized int coins(String mobile) {
		return backend.userWhere(u -> mobile.equals(u.mobile_number)).coins;
	}

	/** Ends a match-guess fight with the winning team's id and pays its winners. */
	public synchronized void settleFight(int fightId, int winnerTeamId) {
		backend.settle(fightId, winnerTeamId);
	}

	/** Publishes a new app version; returns the URL its APK is served at. */
	public synchronized String publishVersion(int versionCode, String message, boolean mandatory) {
		backend.seed.version.version_code = versionCode;
		backend.seed.version.update_message = message;
		backend.seed.version.mandatory = mandatory;
		return baseUrl() + "apk/playclub-" + versionCode + ".apk";
	}

	// ---- transport

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			byte[] body = ex.getRequestBody().readAllBytes();
			Req q = new Req();
			parse(ex.getRequestURI().getRawQuery(), q);
			if (path.equals("tools/uploadImg") || path.equals("user/uploadLogo"))
				q.body = body; // raw PNG bytes, never form-decoded
			else
				parse(new String(body, UTF_8), q);
			Object out;
			synchronized (this) {
				lastParams.put(path, q.p);
				out = route(path, q);
			}
			if (out instanceof JsonObject)
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
			else if (out instanceof String)
				send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(UTF_8));
			else if (out != null)
				send(ex, 200, path.startsWith("apk/") ? "application/vnd.android.package-archive" : "image/png", (byte[]) out);
			else
				send(ex, 404, "application/json; charset=utf-8", Backend.o("success", false, "message", "not found: " + path).toString().getBytes(UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", Backend.o("success", false, "message", String.valueOf(e)).toString().getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A JSON envelope, an HTML page (String), file bytes, or null for an unknown path. */
	private Object route(String path, Req q) {
		if (path.startsWith("img/"))
			return image(path);
		if (path.startsWith("files/"))
			return backend.files.get(path.substring(6));
		if (path.startsWith("apk/"))
			return ("stand-in APK " + path.substring(4)).getBytes(UTF_8);
		try {
			JsonObject json = backend.call(path, q);
			return json != null ? json : backend.page(path, q);
		} catch (Fail f) {
			return f.body;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	/** Adds "k=v&k=v" pairs; images[] values are collected in order (the app sends them unencoded). */
	private static void parse(String s, Req q) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int e = pair.indexOf('=');
			String k = decode(e < 0 ? pair : pair.substring(0, e)), v = e < 0 ? "" : decode(pair.substring(e + 1));
			if (k.equals("images[]"))
				q.images.add(v);
			else
				q.p.putIfAbsent(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** A plain placeholder PNG whose colour follows its name; wide for banners, pictures and activities, square otherwise. */
	private byte[] image(String name) {
		return images.computeIfAbsent(name, n -> {
			boolean wide = n.matches("img/(banner|match|art|act|wg).*");
			BufferedImage img = new BufferedImage(wide ? 480 : 120, wide ? 200 : 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((n.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++)
					img.setRGB(x, y, (x + y) / 24 % 2 == 0 ? rgb : rgb & 0xf0f0f0);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", b);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return b.toByteArray();
		});
	}
}
