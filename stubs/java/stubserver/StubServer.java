/*
 * Stand-in for the app's own server and for the Qianmi billing gateway, neither of which can be had here.
 * - the app's server: the calls UserDao makes under /YouHuiBao/Iphone/<method> (answers in the JSON the
 *   entity classes read), the web pay pages, and the images the data names under /YouHuiBao/... (banners
 *   under /api/..., as MainActivity asks for them);
 * - Qianmi (gw.api.qianmi.com): /api?method=...&sign=..., the sign checked like QianmiFeeUtils makes it;
 * - the SMS gateway: each verification code is printed to System.out.
 * One JDK HttpServer bound to 127.0.0.1. State is seeded from /stubserver-seed.json (stubs/data) and then
 * lives in memory. Needs only the JDK, Gson and QianmiFeeUtils at run time.
 * Start: StubServer.start(0) in a test, or `java -cp <classes>:<gson.jar>:stubs/data stubserver.StubServer [port]`,
 * then point the app at it with -Doil.server=http://127.0.0.1:PORT.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talmevo.oilpreferentialtreasure.qianmi.QianmiFeeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** The app's server and the Qianmi gateway, in memory. See the file comment. */
public class StubServer {
	private static final String APP = "/YouHuiBao/Iphone/", IMAGES = "/YouHuiBao";
	private static final int PAGE = 10;
	/** The fields of UserEntity that the server sends (never the password). */
	private static final String[] USER_KEYS = {"id", "cardNumber", "sex", "phone", "nickname", "age", "realName",
			"address", "headImage", "drivingLicense", "createtime", "oilCard", "balance", "areaId", "type",
			"invitCode", "defaultCode"};
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Random random = new Random();
	private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	// state
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final Map<String, String> provinces = new LinkedHashMap<>(); // id -> name
	private final Map<String, Map<String, String>> cities = new LinkedHashMap<>(); // id -> id, cityName, provinceId
	private final Map<String, Map<String, String>> areas = new LinkedHashMap<>(); // id -> id, areaName, cityId
	private final Map<String, List<Map<String, String>>> fines = new LinkedHashMap<>(); // car|engine|chassis -> fines
	private final Map<String, String> operators = new HashMap<>(); // number prefix -> operator
	private final List<Map<String, String>> stations, banners, earnings, phoneItems, gameItems, fineItems;
	private final Map<String, String> wechat, codes = new HashMap<>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	private final List<Map<String, String>> feedbacks = new ArrayList<>(), reissues = new ArrayList<>(), bills = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Set<String> online = new HashSet<>();
	private long nextUserId, nextCard;
	private int nextBill = 1, nextUpload = 1;
	private String lastOrderNo;

	private StubServer(int port) throws IOException {
		JsonObject seed = JsonParser.parseReader(seed()).getAsJsonObject();
		wechat = strings(seed.getAsJsonObject("wechat"));
		for (JsonElement p : seed.getAsJsonArray("provinces")) {
			JsonObject province = p.getAsJsonObject();
			provinces.put(str(province, "id"), str(province, "provinceName"));
			for (JsonElement c : province.getAsJsonArray("cities")) {
				Map<String, String> city = strings(c.getAsJsonObject());
				city.put("provinceId", str(province, "id"));
				cities.put(city.get("id"), city);
				for (JsonElement a : c.getAsJsonObject().getAsJsonArray("areas")) {
					Map<String, String> area = strings(a.getAsJsonObject());
					area.put("cityId", city.get("id"));
					areas.put(area.get("id"), area);
				}
			}
		}
		for (Map<String, String> u : list(seed, "users")) {
			users.put(u.get("id"), u);
			nextUserId = Math.max(nextUserId, Long.parseLong(u.get("id")) + 1);
			nextCard = Math.max(nextCard, Long.parseLong(u.get("cardNumber")) + 1);
		}
		earnings = list(seed, "earnings");
		for (Map<String, String> e : earnings) {
			if (e.containsKey("daysAgo")) {
				e.put("createtime", time.format(new Date(System.currentTimeMillis() - Long.parseLong(e.remove("daysAgo")) * 86400000L)));
			}
		}
		stations = list(seed, "stations");
		banners = list(seed, "banners");
		for (JsonElement c : seed.getAsJsonArray("cars")) {
			JsonObject car = c.getAsJsonObject();
			fines.put(carKey(str(car, "carNumber"), str(car, "engineNumber"), str(car, "chassisNumber")), list(car, "fines"));
		}
		JsonObject qianmi = seed.getAsJsonObject("qianmi");
		for (Map.Entry<String, JsonElement> op : qianmi.getAsJsonObject("operators").entrySet()) {
			for (JsonElement prefix : op.getValue().getAsJsonArray()) {
				operators.put(prefix.getAsString(), op.getKey());
			}
		}
		phoneItems = list(qianmi, "phoneItems");
		gameItems = list(qianmi, "gameItems");
		fineItems = list(qianmi, "fineItems");

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free one). */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT, the value for the oil.server property. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Test hook, only tests call it: marks a pay order paid, by its order number or its WeChat prepayid. */
	public synchronized boolean markPaid(String orderNoOrPrepayId) {
		for (Map<String, String> o : orders.values()) {
			if (o.get("orderNo").equals(orderNoOrPrepayId) || orderNoOrPrepayId.equals(o.get("prepayid"))) {
				o.put("paid", "1");
				return true;
			}
		}
		return false;
	}

	/** Test hook, only tests call it: the last verification code sent to this phone (null when none is pending). */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Test hook, only tests call it: the number of the last pay order recorded. */
	public synchronized String lastOrderNo() {
		return lastOrderNo;
	}

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("StubServer on " + server.getBaseUrl() + "  (run the app with -Doil.server=" + server.getBaseUrl() + ")");
	}

	// ---------------------------------------------------------------- HTTP

	private static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, Object> p = params(ex);
			synchronized (this) {
				if (path.startsWith(APP)) {
					reply = app(path.substring(APP.length()), p);
				} else if (path.equals("/api")) {
					reply = qianmi(p);
				} else if (path.startsWith(IMAGES + "/") || path.startsWith("/api/")) {
					reply = image(path.substring(path.indexOf('/', 1)));
				} else {
					reply = null;
				}
			}
			if (reply == null) {
				reply = new Reply(404, "text/plain; charset=utf-8", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/** Query parameters, then a POST body: url-encoded or multipart (file parts as byte[]). */
	private static Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> p = new LinkedHashMap<>();
		decode(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
			multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), p);
		} else if (body.length > 0) {
			decode(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void decode(String query, Map<String, Object> p) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, byte[] boundary, Map<String, Object> p) {
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersStart = start + boundary.length + 2; // skip CRLF (or "--" at the end)
			int next = indexOf(body, boundary, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (headersEnd > 0 && headersEnd < next) {
				String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
				byte[] value = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
				String name = attribute(headers, "name");
				if (name != null) {
					p.put(name, attribute(headers, "filename") != null ? value : new String(value, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		for (String part : headers.split(";|\r\n")) {
			part = part.trim();
			if (part.startsWith(name + "=")) {
				return part.substring(name.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Reply json(int code, Object value) {
		return new Reply(code, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply json(Object value) {
		return json(200, value);
	}

	private static Reply status(String status) {
		return json(map("status", status));
	}

	/** A map from key, value pairs. */
	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private static String s(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v instanceof String ? (String) v : "";
	}

	private static byte[] file(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v instanceof byte[] && ((byte[]) v).length > 0 ? (byte[]) v : null;
	}

	// ---------------------------------------------------------------- the app's server

	private Reply app(String method, Map<String, Object> p) throws Exception {
		Map<String, String> u = users.get(s(p, "userId"));
		switch (method) {
			case "login": {
				Map<String, String> found = userBy("cardNumber", s(p, "cardNumber"));
				if (found == null || !found.get("password").equals(s(p, "password"))) {
					return status("-1");
				}
				online.add(found.get("id"));
				return json(user(found, "0"));
			}
			case "getUser":
				return u == null ? status("0") : json(user(u, "1"));
			case "editUser":
				return status(editUser(u, p));
			case "loginOut":
				if (u == null) {
					return status("0");
				}
				online.remove(u.get("id"));
				return status("1");
			case "feedBack":
				if (u == null || s(p, "content").trim().isEmpty()) {
					return status("0");
				}
				feedbacks.add(strings(map("userId", u.get("id"), "content", s(p, "content"), "createtime", now())));
				return status("1");
			case "updatePassword":
				if (u == null || s(p, "newPassword").isEmpty()) {
					return status("0");
				}
				if (!u.get("password").equals(s(p, "oldPassword"))) {
					return status("-1");
				}
				u.put("password", s(p, "newPassword"));
				return status("1");
			case "getFindPwVerify":
				return status(userBy("phone", s(p, "phone")) == null ? "0" : sendCode(s(p, "phone")));
			case "getRegisterVerify":
				return status(sendCode(s(p, "phone")));
			case "forgotPw": {
				Map<String, String> found = userBy("phone", s(p, "phone"));
				if (found == null || s(p, "password").isEmpty()) {
					return status("0");
				}
				if (!checkCode(s(p, "phone"), s(p, "verify"))) {
					return status("-1");
				}
				found.put("password", s(p, "password"));
				return status("1");
			}
			case "registerPersional":
			case "registerCompany":
				return register(method.equals("registerCompany"), p);
			case "lostCard":
				if (u == null || s(p, "address").isEmpty() || s(p, "phone").isEmpty()) {
					return status("0");
				}
				if (!checkCode(s(p, "phone"), s(p, "verify"))) {
					return status("-1");
				}
				reissues.add(strings(map("userId", u.get("id"), "address", s(p, "address"), "phone", s(p, "phone"), "createtime", now())));
				return json(map("status", "1", "userInfoId", u.get("id")));
			case "getCity": {
				List<Map<String, String>> result = new ArrayList<>();
				for (Map<String, String> c : cities.values()) {
					if (c.get("provinceId").equals(s(p, "provinceId"))) {
						result.add(strings(map("id", c.get("id"), "cityName", c.get("cityName"))));
					}
				}
				return provinces.containsKey(s(p, "provinceId")) ? json(map("status", "1", "result", result)) : status("0");
			}
			case "getArea": {
				List<Map<String, String>> result = new ArrayList<>();
				for (Map<String, String> a : areas.values()) {
					if (a.get("cityId").equals(s(p, "cityId"))) {
						result.add(strings(map("id", a.get("id"), "areaName", a.get("areaName"))));
					}
				}
				return cities.containsKey(s(p, "cityId")) ? json(map("status", "1", "result", result)) : status("0");
			}
			case "getBanner":
				return json(map("status", "1", "result", banners));
			case "getServiceStations":
				return stations(p);
			case "getDisRateMoney":
				return disRateMoney(u, s(p, "year"), s(p, "month"));
			case "getOneLevel":
			case "getTwoLevel": {
				if (u == null) {
					return status("0");
				}
				List<Map<String, String>> result = new ArrayList<>();
				for (Map<String, String> m : members(u.get("id"), method.equals("getOneLevel") ? 1 : 2)) {
					result.add(strings(map("disId", m.get("id"), "headImage", m.get("headImage"),
							"nickName", m.get("nickname").isEmpty() ? m.get("realName") : m.get("nickname"),
							"sumPrice", money(sum(ordersOf(m.get("id")))))));
				}
				return json(map("status", "1", "result", result));
			}
			case "getDisOrderList":
				return orderList(u, p);
			case "getTrafficFineInfo": {
				List<Map<String, String>> found = fines.get(carKey(s(p, "carNumber"), s(p, "engineNumber"), s(p, "chassisNumber")));
				return found == null ? status("0") : json(map("status", "1", "result", found));
			}
			case "weiChatPay":
				return pay("oilCard", "油卡充值", s(p, "money"), s(p, "oilCard"), "", "weixin", "");
			case "aliPay":
				return pay("oilCard", "油卡充值", s(p, "money"), s(p, "oilCard"), "", "alipay", s(p, "orderNo"));
			case "openCardPay":
				return pay("openCard", "开卡支付", s(p, "orderPrice"), s(p, "userInfoId"), s(p, "userInfoId"), s(p, "payType"), s(p, "orderNo"));
			case "phonePay":
				return pay("phone", "话费充值", s(p, "orderPrice"), s(p, "phone"), s(p, "userId"), s(p, "payType"), s(p, "orderNo"));
			case "gamePay":
				return pay("game", "游戏卡充值", s(p, "orderPrice"), s(p, "gameNum"), s(p, "userId"), s(p, "payType"), s(p, "orderNo"));
			case "drivingLicense":
				return pay("fine", "违章缴费", s(p, "orderPrice"), s(p, "carNumber"), s(p, "userId"), s(p, "payType"), s(p, "orderNo"));
			default:
				return null;
		}
	}

	/** UserEntity JSON: the stored fields plus the names of its area, city and province. */
	private Map<String, Object> user(Map<String, String> u, String status) {
		Map<String, Object> out = map("status", status);
		for (String key : USER_KEYS) {
			out.put(key, u.get(key));
		}
		out.put("oil_card", u.get("oilCard"));
		Map<String, String> area = areas.get(u.get("areaId"));
		if (area != null) {
			Map<String, String> city = cities.get(area.get("cityId"));
			out.putAll(map("areaName", area.get("areaName"), "cityId", city.get("id"), "cityName", city.get("cityName"),
					"provinceId", city.get("provinceId"), "provinceName", provinces.get(city.get("provinceId"))));
		}
		return out;
	}

	private Map<String, String> userBy(String field, String value) {
		for (Map<String, String> u : users.values()) {
			if (!value.isEmpty() && value.equals(u.get(field))) {
				return u;
			}
		}
		return null;
	}

	/** Issues a code for a mobile number and "sends" it (prints it): "1", or "0" for a bad number. */
	private String sendCode(String phone) {
		if (!phone.matches("1\\d{10}")) {
			return "0";
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[SMS stand-in] verification code for " + phone + ": " + code);
		return "1";
	}

	/** True when the code is the one sent to the phone; a right code is used up. */
	private boolean checkCode(String phone, String code) {
		boolean ok = !code.isEmpty() && code.equals(codes.get(phone));
		if (ok) {
			codes.remove(phone);
		}
		return ok;
	}

	private String editUser(Map<String, String> u, Map<String, Object> p) {
		if (u == null || (!s(p, "areaId").isEmpty() && !areas.containsKey(s(p, "areaId")))) {
			return "0";
		}
		byte[] head = file(p, "headImage");
		if ("1".equals(s(p, "headerEdited")) && head == null) {
			return "0";
		}
		for (String key : new String[] {"age", "sex", "nickname", "address", "areaId"}) {
			if (p.get(key) instanceof String && !(key.equals("areaId") && s(p, key).isEmpty())) {
				u.put(key, s(p, key));
			}
		}
		if (head != null) {
			u.put("headImage", upload("/upload/head/" + u.get("id") + "_" + nextUpload++ + ".jpg", head));
		}
		return "1";
	}

	/** Personal (invitation code, identity photo) or company (recommendation code, five photos) registration. */
	private Reply register(boolean company, Map<String, Object> p) {
		String phone = s(p, "phone");
		Map<String, String> inviter = userBy("invitCode", s(p, company ? "recommendCode" : "invitCode"));
		String name = s(p, company ? "companyName" : "realName");
		String[] photos = company ? new String[] {"businessLicense", "organization", "taxRegister", "account", "prints"}
				: new String[] {"identify"};
		boolean complete = inviter != null && !name.isEmpty() && phone.matches("1\\d{10}") && userBy("phone", phone) == null
				&& areas.containsKey(s(p, "areaId")) && !s(p, "address").isEmpty()
				&& (!company || s(p, "subCount").matches("[1-9]\\d{0,3}"));
		for (String photo : photos) {
			complete &= file(p, photo) != null;
		}
		if (!complete) {
			return status("0");
		}
		if (!checkCode(phone, s(p, "verify"))) {
			return status("-1");
		}
		String id = String.valueOf(nextUserId++);
		Map<String, String> u = strings(map("id", id, "cardNumber", String.valueOf(nextCard++),
				"password", String.format("%06d", random.nextInt(1000000)), "phone", phone, "invitCode", "YHB" + id,
				"inviterId", inviter.get("id"), "defaultCode", Long.toHexString(random.nextLong()).substring(0, 8),
				"nickname", name, "realName", name, "sex", company ? "" : s(p, "sex"), "age", "", "address", s(p, "address"),
				"areaId", s(p, "areaId"), "oilCard", "", "balance", "0.00", "drivingLicense", "", "headImage", "",
				"type", company ? "2" : "1", "subCount", s(p, "subCount"), "createtime", now()));
		for (String photo : photos) {
			u.put(photo, upload("/upload/" + photo + "/" + id + ".jpg", file(p, photo)));
		}
		users.put(id, u);
		System.out.println("[card] registered user " + id + ": card number " + u.get("cardNumber") + ", password " + u.get("password"));
		return json(map("status", "1", "userInfoId", id));
	}

	/** Stations by distance (metres) from the point asked, PAGE a page; distance > 0 limits the radius. */
	private Reply stations(Map<String, Object> p) {
		double lat, lng;
		int pageNo, radius;
		try {
			lat = Double.parseDouble(s(p, "latitude"));
			lng = Double.parseDouble(s(p, "longitude"));
			pageNo = Math.max(1, Integer.parseInt(s(p, "pageNo")));
			radius = s(p, "distance").isEmpty() ? 0 : Integer.parseInt(s(p, "distance"));
		} catch (NumberFormatException e) {
			return status("0");
		}
		List<Map<String, String>> near = new ArrayList<>();
		for (Map<String, String> st : stations) {
			double d = metres(lat, lng, Double.parseDouble(st.get("latitude")), Double.parseDouble(st.get("longitude")));
			if (radius <= 0 || d <= radius) {
				Map<String, String> copy = new LinkedHashMap<>(st);
				copy.put("distance", String.format(Locale.US, "%.4f", d));
				near.add(copy);
			}
		}
		near.sort(Comparator.comparingDouble(st -> Double.parseDouble(st.get("distance"))));
		return page(map("status", "1"), near, pageNo);
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Adds "result" (page pageNo of rows) and "isMore" ("1"/"0"). */
	private static Reply page(Map<String, Object> out, List<Map<String, String>> rows, int pageNo) {
		int from = Math.min(rows.size(), (pageNo - 1) * PAGE), to = Math.min(rows.size(), from + PAGE);
		out.put("isMore", to < rows.size() ? "1" : "0");
		out.put("result", rows.subList(from, to));
		return json(out);
	}

	/** Members of level 1 (invited by the user) or level 2 (invited by a level-1 member). */
	private List<Map<String, String>> members(String id, int level) {
		List<Map<String, String>> result = new ArrayList<>();
		for (Map<String, String> m : users.values()) {
			if (level(id, m.get("id")) == level) {
				result.add(m);
			}
		}
		return result;
	}

	/** 1 or 2 when member is that level below root in the invitation tree, else 0. */
	private int level(String root, String member) {
		Map<String, String> m = users.get(member);
		if (m == null || m.get("inviterId").isEmpty()) {
			return 0;
		}
		if (m.get("inviterId").equals(root)) {
			return 1;
		}
		Map<String, String> inviter = users.get(m.get("inviterId"));
		return inviter != null && root.equals(inviter.get("inviterId")) ? 2 : 0;
	}

	/** The earnings orders a member placed, newest first. */
	private List<Map<String, String>> ordersOf(String member) {
		List<Map<String, String>> result = new ArrayList<>();
		for (Map<String, String> e : earnings) {
			if (e.get("userId").equals(member)) {
				result.add(e);
			}
		}
		result.sort((a, b) -> b.get("createtime").compareTo(a.get("createtime")));
		return result;
	}

	/** The earnings orders of the user's level-1 and level-2 members, newest first. */
	private List<Map<String, String>> downlineOrders(String id) {
		List<Map<String, String>> result = new ArrayList<>();
		for (Map<String, String> e : earnings) {
			if (level(id, e.get("userId")) > 0) {
				result.add(e);
			}
		}
		result.sort((a, b) -> b.get("createtime").compareTo(a.get("createtime")));
		return result;
	}

	private static double sum(List<Map<String, String>> rows) {
		double total = 0;
		for (Map<String, String> r : rows) {
			total += Double.parseDouble(r.get("orderPrice"));
		}
		return total;
	}

	/** Earnings as the server keeps them, with four decimals; the screens cut them to two. */
	private static String money(double value) {
		return String.format(Locale.US, "%.4f", value);
	}

	/** Total earnings, the sum of the month asked (this month when none), and the member counts. */
	private Reply disRateMoney(Map<String, String> u, String year, String month) {
		Calendar now = Calendar.getInstance();
		int y, m;
		try {
			y = year.isEmpty() ? now.get(Calendar.YEAR) : Integer.parseInt(year);
			m = month.isEmpty() ? now.get(Calendar.MONTH) + 1 : Integer.parseInt(month);
		} catch (NumberFormatException e) {
			return status("0");
		}
		if (u == null || m < 1 || m > 12) {
			return status("0");
		}
		List<Map<String, String>> all = downlineOrders(u.get("id")), inMonth = new ArrayList<>();
		String prefix = String.format("%04d-%02d", y, m);
		for (Map<String, String> e : all) {
			if (e.get("createtime").startsWith(prefix)) {
				inMonth.add(e);
			}
		}
		return json(map("status", "1", "accountMoney", money(sum(all)), "monthMoney", money(sum(inMonth)),
				"levelOne", String.valueOf(members(u.get("id"), 1).size()),
				"levelTwo", String.valueOf(members(u.get("id"), 2).size())));
	}

	/**
	 * Earnings orders, paged. The asker is the owner of defaultCode (or the user asked for): for himself the
	 * orders of all his level-1 and level-2 members, for one of his members that member's own orders.
	 */
	private Reply orderList(Map<String, String> u, Map<String, Object> p) {
		Map<String, String> asker = userBy("defaultCode", s(p, "defaultCode"));
		int pageNo;
		try {
			pageNo = Math.max(1, Integer.parseInt(s(p, "pageNo")));
		} catch (NumberFormatException e) {
			return status("0");
		}
		if (u == null) {
			return status("0");
		}
		String root = asker == null ? u.get("id") : asker.get("id");
		List<Map<String, String>> chosen;
		if (root.equals(u.get("id"))) {
			chosen = downlineOrders(root);
		} else if (level(root, u.get("id")) > 0) {
			chosen = ordersOf(u.get("id"));
		} else {
			return status("0");
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> e : chosen) {
			Map<String, String> buyer = users.get(e.get("userId"));
			rows.add(strings(map("orderId", e.get("orderId"), "contactName", buyer.get("realName"),
					"orderPrice", e.get("orderPrice"), "level", level(root, buyer.get("id")) == 1 ? "一级" : "二级",
					"createtime", e.get("createtime"))));
		}
		return page(map("status", "1", "accountPrice", money(sum(chosen))), rows, pageNo);
	}

	/**
	 * A pay order. payType "weixin": a new order answered with orderPay (the seven fields WeChat needs, signed).
	 * Otherwise the web pay page of the order orderNo (recorded on first sight): 充值成功! only once it is paid.
	 */
	private Reply pay(String kind, String subject, String amount, String target, String userId, String payType, String orderNo)
			throws Exception {
		boolean weixin = "weixin".equals(payType);
		Map<String, String> order = weixin || orderNo.isEmpty() ? null : orders.get(orderNo);
		if (order == null) {
			boolean valid = amount.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(amount) > 0
					&& (kind.equals("openCard") ? target.isEmpty() || users.containsKey(target) : !target.isEmpty());
			if (!valid || (!weixin && orderNo.isEmpty())) {
				return weixin ? status("0") : html("<p>订单信息有误，无法支付</p>");
			}
			String no = weixin ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%06d", random.nextInt(1000000)) : orderNo;
			order = strings(map("orderNo", no, "kind", kind, "subject", subject, "amount", amount, "target", target,
					"userId", userId, "payType", weixin ? "weixin" : "alipay", "paid", "0", "createtime", now()));
			orders.put(no, order);
			lastOrderNo = no;
		}
		if (!weixin) {
			return html("<p>订单号：" + order.get("orderNo") + "</p><p>" + order.get("subject") + "：" + order.get("target")
					+ "</p><p>金额：" + order.get("amount") + "元</p>"
					+ ("1".equals(order.get("paid")) ? "<h3>充值成功!</h3>" : "<h3>等待付款</h3><p>订单尚未付款</p>"));
		}
		// A real prepay id is issued by WeChat in answer to a unified order request made by the
		// merchant's server; this one is built locally from the order number, and no request is
		// sent to WeChat.
		String prepayId = "wx" + order.get("orderNo");
		order.put("prepayid", prepayId);
		Map<String, String> orderPay = new TreeMap<>();
		orderPay.put("appid", wechat.get("appid"));
		orderPay.put("partnerid", wechat.get("partnerid"));
		orderPay.put("prepayid", prepayId);
		orderPay.put("package", "Sign=WXPay");
		orderPay.put("noncestr", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
		orderPay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : orderPay.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		text.append("key=").append(wechat.get("key"));
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
			sign.append(String.format("%02X", b));
		}
		orderPay.put("sign", sign.toString());
		return json(map("status", "1", "orderNo", order.get("orderNo"), "orderPay", orderPay));
	}

	private static Reply html(String content) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body>" + content + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- Qianmi

	private Reply qianmi(Map<String, Object> p) throws IOException {
		String method = s(p, "method");
		String[] own;
		String expected;
		switch (method) {
			case QianmiFeeUtils.PHONE_GET_ITEM_INFO:
				own = new String[] {"mobileNo", "rechargeAmount"};
				expected = QianmiFeeUtils.getItemInfoSign(s(p, "mobileNo"), s(p, "rechargeAmount"), method);
				break;
			case QianmiFeeUtils.PHONE_CREATE_BILL:
				own = new String[] {"itemId", "mobileNo", "rechargeAmount"};
				expected = QianmiFeeUtils.getCreateBillSign(s(p, "itemId"), s(p, "mobileNo"), s(p, "rechargeAmount"), method);
				break;
			case QianmiFeeUtils.ILLEGAL_ITEM_LIST:
			case QianmiFeeUtils.GAME_ITEM_LIST:
				own = new String[0];
				expected = QianmiFeeUtils.getIllegalListSign(method);
				break;
			case QianmiFeeUtils.ILLEGAL_CREATE_BILL:
				own = new String[] {"carNo", "carType", "delayFee", "engineId", "fineFee", "fineNo", "itemId", "proxyFee", "unique"};
				expected = QianmiFeeUtils.getIllegalOrderSign(method, s(p, "carNo"), s(p, "carType"), s(p, "delayFee"),
						s(p, "engineId"), s(p, "fineFee"), s(p, "fineNo"), s(p, "itemId"), s(p, "proxyFee"), s(p, "unique"));
				break;
			case QianmiFeeUtils.GAME_CREATE_BILL:
				own = new String[] {"itemId", "itemNum", "rechargeAccount"};
				expected = QianmiFeeUtils.getGameOrderSign(method, s(p, "itemId"), s(p, "rechargeAccount"));
				break;
			default:
				return qianmiError(400, "22", "Invalid method " + method);
		}
		// the signing helpers fix access_token, appKey, format, v (and itemNum): the request must carry exactly them
		Set<String> signed = new HashSet<>(Arrays.asList("access_token", "appKey", "format", "method", "v"));
		signed.addAll(Arrays.asList(own));
		Set<String> received = new HashSet<>(p.keySet());
		received.remove("sign");
		if (!received.equals(signed) || !QianmiFeeUtils.ACCESS_TOKEN.equals(s(p, "access_token"))
				|| !QianmiFeeUtils.APP_KEY.equals(s(p, "appKey")) || !"json".equals(s(p, "format")) || !"1.1".equals(s(p, "v"))
				|| (p.containsKey("itemNum") && !"1".equals(s(p, "itemNum"))) || !expected.equals(s(p, "sign"))) {
			return qianmiError(403, "25", "Invalid signature");
		}
		switch (method) {
			case QianmiFeeUtils.PHONE_GET_ITEM_INFO: {
				Map<String, String> item = phoneItem(s(p, "mobileNo"), s(p, "rechargeAmount"));
				return item == null ? json(map("status", "0", "error_response", map("code", "item_not_found", "msg", "没有该面值的商品")))
						: json(map("status", "1", "data", item));
			}
			case QianmiFeeUtils.PHONE_CREATE_BILL: {
				Map<String, String> item = phoneItem(s(p, "mobileNo"), s(p, "rechargeAmount"));
				if (item == null || !item.get("itemId").equals(s(p, "itemId"))) {
					return json(map("status", "0", "error_response", map("code", "item_not_match", "msg", "商品与号码或面值不符")));
				}
				return json(map("status", "1", "data", bill(item, s(p, "mobileNo"), s(p, "rechargeAmount"), map())));
			}
			case QianmiFeeUtils.GAME_ITEM_LIST:
				return itemList(gameItems);
			case QianmiFeeUtils.ILLEGAL_ITEM_LIST:
				return itemList(fineItems);
			case QianmiFeeUtils.GAME_CREATE_BILL: {
				Map<String, String> item = byId(gameItems, s(p, "itemId"));
				String price = item == null ? "" : item.get("itemName").replaceAll("\\D", "");
				if (item == null || s(p, "rechargeAccount").trim().isEmpty()) {
					return qianmiError(400, "item_not_found", "没有该商品或充值账号为空");
				}
				return json(map("orderDetailInfo", bill(item, s(p, "rechargeAccount"), price, map("itemNum", "1"))));
			}
			default: { // ILLEGAL_CREATE_BILL
				Map<String, String> item = byId(fineItems, s(p, "itemId")), fine = null;
				for (Map.Entry<String, List<Map<String, String>>> car : fines.entrySet()) {
					if (car.getKey().startsWith(s(p, "carNo").trim().toUpperCase(Locale.ROOT) + "|")) {
						fine = byField(car.getValue(), "fineNo", s(p, "fineNo"));
					}
				}
				if (item == null || fine == null || !fine.get("unique").equals(s(p, "unique")) || !"1".equals(fine.get("canPay"))
						|| !fine.get("fineFee").equals(s(p, "fineFee")) || !fine.get("fineLes").equals(s(p, "delayFee"))) {
					return qianmiError(400, "fine_not_found", "违章信息不符或不可代办");
				}
				double total = Double.parseDouble(s(p, "fineFee")) + Double.parseDouble(s(p, "delayFee")) + Double.parseDouble(s(p, "proxyFee"));
				return json(map("orderDetailInfo", bill(item, s(p, "carNo"), String.format(Locale.US, "%.2f", total), map("fineNo", s(p, "fineNo"),
						"fineFee", s(p, "fineFee"), "delayFee", s(p, "delayFee"), "proxyFee", s(p, "proxyFee"), "carType", s(p, "carType")))));
			}
		}
	}

	/** The phone item of the number's operator for that amount, or null. */
	private Map<String, String> phoneItem(String mobileNo, String amount) {
		String operator = mobileNo.matches("1\\d{10}") ? operators.get(mobileNo.substring(0, 3)) : null;
		for (Map<String, String> item : phoneItems) {
			if (item.get("operator").equals(operator) && item.get("rechargeAmount").equals(amount)) {
				return item;
			}
		}
		return null;
	}

	/** Records a bill (createBill) and returns it. */
	private Map<String, String> bill(Map<String, String> item, String account, String amount, Map<String, Object> extra) {
		Map<String, Object> b = map("billId", "QM" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%05d", nextBill++),
				"itemId", item.get("itemId"), "itemName", item.get("itemName"), "rechargeAccount", account,
				"saleAmount", amount, "rechargeState", "0", "orderTime", now());
		b.putAll(extra);
		Map<String, String> bill = strings(b);
		bills.add(bill);
		return bill;
	}

	private static Reply itemList(List<Map<String, String>> items) {
		return json(map("admin_item_response", map("items", map("item", items), "total_results", String.valueOf(items.size()))));
	}

	private static Reply qianmiError(int code, String errorCode, String message) {
		return json(code, map("status", "0", "error_response", map("code", errorCode, "msg", message)));
	}

	private static Map<String, String> byId(List<Map<String, String>> rows, String id) {
		return byField(rows, "itemId", id);
	}

	private static Map<String, String> byField(List<Map<String, String>> rows, String field, String value) {
		for (Map<String, String> r : rows) {
			if (value.equals(r.get(field))) {
				return r;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- images

	/** An uploaded photo, or a small generated PNG for an image path the data names, else null (404). */
	private Reply image(String name) {
		byte[] uploaded = uploads.get(name);
		if (uploaded != null) {
			return new Reply(200, "image/jpeg", uploaded);
		}
		boolean named = false;
		for (Map<String, String> b : banners) {
			named |= name.equals(b.get("image"));
		}
		for (Map<String, String> st : stations) {
			named |= name.equals(st.get("stationImage"));
		}
		for (Map<String, String> u : users.values()) {
			named |= name.equals(u.get("headImage"));
		}
		return named ? new Reply(200, "image/png", png(name.hashCode() & 0xFFFFFF)) : null;
	}

	private String upload(String path, byte[] data) {
		uploads.put(path, data);
		return path;
	}

	/** An 8x8 PNG of one colour. */
	static byte[] png(int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < 8; y++) {
				raw.write(0);
				for (int x = 0; x < 8; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw.toByteArray());
			deflater.finish();
			byte[] buffer = new byte[512];
			int length = deflater.deflate(buffer);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(out, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
			chunk(out, "IDAT", Arrays.copyOf(buffer, length));
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// ---------------------------------------------------------------- seed

	/** /stubserver-seed.json from the classpath, else stubs/data/stubserver-seed.json under the working directory. */
	private static Reader seed() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stubserver-seed.json");
		if (in == null) {
			in = Files.newInputStream(new File("stubs/data/stubserver-seed.json").toPath());
		}
		return new InputStreamReader(in, StandardCharsets.UTF_8);
	}

	private static String carKey(String car, String engine, String chassis) {
		return (car.trim() + "|" + engine.trim() + "|" + chassis.trim()).toUpperCase(Locale.ROOT);
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	/** The primitive members of an object, as strings. */
	private static Map<String, String> strings(JsonObject o) {
		Map<String, String> m = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				m.put(e.getKey(), e.getValue().getAsString());
			}
		}
		return m;
	}

	private static Map<String, String> strings(Map<String, Object> values) {
		Map<String, String> m = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			m.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
		}
		return m;
	}

	private static List<Map<String, String>> list(JsonObject o, String key) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray(key)) {
			rows.add(strings(e.getAsJsonObject()));
		}
		return rows;
	}

	private String now() {
		return time.format(new Date());
	}
}
