/*
 * All requests run one at a time under the lock on handle. The path either picks a file from the
 * upload or app folder, or form() parses the query string and body (urlencoded or multipart) and
 * command() answers. A failed check() becomes result "1" with its note, an unknown command becomes
 * a 404, and any other exception becomes a 500 with its text. Every table draws ids from the one
 * counter nextId, and save() uses the same counter for stored file names, so ids and file names
 * never repeat within an instance.
 */
package kpserver;

import com.kp.security.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the app's backend "kpserver", which cannot be had: a small HTTP server on
 * 127.0.0.1 answering the commands the app calls, at /kpserver/&lt;cmd&gt;. The request's
 * {cmd, uuid, pageNo, params} comes as the form field "param" (body or query string), encrypted
 * with com.kp.security.Encryption; the upload commands send plain multipart fields and a "file".
 * Every answer is {"result":"0"|"1", "note":.., "detail":..}. State lives in memory, per
 * instance; uploaded files go to a temp folder and are served back under /kpserver/img/ and
 * /resources/upload/image/. Drivers and their cars come from drivers.json beside this file.
 *
 * Order status: 1 waiting for a driver, 4 running (taken), 5 arrived and waiting for payment,
 * 3 paid (history); "12" in a query means all. Lists are paged by pageNo, PAGE rows a page.
 *
 * Rule for taking orders: whenever queryRobResult, an order list or the order count is asked
 * for, each waiting order (oldest first) is taken by a driver who is free, i.e. not stopped
 * (status "4") and with no running order: an order naming a driver goes to that driver only;
 * any other goes to the nearest free driver of its car type (any type when it names none or
 * "7"). When nobody fits, the order keeps waiting.
 *
 * The SMS gateway is stood in by printing each verification code on standard output (and
 * sentCode). A check-in credits SIGN_REWARD to the balance, a confirmed top-up its amount;
 * isUserSing answers the check-in days of the current year, as the calendar spans two months.
 * System properties: kpserver.app.dir (folder served under /kpserver/app/), kpserver.app.version
 * (when set, init announces this version), kpserver.app.file (the file init names, default
 * QuickRun.apk).
 */
public class KpServer implements HttpHandler {

	private static final int PAGE = 20;
	private static final BigDecimal SIGN_REWARD = new BigDecimal("1");

	private final HttpServer server;
	private final File uploads;
	private final List<JSONObject> drivers = new ArrayList<JSONObject>();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> online = new HashSet<String>();
	private final Random random = new Random();
	private int nextId = 1000;

	private KpServer(int port) throws IOException {
		uploads = Files.createTempDirectory("kpserver").toFile();
		try (InputStream in = KpServer.class.getResourceAsStream("/kpserver/drivers.json")) {
			JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < list.length(); i++) {
				drivers.add(list.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static KpServer start(int port) throws IOException {
		return new KpServer(port);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		KpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("kpserver listening at " + s.baseUrl());
	}

	/** The last verification code "sent" to this phone. */
	public synchronized String sentCode(String phone) {
		return codes.get(phone);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String dir = System.getProperty("kpserver.app.dir");
			if (path.startsWith("/kpserver/img/") || path.startsWith("/resources/upload/image/")) {
				sendFile(ex, uploads, path);
			} else if (path.startsWith("/kpserver/app/")) {
				sendFile(ex, dir == null ? null : new File(dir), path);
			} else {
				JSONObject answer = null;
				if (path.startsWith("/kpserver/")) {
					try {
						answer = command(path.substring("/kpserver/".length()), form(ex));
					} catch (IllegalStateException e) {
						answer = answer("1", e.getMessage(), "");
					}
				}
				if (answer == null) {
					send(ex, 404, "not found".getBytes(), "text/plain");
				} else {
					send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private JSONObject command(String cmd, Map<String, Object> form) throws Exception {
		JSONObject req = new JSONObject();
		JSONObject p = new JSONObject();
		Object param = form.get("param");
		if (param instanceof String && !((String) param).isEmpty()) {
			req = new JSONObject(Encryption.decrypt((String) param));
			p = req.has("params") ? req.getJSONObject("params") : p;
		} else {
			for (Map.Entry<String, Object> e : form.entrySet()) {
				if (e.getValue() instanceof String) {
					p.put(e.getKey(), e.getValue());
				}
			}
		}
		int pageNo = Math.max(1, Integer.parseInt(req.optString("pageNo", "1")));
		String uid = p.optString("userId", p.optString("customerId"));
		String today = LocalDate.now().toString();
		switch (cmd) {
		case "init": {
			JSONObject d = new JSONObject();
			String version = System.getProperty("kpserver.app.version");
			if (version != null) {
				d.put("update", obj("appversion", version, "isforce", "0",
						"sourceurl", System.getProperty("kpserver.app.file", "QuickRun.apk")));
			}
			return ok(d);
		}
		case "customerLogin": {
			JSONObject u = find("user", "phone", p.optString("phone"));
			check(u != null && u.getString("password").equals(p.optString("password")), "用户名或密码错误");
			position(u, p);
			online.add(u.getString("id"));
			return ok(obj("userid", u.getString("id"), "onlysign", "quickrun" + u.getString("id"), "flag", "1"));
		}
		case "customerRegister": {
			String phone = p.optString("phone");
			check(find("user", "phone", phone) == null, "该手机号已注册");
			check(p.optString("verCode").equals(codes.get(phone)), "验证码错误");
			codes.remove(phone);
			JSONObject u = insert("user", obj("phone", phone, "password", p.optString("password"),
					"recommendPhone", p.optString("recommendPhone"), "userName", phone, "qq", "",
					"customerName", "", "custImg", "", "businessLicenseImg", "", "cardNum", "", "balance", "0",
					"latitude", "", "longitude", ""));
			return answer("0", "注册成功", obj("userid", u.getString("id")));
		}
		case "checkPhoneIsExist":
			return find("user", "phone", p.optString("phone")) != null ? answer("1", "该手机号已注册", "")
					: answer("0", "该手机号未注册", "");
		case "getVerCode": {
			String phone = p.optString("phone");
			check(phone.matches("1[0-9]{10}"), "请输入11位手机号");
			codes.put(phone, String.format("%04d", random.nextInt(10000)));
			System.out.println("kpserver: SMS to " + phone + ": 验证码 " + codes.get(phone));
			return answer("0", "验证码已发送", "");
		}
		case "findPassword": {
			String phone = p.optString("phone");
			JSONObject u = find("user", "phone", phone);
			check(u != null, "该手机号未注册");
			check(p.optString("verCode").equals(codes.get(phone)), "验证码错误");
			codes.remove(phone);
			u.put("password", p.optString("password"));
			return ok(obj("userid", u.getString("id")));
		}
		case "modPassword": {
			JSONObject u = user(uid);
			check(u.getString("password").equals(p.optString("oldPassword")), "原密码错误");
			u.put("password", p.optString("newPassword"));
			return answer("0", "修改成功", "");
		}
		case "userHeart": {
			JSONObject u = find("user", "id", uid);
			if (u == null || !online.contains(uid)) {
				return answer("1", "请重新登录", "");
			}
			position(u, p);
			return ok("");
		}
		case "queryCustInformation":
			return ok(pick(user(uid), "userName", "businessLicenseImg", "custImg", "qq", "phone", "customerName", "cardNum"));
		case "modCustInformation": {
			JSONObject u = user(uid);
			for (String key : new String[] { "userName", "qq", "customerName" }) {
				if (p.has(key)) {
					u.put(key, p.optString(key));
				}
			}
			return answer("0", "修改成功", "");
		}
		case "uploadCustImage": {
			JSONObject u = user(uid);
			String falg = p.optString("falg");
			String field = "3".equals(falg) ? "custImg" : "7".equals(falg) ? "businessLicenseImg" : "8".equals(falg) ? "cardNum" : null;
			check(field != null, "图片类型不正确");
			u.put(field, save(form.get("file")));
			return answer("0", "上传成功", obj("imgName", u.getString(field)));
		}
		case "queryAddressList":
			user(uid);
			return ok(obj("adressList", page(select("address", "userId", uid, "type", p.optString("type")), pageNo)));
		case "addAddressList": {
			user(uid);
			JSONObject a = insert("address", pick(p, "userId", "type", "address", "consignee", "consigneeTel"));
			return answer("0", "添加成功", obj("id", a.getString("id")));
		}
		case "modAddress": {
			JSONObject a = find("address", "id", p.optString("id"), "userId", uid);
			check(a != null, "地址不存在");
			for (String key : new String[] { "type", "address", "consignee", "consigneeTel" }) {
				a.put(key, p.optString(key));
			}
			return answer("0", "修改成功", "");
		}
		case "queryBankList":
			user(uid);
			return ok(new JSONArray(select("bank", "userId", uid)));
		case "addBankInfo": {
			user(uid);
			JSONObject b = insert("bank", pick(p, "userId", "bankname", "bankcity", "bank", "banknum"));
			return answer("0", "添加成功", obj("id", b.getString("id")));
		}
		case "deleteBankInfo": {
			JSONObject b = find("bank", "id", p.optString("id"));
			check(b != null, "银行卡不存在");
			table("bank").remove(b);
			return answer("0", "删除成功", "");
		}
		case "queryCoupons":
			// no command the app calls grants a coupon, so every account has none
			user(uid);
			return ok(obj("couponsList", new JSONArray()));
		case "getUserAccount": {
			JSONObject u = user(uid);
			return ok(obj("account", u.getString("balance"),
					"paymentRecordList", new JSONArray(reversed(select("record", "userId", uid)))));
		}
		case "rechargeSuccessZFB": {
			BigDecimal amount = money(p.optString("amount"));
			check(amount.signum() > 0, "充值金额不正确");
			record(user(uid), amount, "cz_zfb");
			return answer("0", "充值成功", "");
		}
		case "createInputOrder": {
			JSONObject o = newOrder(user(uid), "1", p.optString("carType"), p);
			for (String key : new String[] { "startAddress", "endAddress", "consignee", "avoidCongestions",
					"noFreeWays", "avoidCharges", "sendTime", "goodType", "tuoyungong" }) {
				o.put(key, p.optString(key));
			}
			o.put("consigneetel", p.optString("consigneeTel"));
			o.put("remark", p.optString("remark").isEmpty() ? JSONObject.NULL : p.optString("remark"));
			o.put("carLength", p.optString("goodType").matches("[0-9]+") ? p.optString("goodType") : JSONObject.NULL);
			return answer("0", "下单成功", obj("orderId", o.getString("orderId")));
		}
		case "createVoiceOrderForFamiliar":
			check(driver(p.optString("driverId")) != null, "请选择司机");
			// falls through: the same voice order, addressed to that driver
		case "createVoiceOrder": {
			check(form.get("file") instanceof Upload, "请录入语音");
			JSONObject o = newOrder(user(uid), "2", p.optString("voiceCarType"), p);
			o.put("voiceName", ((Upload) form.get("file")).name);
			o.put("voiceFile", save(form.get("file")));
			return answer("0", "下单成功", obj("orderId", o.getString("orderId")));
		}
		case "uploadImage": {
			JSONObject o = order(p, null);
			check(form.get("file") instanceof Upload, "请选择图片");
			o.put("img", save(form.get("file")));
			return answer("0", "上传成功", obj("imgName", o.getString("img")));
		}
		case "raise":
		case "raiseVoice": {
			JSONObject o = order(p, "raise".equals(cmd) ? null : uid);
			check("1".equals(o.getString("orderStatus")), "订单已被接单");
			o.put("price", money(o.getString("price")).add(money(p.optString("amount"))).toPlainString());
			return ok(pick(o, "orderId", "price"));
		}
		case "queryRobResult": {
			dispatch();
			JSONObject o = order(p, uid);
			check(!"1".equals(o.getString("orderStatus")), "暂无司机接单");
			return ok(pick(o, "orderId", "driverId", "plateNum", "withCarTel"));
		}
		case "queryOrderList":
		case "queryMyOrderList": {
			user(uid);
			dispatch();
			String status = p.optString("orderStatus");
			List<JSONObject> list = "12".equals(status) ? select("order", "userId", uid)
					: select("order", "userId", uid, "orderStatus", status);
			return ok(obj("orderList", page(reversed(list), pageNo)));
		}
		case "queryOrderCount":
			user(uid);
			dispatch();
			return ok(obj("runOrderNum", String.valueOf(select("order", "userId", uid, "orderStatus", "4").size()),
					"wPayOrderNum", String.valueOf(select("order", "userId", uid, "orderStatus", "5").size())));
		case "deleteOrder": {
			JSONObject o = order(p, null);
			check("1".equals(o.getString("orderStatus")) || "4".equals(o.getString("orderStatus")), "订单不能取消");
			table("order").remove(o);
			return answer("0", "订单已取消", "");
		}
		case "orderArrived": {
			JSONObject o = order(p, uid);
			check("4".equals(o.getString("orderStatus")), "订单不在运行中");
			o.put("orderStatus", "5");
			return answer("0", "已确认收货", "");
		}
		case "cashPayment":
		case "payOrderByAccountBalance": {
			JSONObject u = user(uid);
			JSONObject o = order(p, uid);
			check("5".equals(o.getString("orderStatus")), "订单不在待支付状态");
			BigDecimal price = money(o.getString("price"));
			if ("payOrderByAccountBalance".equals(cmd)) {
				check(money(u.getString("balance")).compareTo(price) >= 0, "余额不足");
				record(u, price.negate(), "zf_balance_customer");
			}
			o.put("orderStatus", "3");
			return answer("0", "支付成功", "");
		}
		case "queryMyAssessOrderList":
			user(uid);
			return ok(obj("orderList", page(reversed(select("order", "userId", uid, "orderStatus", "3", "assessed", "0")), pageNo)));
		case "addDriAssess": {
			JSONObject u = user(uid);
			JSONObject o = order(p, uid);
			check("3".equals(o.getString("orderStatus")) && "0".equals(o.getString("assessed")), "订单不能评价");
			o.put("assessed", "1");
			insert("assess", obj("userId", uid, "orderId", o.getString("orderId"), "driverId", o.getString("driverId"),
					"remark", p.optString("remark"), "mark", p.optString("remark"),
					"satisfaction", p.optString("satisfaction"), "phone", u.getString("phone")));
			return answer("0", "评价成功", "");
		}
		case "queryDriAssess": {
			JSONObject d = driver(p.optString("driverId"));
			check(d != null, "司机不存在");
			String id = d.getString("driverId");
			return ok(obj("driverAssess", obj("driverImg", d.getString("carImg"), "plateNum", d.getString("plateNum"),
					"userName", d.getString("driverName"),
					"serCount", String.valueOf(select("order", "driverId", id, "orderStatus", "3").size()),
					"assess", new JSONArray(reversed(select("assess", "driverId", id))))));
		}
		case "queryCarList":
		case "queryCar": {
			JSONObject from = "queryCar".equals(cmd) ? user(uid) : p;
			List<JSONObject> ds = new ArrayList<JSONObject>();
			for (JSONObject d : drivers) {
				if (d.getString("plateNum").toUpperCase().contains(p.optString("carNum").toUpperCase())) {
					ds.add(d);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject car : cars(ds, p.optString("carType"), p.optString("state"), from)) {
				list.put(obj("car", car.toString(), "latitude", car.getString("latitude"), "longitude", car.getString("longitude")));
			}
			return ok(obj("carList", list));
		}
		case "queryFamiliarCarList": {
			JSONObject u = user(uid);
			List<JSONObject> ds = new ArrayList<JSONObject>();
			for (JSONObject f : select("familiar", "userId", uid)) {
				ds.add(driver(f.getString("driverId")));
			}
			return ok(obj("carList", new JSONArray(cars(ds, p.optString("carType"), p.optString("state"), u))));
		}
		case "addFamiliarCar": {
			user(uid);
			check(driver(p.optString("driverId")) != null, "司机不存在");
			check(find("familiar", "userId", uid, "driverId", p.optString("driverId")) == null, "该司机已是熟车");
			insert("familiar", pick(p, "userId", "driverId"));
			return answer("0", "添加成功", "");
		}
		case "queryCarPosition": {
			JSONObject d = driver(p.optString("driverId"));
			check(d != null, "暂无司机接单");
			return ok(pick(d, "latitude", "longitude"));
		}
		case "createQuestion": {
			user(uid);
			JSONObject q = insert("question", pick(p, "userId", "phone", "version", "content"));
			q.put("createTime", now());
			return answer("0", "提交成功", "");
		}
		case "isUserSing": {
			user(uid);
			JSONArray days = new JSONArray();
			for (JSONObject s : select("sign", "userId", uid)) {
				if (s.getString("day").startsWith(today.substring(0, 4))) {
					days.put(s.getString("day"));
				}
			}
			return ok(obj("isSing", find("sign", "userId", uid, "day", today) != null ? "1" : "0", "singDays", days));
		}
		case "userSing": {
			JSONObject u = user(uid);
			check(find("sign", "userId", uid, "day", today) == null, "今天已签到");
			insert("sign", obj("userId", uid, "day", today));
			record(u, SIGN_REWARD, "active_qd_xtzs");
			return answer("0", "签到成功", "");
		}
		default:
			return null;
		}
	}

	// 派单，规则见类注释
	private void dispatch() throws JSONException {
		for (JSONObject o : table("order")) {
			if (!"1".equals(o.getString("orderStatus"))) {
				continue;
			}
			JSONObject best = null;
			double bestKm = 0;
			for (JSONObject d : drivers) {
				String id = d.getString("driverId");
				boolean fits = o.getString("driverId").isEmpty() ? anyType(o.getString("carModels"))
						|| o.getString("carModels").equals(d.getString("models")) : o.getString("driverId").equals(id);
				double km = km(o, d);
				if (fits && !"4".equals(d.getString("status")) && select("order", "driverId", id, "orderStatus", "4").isEmpty()
						&& (best == null || km < bestKm)) {
					best = d;
					bestKm = km;
				}
			}
			if (best != null) {
				for (String key : new String[] { "driverId", "plateNum", "withCarTel", "carImg" }) {
					o.put(key, best.getString(key));
				}
				o.put("orderStatus", "4");
			}
		}
	}

	private JSONObject newOrder(JSONObject u, String sendType, String carType, JSONObject p) throws JSONException {
		String driverId = p.optString("driverId");
		check(driverId.isEmpty() || driver(driverId) != null, "司机不存在");
		JSONObject o = insert("order", obj("userId", u.getString("id"), "orderStatus", "1", "sendType", sendType,
				"carModels", carType, "price", money(p.optString("price")).toPlainString(), "driverId", driverId,
				"latitude", p.optString("latitude"), "longitude", p.optString("longitude"), "createTime", now(),
				"startAddress", "", "endAddress", "", "remark", JSONObject.NULL, "consigneetel", "", "voiceName", "",
				"plateNum", "", "withCarTel", "", "carImg", JSONObject.NULL, "carLength", JSONObject.NULL,
				"avoidCharges", "", "assessed", "0"));
		o.put("orderId", o.getString("id"));
		return o;
	}

	// 车辆列表：按车型、营运状态筛选，按离 from 的距离排序
	private List<JSONObject> cars(List<JSONObject> ds, String type, String state, JSONObject from) throws JSONException {
		List<JSONObject> cars = new ArrayList<JSONObject>();
		for (JSONObject d : ds) {
			if ((anyType(type) || type.equals(d.getString("models"))) && (state.isEmpty() || state.equals(d.getString("status")))) {
				JSONObject car = new JSONObject(d.toString());
				car.put("assessTimes", String.valueOf(select("assess", "driverId", d.getString("driverId")).size()));
				double km = km(from, d);
				car.put("distance", km == Double.MAX_VALUE ? "" : String.format("%.1f", km));
				car.put("km", km);
				cars.add(car);
			}
		}
		Collections.sort(cars, (a, b) -> Double.compare(a.optDouble("km"), b.optDouble("km")));
		return cars;
	}

	private static boolean anyType(String type) {
		return type.isEmpty() || "7".equals(type);
	}

	// 两点间的距离（公里），位置不明时为 Double.MAX_VALUE
	private static double km(JSONObject from, JSONObject d) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(from.optString("latitude")));
			double la2 = Math.toRadians(Double.parseDouble(d.optString("latitude")));
			double dlo = Math.toRadians(Double.parseDouble(from.optString("longitude")) - Double.parseDouble(d.optString("longitude")));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
			return 2 * 6371 * Math.asin(Math.sqrt(h));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	// 不带位置的请求（如一分钟心跳）保留原位置
	private void position(JSONObject u, JSONObject p) throws JSONException {
		if (!p.optString("latitude").isEmpty() && !p.optString("longitude").isEmpty()) {
			u.put("latitude", p.optString("latitude"));
			u.put("longitude", p.optString("longitude"));
		}
	}

	private void record(JSONObject u, BigDecimal change, String type) throws JSONException {
		u.put("balance", money(u.getString("balance")).add(change).toPlainString());
		insert("record", obj("userId", u.getString("id"), "amount", change.abs().toPlainString(), "type", type, "operateTime", now()));
	}

	private static BigDecimal money(String s) {
		return s.matches("-?[0-9]+(\\.[0-9]+)?") ? new BigDecimal(s) : BigDecimal.ZERO;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void check(boolean ok, String note) {
		if (!ok) {
			throw new IllegalStateException(note);
		}
	}

	private JSONObject user(String uid) {
		JSONObject u = find("user", "id", uid);
		check(u != null, "请先登录");
		return u;
	}

	private JSONObject order(JSONObject p, String uid) {
		JSONObject o = uid == null ? find("order", "orderId", p.optString("orderId"))
				: find("order", "orderId", p.optString("orderId"), "userId", uid);
		check(o != null, "订单不存在");
		return o;
	}

	private JSONObject driver(String id) {
		for (JSONObject d : drivers) {
			if (d.optString("driverId").equals(id)) {
				return d;
			}
		}
		return null;
	}

	// 内存中的表：每行一个 JSONObject，id 全局递增
	private List<JSONObject> table(String name) {
		if (!tables.containsKey(name)) {
			tables.put(name, new ArrayList<JSONObject>());
		}
		return tables.get(name);
	}

	private JSONObject insert(String name, JSONObject row) throws JSONException {
		row.put("id", String.valueOf(nextId++));
		table(name).add(row);
		return row;
	}

	private List<JSONObject> select(String name, String... keyValues) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			boolean match = true;
			for (int i = 0; i < keyValues.length; i += 2) {
				match &= row.optString(keyValues[i]).equals(keyValues[i + 1]);
			}
			if (match) {
				rows.add(row);
			}
		}
		return rows;
	}

	private JSONObject find(String name, String... keyValues) {
		List<JSONObject> rows = select(name, keyValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static List<JSONObject> reversed(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}

	private static JSONArray page(List<JSONObject> rows, int pageNo) {
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * PAGE; i < Math.min(rows.size(), pageNo * PAGE); i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	private static JSONObject obj(Object... keyValues) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : keys) {
			o.put(key, from.optString(key));
		}
		return o;
	}

	private static JSONObject ok(Object detail) throws JSONException {
		return answer("0", "成功", detail);
	}

	private static JSONObject answer(String result, String note, Object detail) throws JSONException {
		return obj("result", result, "note", note, "detail", detail);
	}

	// 上传的文件：存入临时目录，返回存放的文件名
	private static final class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	private String save(Object file) throws IOException {
		check(file instanceof Upload, "请选择文件");
		String ext = ((Upload) file).name.replaceAll("^.*?(\\.[A-Za-z0-9]+)?$", "$1");
		String name = (nextId++) + ext;
		Files.write(new File(uploads, name).toPath(), ((Upload) file).data);
		return name;
	}

	private static void sendFile(HttpExchange ex, File dir, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		File f = dir == null ? null : new File(dir, name);
		if (f == null || !f.isFile()) {
			send(ex, 404, "not found".getBytes(), "text/plain");
		} else {
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, Files.readAllBytes(f.toPath()), type == null ? "application/octet-stream" : type);
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// 表单：查询串、urlencoded 或 multipart 的字段；文件字段为 Upload
	private static Map<String, Object> form(HttpExchange ex) throws IOException {
		Map<String, Object> form = new HashMap<String, Object>();
		urlEncoded(ex.getRequestURI().getRawQuery(), form);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1"), form);
		} else {
			urlEncoded(new String(body, StandardCharsets.ISO_8859_1), form);
		}
		return form;
	}

	private static void urlEncoded(String s, Map<String, Object> form) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
			if (!value.isEmpty()) {
				form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8), value);
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, Object> form) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		// the first delimiter has no CRLF before it
		int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
		while (pos >= -2) {
			int start = pos + delimiter.length;
			int next = indexOf(body, delimiter, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + blank.length, next);
			String name = attribute(headers, "name");
			String file = attribute(headers, "filename");
			if (name != null) {
				form.put(name, file == null ? new String(data, StandardCharsets.UTF_8) : new Upload(new File(file).getName(), data));
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
