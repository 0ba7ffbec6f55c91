/*
 * A stand-in for the app's own HTTP server, OKSystem, which cannot be had: a small working replacement
 * for the tests and the start command. JDK HTTP server plus fastjson; all state in memory (State,
 * seeded at start: news, salary levels, job types and industries, talents with résumés, and one
 * company account 13800000000 / 123456), endpoints and pages in Api. Requests are POST forms
 * (multipart when files are sent); answers are {"code":"ok"|"error","msg":...,"data":...}. Files
 * uploaded are kept and served back under avatar/ and upload/. Verification codes are printed on
 * the console. Alone: java oksystem.OkSystemServer [port] (default 8089).
 */
package oksystem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OkSystemServer {
	private static final String ROOT = "/OKSystem/";
	private final HttpServer http;
	private final ExecutorService pool;
	volatile Api api = new Api();

	private OkSystemServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "OKSystem");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
		api.base = base();
	}

	/** Starts a server on the port (0: a free one). */
	public static OkSystemServer start(int port) {
		try {
			return new OkSystemServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port() + ROOT;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Drops all state and seeds it anew, as a fresh start would. */
	public void reset() {
		Api fresh = new Api();
		fresh.base = base();
		api = fresh;
	}

	/** The last verification code getVCode.do sent to the mobile, or null. */
	public String lastCode(String mobile) {
		synchronized (api) {
			return api.sentCodes.get(mobile);
		}
	}

	public static void main(String[] args) {
		OkSystemServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("[OKSystem] stand-in running at " + server.base());
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
			Map<String, String> params = new LinkedHashMap<>();
			Map<String, List<State.Blob>> files = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, type, params, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Object answer = null;
			synchronized (api) {
				if (name.endsWith(".do")) {
					answer = api.call(name.substring(0, name.length() - 3), params, files);
				} else if (name.endsWith(".html")) {
					answer = api.page(name, params);
				} else if (name.startsWith("avatar/") || name.startsWith("upload/")) {
					answer = api.files.get(name);
				}
			}
			if (answer instanceof JSONObject json) {
				send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(json,
						SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof String page) {
				send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof State.Blob file) {
				send(ex, 200, file.type(), file.data());
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("404 not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// the client has gone
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	/** application/x-www-form-urlencoded (and query strings), UTF-8. */
	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE),
			NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE),
			FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE),
			PART_TYPE = Pattern.compile("^content-type:\\s*(.+)$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	/** multipart/form-data: text parts into params (UTF-8), file parts into files by part name. */
	static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, List<State.Blob>> files) {
		Matcher bm = BOUNDARY.matcher(type);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher n = NAME.matcher(head), fn = FILENAME.matcher(head), pt = PART_TYPE.matcher(head);
			if (n.find()) {
				if (fn.find()) {
					String partType = pt.find() ? pt.group(1).trim() : "application/octet-stream";
					files.computeIfAbsent(n.group(1), k -> new ArrayList<>()).add(new State.Blob(fn.group(1), partType, data));
				} else {
					params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
