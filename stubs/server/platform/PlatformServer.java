// Stand-in for the vehicle platform server (HTTP API, SIM-card service, UDP command port, video server):
// the platform that commands vehicles is not rebuilt; this plain program answers from its seed data only.
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * On its first successful call, start loads the seed into maps and lists, then binds three
 * listeners, each in its own try so a port already taken skips only that one. HTTP parses the
 * query and the form or multipart body into a Req and dispatches by path under LOCK. UDP records
 * each datagram, and TCP serves each connection's video request on its own thread. Changes made
 * through HTTP (markers, vehicle fields, positions moved by advance, uploaded photos) live only in
 * memory. Seed ages in minutes or days become absolute times at load, and alarm minutes count from
 * local midnight.
 */
public class PlatformServer {
	public static final int HTTP_PORT = 89, UDP_PORT = 6767, TCP_PORT = 9917;
	/** getPayFunState 返回此值；只有测试代码可以设置。 */
	public static volatile boolean payAllowed = false;
	/** 收到的每个 UDP 数据报（文本）。 */
	public static final List<String> udpReceived = Collections.synchronizedList(new ArrayList<String>());
	/** 在 TCP 9917 上收到的每一行视频请求。 */
	public static final List<String> videoRequests = Collections.synchronizedList(new ArrayList<String>());
	/** sendCmd 接受的每条命令，为紧凑 JSON。 */
	public static final List<String> sentCommands = Collections.synchronizedList(new ArrayList<String>());

	private static boolean started;
	private static final Object LOCK = new Object();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String TF = "yyyy-MM-dd HH:mm:ss";

	private static int uid;
	private static String ukey, trialKey;
	private static final Map<Integer, JsonObject> vhcs = new LinkedHashMap<Integer, JsonObject>();
	private static final List<JsonObject> groups = new ArrayList<JsonObject>(), trialGroups = new ArrayList<JsonObject>();
	private static JsonArray cmds = new JsonArray();
	private static final List<JsonObject> markerGroups = new ArrayList<JsonObject>();
	private static final Map<Integer, JsonObject> obd = new HashMap<Integer, JsonObject>();
	private static final List<Object[]> alarms = new ArrayList<Object[]>(); // {vid, type, time ms}
	private static final List<JsonObject> photos = new ArrayList<JsonObject>();
	private static final Map<String, JsonObject> cards = new HashMap<String, JsonObject>();
	private static int cmdSeq = 0;

	/** 要绑定的回环地址（127.0.0.1，系统属性 platform.host 指定其他地址时除外）。 */
	public static final String HOST = System.getProperty("platform.host", "127.0.0.1");

	public static synchronized void start() {
		if (started) return;
		load(System.getProperty("platform.seed", "stubs/server/seed.json"));
		started = true;
		InetAddress lo = InetAddress.getLoopbackAddress();
		try {
			lo = InetAddress.getByName(HOST);
		} catch (IOException e) { // not an address: the loopback
		}
		try {
			final HttpServer http = HttpServer.create(new InetSocketAddress(lo, HTTP_PORT), 50);
			http.createContext("/", PlatformServer::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "platform-http")));
			Thread t = daemon(http::start, "platform-http-start"); // dispatcher inherits daemon
			t.start();
			t.join();
		} catch (Exception ignored) { // port taken: keep the first
		}
		try {
			final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(lo, UDP_PORT));
			daemon(() -> {
				byte[] buf = new byte[4096];
				while (true) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						udp.receive(p);
						udpReceived.add(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
					} catch (IOException e) {
						return;
					}
				}
			}, "platform-udp").start();
		} catch (Exception ignored) {
		}
		try {
			final ServerSocket tcp = new ServerSocket();
			tcp.setReuseAddress(true);
			tcp.bind(new InetSocketAddress(lo, TCP_PORT));
			daemon(() -> {
				while (true) {
					try {
						final Socket s = tcp.accept();
						daemon(() -> video(s), "platform-video").start();
					} catch (IOException e) {
						return;
					}
				}
			}, "platform-tcp").start();
		} catch (Exception ignored) {
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("platform stand-in on " + HOST + ": http " + HTTP_PORT + ", udp " + UDP_PORT + ", tcp " + TCP_PORT);
		Thread.currentThread().join();
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	// ---------------------------------------------------------------- seed
	private static void load(String path) {
		JsonObject seed;
		try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("seed not readable: " + path, e);
		}
		long now = System.currentTimeMillis();
		JsonObject u = seed.getAsJsonObject("user");
		uid = u.get("uid").getAsInt();
		ukey = u.get("key").getAsString();
		trialKey = seed.get("trialKey").getAsString();
		loadGroups(seed.getAsJsonArray("groups"), groups, now);
		loadGroups(seed.getAsJsonArray("trialGroups"), trialGroups, now);
		cmds = seed.getAsJsonArray("cmd");
		for (JsonElement e : seed.getAsJsonArray("markerGroups")) markerGroups.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("obd")) {
			JsonObject o = e.getAsJsonObject();
			for (JsonElement d : o.getAsJsonArray("data"))
				if ("".equals(str(d.getAsJsonObject(), "time"))) d.getAsJsonObject().addProperty("time", fmt(now - 60000L));
			obd.put(o.get("vid").getAsInt(), o);
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long midnight = c.getTimeInMillis();
		for (JsonElement e : seed.getAsJsonArray("alarms")) {
			JsonObject a = e.getAsJsonObject();
			for (JsonElement m : a.getAsJsonArray("minutes"))
				alarms.add(new Object[]{a.get("vid").getAsInt(), a.get("type").getAsString(), midnight + m.getAsLong() * 60000L});
		}
		for (JsonElement e : seed.getAsJsonArray("photos")) {
			JsonObject p = e.getAsJsonObject();
			p.addProperty("time", fmt(now - p.remove("ago").getAsLong() * 60000L));
			photos.add(p);
		}
		for (JsonElement e : seed.getAsJsonArray("cards")) {
			JsonObject k = e.getAsJsonObject();
			c.setTimeInMillis(now);
			c.add(Calendar.DAY_OF_MONTH, k.remove("expireDays").getAsInt());
			k.addProperty("expireTime", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			cards.put(k.get("mobile").getAsString(), k);
		}
	}

	private static void loadGroups(JsonArray src, List<JsonObject> dst, long now) {
		for (JsonElement e : src) {
			JsonObject g = e.getAsJsonObject();
			JsonArray ids = new JsonArray();
			for (JsonElement ve : g.getAsJsonArray("vehicles")) {
				JsonObject v = ve.getAsJsonObject();
				String t = fmt(now - v.remove("ago").getAsLong() * 60000L);
				v.addProperty("gpstime", t);
				v.addProperty("recvtime", t);
				v.addProperty("sim", v.get("mobile").getAsString());
				vhcs.put(v.get("id").getAsInt(), v);
				ids.add(v.get("id").getAsInt());
			}
			JsonObject grp = new JsonObject();
			grp.addProperty("id", g.get("id").getAsInt());
			grp.addProperty("name", g.get("name").getAsString());
			grp.add("vids", ids);
			dst.add(grp);
		}
	}

	// ---------------------------------------------------------------- http
	private static final class Req {
		final Map<String, String> f = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		String host = HOST + ":" + HTTP_PORT;

		String get(String k) {
			return f.get(k);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String out;
		int code = 200;
		try {
			Req q = parse(ex);
			String path = ex.getRequestURI().getPath(); // absolute-URI (proxy) requests too
			synchronized (LOCK) {
				switch (path == null ? "" : path) {
					case "/gpsonline/NBAPI": out = nbapi(q); break;
					case "/exstatic/json/pageAction_adasAlarmType.action": out = adas(q, true); break;
					case "/exstatic/json/pageAction_adasDriv.action": out = adas(q, false); break;
					case "/mygpsonline/pub/upImgAction_upload.action": out = upload(q); break;
					case "/sim/card/api/weixin/queryCard.do": out = card(q); break;
					default: code = 404; out = "{\"success\":false,\"error\":\"not found\"}";
				}
			}
		} catch (Exception e) {
			code = 500;
			out = "{\"success\":false,\"errorType\":0}";
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req q = new Req();
		String h = ex.getRequestHeaders().getFirst("Host");
		if (h != null && !h.isEmpty()) q.host = h;
		form(ex.getRequestURI().getRawQuery(), q.f);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, q);
		else form(new String(body, StandardCharsets.ISO_8859_1), q.f);
		return q;
	}

	private static void form(String s, Map<String, String> m) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String ct, Req q) {
		String bnd = null;
		for (String p : ct.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) bnd = p.substring(9).replace("\"", "");
		}
		if (bnd == null) return;
		byte[] delim = ("--" + bnd).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (hEnd < 0 || hEnd > next) break;
			String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
			int cStart = hEnd + 4, cEnd = next - 2; // content ends before CRLF--boundary
			byte[] content = new byte[Math.max(0, cEnd - cStart)];
			System.arraycopy(body, cStart, content, 0, content.length);
			String name = attr(headers, "name"), file = attr(headers, "filename");
			if (name != null) {
				if (file != null) q.files.put(name, content);
				else q.f.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String headers, String a) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) continue;
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(a + "=")) return p.substring(a.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	// ---------------------------------------------------------------- NBAPI
	private static String nbapi(Req q) {
		String m = q.get("method");
		if (m == null) m = "";
		switch (m) {
			case "getPayFunState": {
				JsonObject o = new JsonObject();
				o.addProperty("pay", payAllowed);
				return GSON.toJson(o);
			}
			case "experience": return tree(trialGroups);
			case "loadVehicleTreeInUser": return isUser(q) ? tree(groups) : err(5);
			case "loadMarkerTreeInUser": return isUser(q) ? markerTree() : err(5);
			case "loadVehiclesByRangeInUser": return isUser(q) ? range(q) : err(5);
			case "deleteMarker": return isUser(q) ? deleteMarker(q) : err(5);
			case "addMarker": return isUser(q) ? saveMarker(q, true) : err(5);
			case "updateMarker": return isUser(q) ? saveMarker(q, false) : err(5);
			case "loadVehiclesInVehicle":
			case "loadOBD":
			case "updateVehicle":
			case "loadPhotos":
			case "sendCmd": {
				Set<Integer> scope = scope(q);
				if (scope == null) return err(5);
				Integer vid = intOf(q.get("vid"));
				if (vid == null || !scope.contains(vid)) return err(9);
				JsonObject v = vhcs.get(vid);
				switch (m) {
					case "loadVehiclesInVehicle": {
						advance(v);
						JsonArray d = new JsonArray();
						d.add(v.deepCopy());
						return ok(d);
					}
					case "loadOBD": return loadOBD(vid);
					case "updateVehicle": return updateVehicle(q, v);
					case "loadPhotos": return loadPhotos(q, vid);
					default: return sendCmd(q, v);
				}
			}
			default: return err(1);
		}
	}

	private static boolean isUser(Req q) {
		return String.valueOf(uid).equals(q.get("uid")) && ukey.equals(q.get("key"));
	}

	/** 请求可访问的车辆 id：用户的（uid+key）、车辆账号的（其 key）或试用账号的。 */
	private static Set<Integer> scope(Req q) {
		String key = q.get("key"), u = q.get("uid");
		if (key == null) return null;
		if (u != null && !u.isEmpty() && !"0".equals(u)) return isUser(q) ? ids(groups) : null;
		if (key.equals(trialKey)) return ids(trialGroups);
		if (!key.isEmpty())
			for (Integer id : ids(groups))
				if (key.equals(str(vhcs.get(id), "key"))) return Collections.singleton(id);
		return null;
	}

	private static Set<Integer> ids(List<JsonObject> gs) {
		Set<Integer> s = new LinkedHashSet<Integer>();
		for (JsonObject g : gs) for (JsonElement e : g.getAsJsonArray("vids")) s.add(e.getAsInt());
		return s;
	}

	private static String tree(List<JsonObject> gs) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("timestamp", System.currentTimeMillis());
		JsonArray ga = new JsonArray();
		Set<Integer> mobileIds = new LinkedHashSet<Integer>();
		for (JsonObject g : gs) {
			JsonArray va = new JsonArray();
			int onlines = 0;
			for (JsonElement e : g.getAsJsonArray("vids")) {
				JsonObject v = vhcs.get(e.getAsInt());
				if (v.get("isOnline").getAsBoolean()) onlines++;
				mobileIds.add(v.get("mobileId").getAsInt());
				va.add(v.deepCopy());
			}
			JsonObject go = new JsonObject();
			go.addProperty("id", g.get("id").getAsInt());
			go.addProperty("name", g.get("name").getAsString());
			go.addProperty("onlines", onlines);
			go.addProperty("total", va.size());
			go.add("vehicles", va);
			ga.add(go);
		}
		o.add("groups", ga);
		JsonArray ca = new JsonArray();
		for (JsonElement c : cmds)
			if (mobileIds.contains(c.getAsJsonObject().get("mobileId").getAsInt())) ca.add(c.deepCopy());
		o.add("cmd", ca);
		return GSON.toJson(o);
	}

	private static String markerTree() {
		JsonArray d = new JsonArray();
		for (JsonObject g : markerGroups) {
			JsonObject go = new JsonObject();
			go.addProperty("id", g.get("id").getAsInt());
			go.addProperty("name", g.get("name").getAsString());
			go.addProperty("op", g.get("op").getAsBoolean());
			JsonArray ma = new JsonArray();
			for (JsonElement e : g.getAsJsonArray("markers")) {
				JsonObject mk = e.getAsJsonObject(), mo = new JsonObject();
				mo.addProperty("id", mk.get("id").getAsInt());
				mo.addProperty("name", mk.get("name").getAsString());
				mo.addProperty("gid", g.get("id").getAsInt());
				mo.addProperty("op", g.get("op").getAsBoolean());
				mo.addProperty("remark", str(mk, "remark"));
				mo.addProperty("icon", str(mk, "icon"));
				mo.addProperty("lat", String.valueOf(mk.get("lat").getAsDouble()));
				mo.addProperty("lng", String.valueOf(mk.get("lng").getAsDouble()));
				ma.add(mo);
			}
			go.add("markers", ma);
			d.add(go);
		}
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.add("data", d);
		return GSON.toJson(o);
	}

	private static String range(Req q) {
		Set<Integer> scope = ids(groups);
		Integer vid = intOf(q.get("vid"));
		double radius = dbl(q.get("radius"), 0);
		Integer max = intOf(q.get("maxnum"));
		int maxnum = max == null || max <= 0 ? 100 : max;
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (vid != null && scope.contains(vid)) list.add(vhcs.get(vid));
		else if (radius <= 0) return err(9);
		if (radius > 0) {
			final double lat = dbl(q.get("lat"), 0), lng = dbl(q.get("lng"), 0);
			List<JsonObject> near = new ArrayList<JsonObject>();
			for (Integer id : scope) {
				JsonObject v = vhcs.get(id);
				if (!id.equals(vid) && dist(lat, lng, v) <= radius) near.add(v);
			}
			near.sort((a, b) -> Double.compare(dist(lat, lng, a), dist(lat, lng, b)));
			list.addAll(near);
		}
		JsonArray d = new JsonArray();
		for (JsonObject v : list) {
			if (d.size() >= maxnum) break;
			advance(v);
			d.add(v.deepCopy());
		}
		return ok(d);
	}

	/** (lat,lng) 到车辆显示位置（lat+lat_xz, lng+lng_xz）的距离（米）。 */
	private static double dist(double lat, double lng, JsonObject v) {
		double la = v.get("lat").getAsDouble() + v.get("lat_xz").getAsDouble();
		double ln = v.get("lng").getAsDouble() + v.get("lng_xz").getAsDouble();
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(la);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(ln - lng) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** 在线车辆再次上报：行驶中的车辆沿其方向继续行驶一个 30 秒的间隔。 */
	private static void advance(JsonObject v) {
		if (!v.get("isOnline").getAsBoolean()) return;
		double speed = v.get("speed").getAsDouble();
		if (speed > 0) {
			double m = speed / 3.6 * 30, dir = Math.toRadians(v.get("direct").getAsDouble());
			double lat = v.get("lat").getAsDouble(), lng = v.get("lng").getAsDouble();
			v.addProperty("lat", round6(lat + m * Math.cos(dir) / 111320.0));
			v.addProperty("lng", round6(lng + m * Math.sin(dir) / (111320.0 * Math.cos(Math.toRadians(lat)))));
			v.addProperty("distance", Math.round((v.get("distance").getAsDouble() + m / 1000) * 100) / 100.0);
			v.addProperty("totalDis", Math.round((v.get("totalDis").getAsDouble() + m / 1000) * 100) / 100.0);
		}
		String t = fmt(System.currentTimeMillis());
		v.addProperty("gpstime", t);
		v.addProperty("recvtime", t);
	}

	private static JsonObject findMarker(int mid, JsonObject[] group) {
		for (JsonObject g : markerGroups)
			for (JsonElement e : g.getAsJsonArray("markers"))
				if (e.getAsJsonObject().get("id").getAsInt() == mid) {
					group[0] = g;
					return e.getAsJsonObject();
				}
		return null;
	}

	private static JsonObject markerGroup(Integer gid) {
		for (JsonObject g : markerGroups) if (gid != null && g.get("id").getAsInt() == gid) return g;
		return null;
	}

	private static String deleteMarker(Req q) {
		Integer mid = intOf(q.get("mid"));
		JsonObject[] g = new JsonObject[1];
		JsonObject mk = mid == null ? null : findMarker(mid, g);
		if (mk == null) return err(4);
		if (!g[0].get("op").getAsBoolean()) return err(9);
		g[0].getAsJsonArray("markers").remove(mk);
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("mid", mid);
		return GSON.toJson(o);
	}

	/** addMarker（gid、name、remark、lat、lng → 新 mid）和 updateMarker（mid 及相同字段）。 */
	private static String saveMarker(Req q, boolean add) {
		String name = q.get("name");
		JsonObject[] from = new JsonObject[1];
		JsonObject mk = null;
		if (!add) {
			Integer mid = intOf(q.get("mid"));
			mk = mid == null ? null : findMarker(mid, from);
			if (mk == null) return err(4);
			if (!from[0].get("op").getAsBoolean()) return err(9);
		}
		JsonObject to = q.get("gid") == null && !add ? from[0] : markerGroup(intOf(q.get("gid")));
		if (to == null) return err(4);
		if (!to.get("op").getAsBoolean()) return err(9);
		if (add && (name == null || name.trim().isEmpty())) return err(3);
		Double lat = null, lng = null;
		try {
			if (q.get("lat") != null) lat = Double.valueOf(q.get("lat"));
			if (q.get("lng") != null) lng = Double.valueOf(q.get("lng"));
		} catch (NumberFormatException e) {
			return err(4);
		}
		if (add && (lat == null || lng == null)) return err(3);
		if (add) {
			int max = 0;
			for (JsonObject g : markerGroups)
				for (JsonElement e : g.getAsJsonArray("markers")) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
			mk = new JsonObject();
			mk.addProperty("id", max + 1);
			mk.addProperty("icon", "1");
			mk.addProperty("remark", "");
			to.getAsJsonArray("markers").add(mk);
		} else if (to != from[0]) {
			from[0].getAsJsonArray("markers").remove(mk);
			to.getAsJsonArray("markers").add(mk);
		}
		if (name != null && !name.trim().isEmpty()) mk.addProperty("name", name.trim());
		if (q.get("remark") != null) mk.addProperty("remark", q.get("remark"));
		if (lat != null) mk.addProperty("lat", lat);
		if (lng != null) mk.addProperty("lng", lng);
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("mid", mk.get("id").getAsInt());
		return GSON.toJson(o);
	}

	private static String loadOBD(int vid) {
		JsonObject row = obd.get(vid);
		JsonObject o = new JsonObject();
		o.addProperty("success", row != null); // no OBD device: failure; a device without data: empty data
		o.addProperty("type", row == null ? 0 : row.get("type").getAsInt());
		o.add("data", row == null ? new JsonArray() : row.getAsJsonArray("data").deepCopy());
		return GSON.toJson(o);
	}

	private static String updateVehicle(Req q, JsonObject v) {
		String name = q.get("name");
		if (name != null && name.trim().isEmpty()) return err(3);
		if (name != null) v.addProperty("name", name.trim());
		if (q.get("owner") != null) v.addProperty("owner", q.get("owner"));
		if (q.get("phone") != null) v.addProperty("phone", q.get("phone"));
		if (q.get("sim") != null) {
			v.addProperty("sim", q.get("sim"));
			v.addProperty("mobile", q.get("sim"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.add("data", v.deepCopy());
		return GSON.toJson(o);
	}

	private static String loadPhotos(Req q, int vid) {
		JsonArray d = new JsonArray();
		for (JsonObject p : photos) {
			if (p.get("vid").getAsInt() != vid) continue;
			JsonObject c = p.deepCopy();
			c.addProperty("url", "http://" + q.host + "/gpsonline/photo/" + p.get("id").getAsInt() + ".jpg");
			d.add(c);
		}
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.add("data", d);
		return GSON.toJson(o);
	}

	private static String sendCmd(Req q, JsonObject v) {
		Integer cid = intOf(q.get("cmd") != null ? q.get("cmd") : q.get("id"));
		JsonObject c = null;
		for (JsonElement e : cmds) if (cid != null && e.getAsJsonObject().get("id").getAsInt() == cid) c = e.getAsJsonObject();
		if (c == null) return err(4);
		if (c.get("mobileId").getAsInt() != v.get("mobileId").getAsInt()) return err(10);
		String pass = q.get("pass");
		if (pass != null && !pass.isEmpty() && !pass.equals(str(c, "pass"))) return err(5);
		JsonObject rec = new JsonObject();
		rec.addProperty("id", ++cmdSeq);
		rec.addProperty("vid", v.get("id").getAsInt());
		rec.addProperty("gprs", str(v, "gprs"));
		rec.addProperty("cmd", cid);
		rec.addProperty("mean", str(c, "mean"));
		rec.addProperty("params", q.get("params") == null ? "" : q.get("params"));
		rec.addProperty("time", fmt(System.currentTimeMillis()));
		sentCommands.add(GSON.toJson(rec));
		JsonObject o = rec.deepCopy();
		o.addProperty("success", true);
		return GSON.toJson(o);
	}

	// ---------------------------------------------------------------- other HTTP services
	/** ADAS 统计：按报警类型（alarmStr/alarmCount）或按车辆（vid/vname/count）。 */
	private static String adas(Req q, boolean byType) {
		SimpleDateFormat f = new SimpleDateFormat(TF);
		long b, e;
		try {
			b = f.parse(q.get("btime")).getTime();
			e = f.parse(q.get("etime")).getTime();
		} catch (Exception ex) {
			return err(4);
		}
		Set<Integer> vids = new LinkedHashSet<Integer>();
		String ids = q.get("vhcids") == null ? "" : q.get("vhcids").replace("(", "").replace(")", "");
		for (String s : ids.split(",")) if (intOf(s.trim()) != null) vids.add(intOf(s.trim()));
		String type = q.get("type") == null ? "" : q.get("type");
		Map<Object, Integer> counts = new LinkedHashMap<Object, Integer>();
		int total = 0;
		for (Object[] a : alarms) {
			long t = (Long) a[2];
			if (!vids.contains(a[0]) || t < b || t > e || (!type.isEmpty() && !type.equals(a[1]))) continue;
			Object k = byType ? a[1] : a[0];
			counts.put(k, (counts.containsKey(k) ? counts.get(k) : 0) + 1);
			total++;
		}
		List<Map.Entry<Object, Integer>> es = new ArrayList<Map.Entry<Object, Integer>>(counts.entrySet());
		es.sort((x, y) -> y.getValue() - x.getValue());
		JsonArray list = new JsonArray();
		for (Map.Entry<Object, Integer> en : es) {
			JsonObject r = new JsonObject();
			if (byType) {
				r.addProperty("alarmStr", (String) en.getKey());
				r.addProperty("alarmCount", en.getValue());
			} else {
				r.addProperty("vid", (Integer) en.getKey());
				r.addProperty("vname", str(vhcs.get(en.getKey()), "name"));
				r.addProperty("count", en.getValue());
			}
			list.add(r);
		}
		JsonObject o = new JsonObject();
		o.addProperty("count", total);
		o.add("listData", list);
		return GSON.toJson(o);
	}

	/** 照片上传（imei、mobile、image）：保存为该 GPRS 号码车辆的一张新照片。 */
	private static String upload(Req q) {
		byte[] img = q.files.get("image");
		boolean got = img != null && img.length > 0;
		if (got) {
			for (JsonObject v : vhcs.values()) {
				if (!str(v, "gprs").equals(q.get("imei"))) continue;
				int max = 0;
				for (JsonObject p : photos) max = Math.max(max, p.get("id").getAsInt());
				JsonObject p = new JsonObject();
				p.addProperty("id", max + 1);
				p.addProperty("vid", v.get("id").getAsInt());
				p.addProperty("lat", round6(v.get("lat").getAsDouble() + v.get("lat_xz").getAsDouble()));
				p.addProperty("lng", round6(v.get("lng").getAsDouble() + v.get("lng_xz").getAsDouble()));
				p.addProperty("time", fmt(System.currentTimeMillis()));
				photos.add(p);
			}
		}
		return "{\"flag\":" + got + "}";
	}

	/** SIM 卡服务：该号码的卡的流量（KB）和到期时间。 */
	private static String card(Req q) {
		String mobile = q.get("mobile");
		JsonObject k = mobile == null ? null : cards.get(mobile.trim());
		JsonObject o = new JsonObject();
		o.addProperty("flag", k != null);
		if (k == null) {
			o.addProperty("error", mobile == null || mobile.trim().isEmpty() ? "卡号为空" : "未查询到该卡信息");
		} else {
			JsonObject r = new JsonObject();
			r.addProperty("mobile", k.get("mobile").getAsString());
			r.addProperty("defaultGprsCount", k.get("defaultGprsCount").getAsInt());
			r.addProperty("gprs", k.get("gprs").getAsInt());
			r.addProperty("expireTime", k.get("expireTime").getAsString());
			o.add("result", r);
		}
		return GSON.toJson(o);
	}

	// ---------------------------------------------------------------- video
	/** 读取 "*ex,requestvideo,<gprs>,<channel>,<ip>,<port>#"，以生成的 H.264 式 NAL 单元应答，
	 *  即直播流：帧不断重复，直到客户端关闭（最多 8 秒）。 */
	private static void video(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(5000);
			InputStream in = sock.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int c; (c = in.read()) >= 0 && line.size() < 512; ) {
				line.write(c);
				if (c == '#') break;
			}
			String req = new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
			videoRequests.add(req);
			String[] p = req.replace("#", "").split(",");
			if (p.length < 4 || !"*ex".equalsIgnoreCase(p[0]) || !"requestvideo".equalsIgnoreCase(p[1])) return;
			Random rnd = new Random((p[2] + "," + p[3]).hashCode());
			OutputStream os = sock.getOutputStream();
			int[][] nals = {{0x67, 12}, {0x68, 4}, {0x65, 1600}, {0x41, 420}, {0x41, 380}, {0x41, 460}, {0x41, 350},
					{0x67, 12}, {0x68, 4}, {0x65, 1500}, {0x41, 400}};
			long end = System.currentTimeMillis() + 8000;
			while (System.currentTimeMillis() < end) {
				for (int[] n : nals) {
					byte[] unit = new byte[5 + n[1]];
					unit[3] = 1;
					unit[4] = (byte) n[0];
					for (int i = 5; i < unit.length; i++) unit[i] = (byte) (1 + rnd.nextInt(255)); // no zero: no false start code
					os.write(unit);
					os.flush();
					Thread.sleep(40);
				}
			}
		} catch (Exception ignored) {
		}
	}

	// ---------------------------------------------------------------- helpers
	private static String ok(JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.add("data", data);
		o.addProperty("timestamp", System.currentTimeMillis());
		return GSON.toJson(o);
	}

	private static String err(int type) {
		return "{\"success\":false,\"errorType\":" + type + "}";
	}

	private static String str(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	private static Integer intOf(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double dbl(String s, double d) {
		try {
			return s == null ? d : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return d;
		}
	}

	private static double round6(double d) {
		return Math.round(d * 1e6) / 1e6;
	}

	private static String fmt(long t) {
		return new SimpleDateFormat(TF).format(new Date(t));
	}
}
