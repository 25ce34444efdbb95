// Stand-in for the app's HTTP API, not the real server: the calls Httpget makes, answered from memory.
// State starts from stubs/server/seed.json (relative to the working directory) at each start.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.ToLongFunction;

public class StubServer {
	public static final String SEED = "stubs/server/seed.json";
	public static final String FILES = "stubs/server/files";
	static final double CENTRE_LON = 106.55, CENTRE_LAT = 29.56;

	/** Tokens older than this answer 401 on calls that need login (PUT access_token still renews them). */
	public volatile long tokenLifetimeSeconds = 7 * 24 * 3600;

	// ---- data (field names as in seed.json) ----
	static class Shop { String shop_id, name, dist, address, tel, description, service, small_photo;
		List<String> type = new ArrayList<>(), photo_list = new ArrayList<>(); double longitude, latitude; boolean recommend; }
	static class Banner { String pic, url; }
	static class Coupon { String id, name; int deduction, min_price; List<String> types = new ArrayList<>(); long expire; boolean used; }
	static class Item { String name; int price; }
	static class Order { String order_id, shop_id, type, mobile, memo = "", invoke = ""; int status, price, coupon, payment;
		long arrive_time, create_time, update_time; List<Item> items = new ArrayList<>(); boolean removed; }
	static class Noti { String noti_title, noti_description, order_id, status, shop_type; long create_time; }
	static class ScoreRow { String type; int increase, remain; long create_time; }
	static class PayRow { String order_id, order_type, title; int amount, balance; long create_time; }
	static class Feedback { String content, type; long create_time; }
	static class User { String user_id, mobile, password, name; int balance, score;
		List<String> favorites = new ArrayList<>(); List<Coupon> coupons = new ArrayList<>(); List<Order> orders = new ArrayList<>();
		List<Noti> notifications = new ArrayList<>(); List<ScoreRow> scores = new ArrayList<>();
		List<PayRow> payments = new ArrayList<>(); List<Feedback> feedback = new ArrayList<>(); }
	static class Seed { List<Shop> shops; List<Banner> banners; List<User> users; }
	static class Token { User user; long issuedMs; boolean expired; }
	static class Payment { String id; User user; Order order; Coupon coupon; int amount; boolean done; }

	/** A failure the user reads: {"error_code":"103","error_description":…}. */
	static class Fail extends RuntimeException { Fail(String m) { super(m); } }
	static class Status extends RuntimeException { final int code; Status(int c, String m) { super(m); code = c; } }

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Shop> shops = new LinkedHashMap<>();
	private final List<Banner> banners = new ArrayList<>();
	private final Map<String, User> users = new LinkedHashMap<>(); // by mobile
	private final Map<String, Token> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // "mobile|type" -> code
	private final Map<String, String> lastCodes = new ConcurrentHashMap<>(); // mobile -> code
	private final Set<String> verified = new HashSet<>(); // mobiles allowed to register
	private final Map<String, Payment> payments = new HashMap<>();
	private final List<Map<String, String>> comments = new ArrayList<>(), complaints = new ArrayList<>();
	private int nextUser = 1001, nextOrder = 10001, nextPayment = 1;
	private HttpServer server;

	// ---- Java API for tests ----

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.load();
		s.server = HttpServer.create(new InetSocketAddress(port), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	/** The last SMS code sent to this mobile (any type), or null. */
	public String codeFor(String mobile) { return lastCodes.get(mobile); }

	/** Makes every token issued so far expired: 401 on calls, still renewable by PUT access_token. */
	public synchronized void expireTokens() { for (Token t : tokens.values()) t.expired = true; }

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer ready on http://localhost:" + s.port() + "/");
	}

	// ---- seed ----

	private void load() throws IOException {
		Seed seed = gson.fromJson(Files.readString(Paths.get(SEED), StandardCharsets.UTF_8), Seed.class);
		long t0 = now();
		for (Shop s : seed.shops) shops.put(s.shop_id, s);
		banners.addAll(seed.banners);
		for (User u : seed.users) {
			for (Coupon c : u.coupons) if (c.expire != 0) c.expire += t0;
			for (Order o : u.orders) { o.create_time += t0; o.update_time += t0; o.arrive_time += t0; }
			for (Noti n : u.notifications) n.create_time += t0;
			for (ScoreRow r : u.scores) r.create_time += t0;
			for (PayRow r : u.payments) r.create_time += t0;
			for (Feedback f : u.feedback) f.create_time += t0;
			u.orders.sort(Comparator.comparingLong(o -> o.create_time));
			u.notifications.sort(Comparator.comparingLong(n -> n.create_time));
			u.scores.sort(Comparator.comparingLong(r -> r.create_time));
			u.payments.sort(Comparator.comparingLong(r -> r.create_time));
			u.feedback.sort(Comparator.comparingLong(f -> f.create_time));
			users.put(u.mobile, u);
			nextUser = Math.max(nextUser, Integer.parseInt(u.user_id) + 1);
			for (Order o : u.orders) nextOrder = Math.max(nextOrder, Integer.parseInt(o.order_id) + 1);
		}
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			String[] seg = path.split("/", 2);
			String name = seg[0], arg = seg.length > 1 && !seg[1].isEmpty() ? seg[1] : null;
			String method = ex.getRequestMethod();
			if (method.equals("GET") && name.equals("file") && arg != null) { serveFile(ex, arg); return; }
			if (method.equals("GET") && name.equals("page") && arg != null) {
				send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动 " + esc(arg)
						+ "</title></head><body><h1>红车车活动 " + esc(arg) + "</h1><p>这是替身服务器上的活动页面。</p></body></html>");
				return;
			}
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
			q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			JsonElement reply;
			try {
				synchronized (this) { reply = route(method, name, arg, q, ex.getRequestHeaders().getFirst("X-middle-token")); }
			} catch (Fail f) {
				reply = obj("error_code", "103", "error_description", f.getMessage());
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString());
		} catch (Status s) {
			send(ex, s.code, "text/plain; charset=utf-8", s.getMessage());
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", "服务器错误: " + e);
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException { send(ex, code, type, body.getBytes(StandardCharsets.UTF_8)); }

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(body); }
	}

	/** Serves a file of files/ by name, or else one of its PNGs picked by the name. */
	private void serveFile(HttpExchange ex, String name) throws IOException {
		File dir = new File(FILES);
		File f = new File(dir, name);
		if (name.contains("/") || name.contains("..") || !f.isFile()) {
			String[] pngs = dir.list((d, n) -> n.endsWith(".png"));
			Arrays.sort(pngs);
			f = new File(dir, pngs[Math.floorMod(name.hashCode(), pngs.length)]);
		}
		send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	/** UTF-8 URL-encoded pairs. */
	private static Map<String, String> parse(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String p : s.split("&")) {
			if (p.isEmpty()) continue;
			int i = p.indexOf('=');
			m.put(dec(i < 0 ? p : p.substring(0, i)).trim(), i < 0 ? "" : dec(p.substring(i + 1)));
		}
		return m;
	}

	private static String dec(String s) {
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	// ---- calls ----

	private JsonElement route(String method, String name, String arg, Map<String, String> q, String token) {
		switch (method + " " + name) {
		case "POST access_token": {
			User u = users.get(q.get("mobile"));
			if (u == null) throw new Fail("该手机号未注册");
			if (!u.password.equals(q.get("password"))) throw new Fail("密码错误");
			return login(u);
		}
		case "PUT access_token": {
			Token t = token == null ? null : tokens.get(token);
			if (t == null) throw new Status(401, "登录已失效，请重新登录");
			return login(t.user);
		}
		case "POST mobile": {
			String mobile = q.getOrDefault("mobile", ""), type = q.getOrDefault("type", "");
			if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
			boolean known = users.containsKey(mobile);
			if (type.equals("1") && known) throw new Fail("该手机号已注册");
			if ((type.equals("2") || type.equals("4")) && !known) throw new Fail("该手机号未注册");
			if (!type.matches("[124]")) throw new Fail("验证码类型错误");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile + "|" + type, code);
			lastCodes.put(mobile, code);
			// The code goes only to standard output and codeFor, where the app's real server would
			// send it to the phone by SMS.
			System.out.println("SMS " + mobile + " " + code);
			return obj("status", "1");
		}
		case "GET mobile": {
			String mobile = q.getOrDefault("mobile", ""), type = q.getOrDefault("type", "1");
			String code = codes.get(mobile + "|" + type);
			if (code == null || !code.equals(q.get("vcode"))) throw new Fail("验证码错误");
			if (type.equals("1")) verified.add(mobile);
			return obj("status", "1");
		}
		case "POST user": {
			String mobile = q.getOrDefault("mobile", "");
			if (users.containsKey(mobile)) throw new Fail("该手机号已注册");
			if (!verified.contains(mobile)) throw new Fail("请先验证手机号");
			if (blank(q.get("password"))) throw new Fail("请输入密码");
			if (blank(q.get("name"))) throw new Fail("请输入名字");
			User u = new User();
			u.user_id = String.valueOf(nextUser++);
			u.mobile = mobile; u.password = q.get("password"); u.name = q.get("name").trim();
			u.score = 10;
			ScoreRow r = new ScoreRow();
			r.type = "1"; r.increase = 10; r.remain = 10; r.create_time = stamp(u.scores, x -> x.create_time);
			u.scores.add(r);
			addFeedback(u, "0", "欢迎使用红车车！有任何问题或建议，请在这里告诉我们。");
			users.put(mobile, u);
			verified.remove(mobile);
			codes.remove(mobile + "|1");
			return login(u);
		}
		case "PUT user": {
			User u = auth(token);
			if (q.containsKey("name")) {
				if (blank(q.get("name"))) throw new Fail("名字不能为空");
				u.name = q.get("name").trim();
			}
			if (q.containsKey("vcode") || q.containsKey("password")) {
				String code = codes.get(u.mobile + "|2");
				if (code == null || !code.equals(q.get("vcode"))) throw new Fail("验证码错误");
				if (blank(q.get("password"))) throw new Fail("请输入新密码");
				u.password = q.get("password");
				codes.remove(u.mobile + "|2");
			}
			return userInfo(u);
		}
		case "POST forgotpass": {
			User u = users.get(q.get("mobile"));
			if (u == null) throw new Fail("该手机号未注册");
			String code = codes.get(u.mobile + "|4");
			if (code == null || !code.equals(q.get("vcode"))) throw new Fail("验证码错误");
			if (blank(q.get("password"))) throw new Fail("请输入新密码");
			u.password = q.get("password");
			codes.remove(u.mobile + "|4");
			return obj("status", "1", "message", "修改成功");
		}
		case "GET shop":
			return obj("data", shopList(new ArrayList<>(shops.values()), q));
		case "GET recommend_shop": {
			List<Shop> list = new ArrayList<>();
			for (Shop s : shops.values()) if (s.recommend) list.add(s);
			return obj("data", shopList(list, q));
		}
		case "GET advertise": {
			JsonArray a = new JsonArray();
			for (Banner b : banners) a.add(obj("pic", b.pic, "url", b.url.replace("http://localhost:8080/", "http://localhost:" + port() + "/")));
			return obj("data", a);
		}
		case "GET favorite": {
			User u = auth(token);
			if (arg != null) return obj("status", u.favorites.contains(arg) ? "1" : "0");
			List<Shop> list = new ArrayList<>();
			for (String id : u.favorites) if (shops.containsKey(id)) list.add(shops.get(id));
			Map<String, String> f = new HashMap<>(q);
			f.remove("dist");
			return obj("data", shopList(list, f));
		}
		case "POST favorite": {
			User u = auth(token);
			String id = q.get("shop_id");
			if (!shops.containsKey(id)) throw new Fail("商家不存在");
			boolean on = !u.favorites.remove(id);
			if (on) u.favorites.add(id);
			return obj("status", on ? "1" : "0");
		}
		case "GET feedback": {
			User u = auth(token);
			return obj("data", page(u.feedback, false, q, f -> f.create_time, this::feedbackJson));
		}
		case "POST feedback": {
			User u = auth(token);
			if (blank(q.get("content"))) throw new Fail("请输入反馈内容");
			return feedbackJson(addFeedback(u, "1", q.get("content")));
		}
		case "GET notification": {
			User u = auth(token);
			return obj("data", page(u.notifications, true, q, n -> n.create_time, n -> obj("noti_title", n.noti_title,
					"noti_description", n.noti_description, "create_time", str(n.create_time),
					"data", obj("order_id", n.order_id, "status", n.status, "shop_type", n.shop_type))));
		}
		case "GET coupon": {
			User u = auth(token);
			if (q.containsKey("price") || q.containsKey("type") || q.containsKey("shop_id")) {
				int price = (int) Math.round(num(q.get("price"), 0));
				JsonArray a = new JsonArray();
				for (Coupon c : u.coupons) if (usable(c, q.get("type"), price)) a.add(couponJson(c));
				return obj("data", a);
			}
			JsonArray avail = new JsonArray(), expired = new JsonArray(), used = new JsonArray();
			for (Coupon c : u.coupons) (c.used ? used : expired(c) ? expired : avail).add(couponJson(c));
			return obj("available_list", avail, "expired_list", expired, "used_list", used, "available_count", str(avail.size()),
					"expired_count", str(expired.size()), "used_count", str(used.size()));
		}
		case "GET user_score": {
			User u = auth(token);
			return obj("list", page(u.scores, true, q, r -> r.create_time, r -> obj("type", r.type, "increase", str(r.increase),
					"remain", str(r.remain), "create_time", str(r.create_time))));
		}
		case "GET user_payment": {
			User u = auth(token);
			return obj("list", page(u.payments, true, q, r -> r.create_time, r -> obj("order_id", r.order_id, "order_type", r.order_type,
					"title", r.title, "amount", str(r.amount), "balance", str(r.balance), "create_time", str(r.create_time))));
		}
		case "POST user_payment":
			return pay(auth(token), q);
		case "PUT user_payment": {
			User u = auth(token);
			Payment p = payments.get(q.getOrDefault("payment_id", ""));
			if (p == null || p.user != u) throw new Fail("支付记录不存在");
			if (p.done) throw new Fail("该笔支付已完成");
			if (p.order != null) {
				if (p.order.status != 2 && p.order.status != 3) throw new Fail("该订单当前不能支付");
				if (p.coupon != null && !usable(p.coupon, p.order.type, p.order.price)) throw new Fail("抵用券不可用");
				paid(u, p.order, p.coupon, p.amount, false);
			} else {
				u.balance += p.amount;
				addPayRow(u, "", "0", "账户充值", p.amount);
			}
			p.done = true;
			return obj("payment_id", p.id, "status", "1", "balance", u.balance);
		}
		case "POST order": {
			User u = auth(token);
			Shop s = shops.get(q.get("shop_id"));
			if (s == null) throw new Fail("商家不存在");
			String type = q.getOrDefault("type", "").trim();
			if (type.isEmpty()) throw new Fail("请选择服务类型");
			if (!s.type.contains(type)) throw new Fail("该商家不提供此项服务");
			Order o = new Order();
			o.order_id = String.valueOf(nextOrder++);
			o.shop_id = s.shop_id; o.type = type; o.status = 1;
			o.mobile = blank(q.get("mobile")) ? u.mobile : q.get("mobile");
			o.memo = q.getOrDefault("memo", ""); o.invoke = q.getOrDefault("invoke", "");
			o.arrive_time = (long) num(q.get("arrive_time"), now());
			if (!blank(q.get("coupon"))) {
				Coupon c = coupon(u, q.get("coupon"));
				if (c == null || !usable(c, type, Integer.MAX_VALUE)) throw new Fail("抵用券不可用");
				o.coupon = Integer.parseInt(c.id);
			}
			o.create_time = o.update_time = stamp(u.orders, x -> x.create_time);
			u.orders.add(o);
			notify(u, o, "订单已提交", "您在" + s.name + "的" + typeName(type) + "订单已提交，等待商家接单");
			return orderJson(u, o);
		}
		case "GET order": {
			User u = auth(token);
			if (arg != null) return orderJson(u, order(u, arg));
			List<Order> list = new ArrayList<>();
			for (Order o : u.orders) if (!o.removed) list.add(o);
			return obj("data", page(list, true, q, o -> o.create_time, o -> orderJson(u, o)));
		}
		case "PUT order": {
			User u = auth(token);
			Order o = order(u, arg);
			if (!"6".equals(q.get("status"))) throw new Fail("不支持的订单操作");
			if (o.status == 6) throw new Fail("订单已取消");
			if (o.status != 1) throw new Fail("商家已接单，订单不能取消");
			o.status = 6;
			o.update_time = now();
			notify(u, o, "订单已取消", "您在" + shopName(o) + "的" + typeName(o.type) + "订单已取消");
			return orderJson(u, o);
		}
		case "DELETE order": {
			User u = auth(token);
			Order o = order(u, arg);
			if (o.status != 5 && o.status != 6) throw new Fail("订单尚未完成，不能删除");
			o.removed = true;
			return obj("status", "1", "order_id", o.order_id);
		}
		case "POST comment": {
			User u = auth(token);
			Order o = order(u, q.get("order_id"));
			if (o.status != 4) throw new Fail("该订单当前不能评价");
			if (blank(q.get("content"))) throw new Fail("请输入评价内容");
			Map<String, String> c = new LinkedHashMap<>(q);
			c.remove("time_type"); c.remove("time_flag");
			c.put("user_id", u.user_id);
			c.put("shop_id", o.shop_id);
			c.put("create_time", str(now()));
			comments.add(c);
			o.status = 5;
			o.update_time = now();
			notify(u, o, "评价成功", "感谢您对" + shopName(o) + "的评价");
			return obj("status", "1", "order_id", o.order_id);
		}
		case "POST complaint": {
			User u = auth(token);
			if (!shops.containsKey(q.get("shop_id"))) throw new Fail("商家不存在");
			if (blank(q.get("content"))) throw new Fail("请输入投诉内容");
			Map<String, String> c = new LinkedHashMap<>();
			c.put("user_id", u.user_id); c.put("shop_id", q.get("shop_id")); c.put("content", q.get("content")); c.put("create_time", str(now()));
			complaints.add(c);
			return obj("status", "1");
		}
		default:
			throw new Status(404, "没有这个接口: " + method + " " + name);
		}
	}

	// ---- payments ----

	private JsonElement pay(User u, Map<String, String> q) {
		String payType = q.getOrDefault("pay_type", "");
		if (!payType.equals("1") && !payType.equals("2")) throw new Fail("请选择支付方式");
		Order o = blank(q.get("order_id")) ? null : order(u, q.get("order_id"));
		Coupon c = null;
		int due;
		if (o != null) {
			if (o.status != 2 && o.status != 3) throw new Fail("该订单当前不能支付");
			String cid = blank(q.get("coupon")) ? (o.coupon != 0 ? str(o.coupon) : null) : q.get("coupon");
			if (cid != null) {
				c = coupon(u, cid);
				if (c == null || !usable(c, o.type, o.price)) throw new Fail("抵用券不可用");
			}
			due = Math.max(0, o.price - (c == null ? 0 : c.deduction));
		} else {
			if (payType.equals("1")) throw new Fail("请选择要支付的订单");
			due = (int) Math.round(num(q.get("amount"), 0));
			if (due <= 0) throw new Fail("请输入充值金额");
		}
		if (payType.equals("1") && u.balance < due) throw new Fail("余额不足");
		Payment p = new Payment();
		p.id = "P" + nextPayment++;
		p.user = u; p.order = o; p.coupon = c; p.amount = due;
		payments.put(p.id, p);
		if (payType.equals("1")) {
			u.balance -= due;
			paid(u, o, c, due, true);
			p.done = true;
			return obj("payment_id", p.id, "alipay_param", "", "balance", u.balance);
		}
		String subject = o == null ? "账户充值" : "订单支付-" + shopName(o);
		return obj("payment_id", p.id, "alipay_param", "partner=\"stub\"&seller_id=\"stub\"&out_trade_no=\"" + p.id + "\"&subject=\""
				+ subject + "\"&total_fee=\"" + due + ".00\"&sign=\"stub\"");
	}

	private void paid(User u, Order o, Coupon c, int due, boolean fromBalance) {
		if (c != null) c.used = true;
		o.coupon = c == null ? 0 : Integer.parseInt(c.id);
		o.payment = due;
		o.status = 4;
		o.update_time = now();
		if (fromBalance) addPayRow(u, o.order_id, o.type, "订单支付-" + shopName(o), due);
		notify(u, o, "订单已支付", "您在" + shopName(o) + "的" + typeName(o.type) + "订单已支付" + due + "元，欢迎评价");
	}

	private void addPayRow(User u, String orderId, String orderType, String title, int amount) {
		PayRow r = new PayRow();
		r.order_id = orderId; r.order_type = orderType; r.title = title; r.amount = amount; r.balance = u.balance;
		r.create_time = stamp(u.payments, x -> x.create_time);
		u.payments.add(r);
	}

	// ---- helpers ----

	private JsonObject login(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		Token t = new Token();
		t.user = u;
		t.issuedMs = System.currentTimeMillis();
		tokens.put(sb.toString(), t);
		return obj("access_token", sb.toString(), "user_info", userInfo(u));
	}

	private User auth(String token) {
		Token t = token == null ? null : tokens.get(token);
		if (t == null || t.expired || System.currentTimeMillis() - t.issuedMs >= tokenLifetimeSeconds * 1000)
			throw new Status(401, "登录已过期，请重新登录");
		return t.user;
	}

	private static JsonObject userInfo(User u) {
		return obj("user_id", u.user_id, "name", u.name, "mobile", u.mobile, "balance", u.balance, "score", u.score);
	}

	private Order order(User u, String id) {
		for (Order o : u.orders) if (o.order_id.equals(id)) return o;
		throw new Fail("订单不存在");
	}

	private static Coupon coupon(User u, String id) {
		for (Coupon c : u.coupons) if (c.id.equals(id)) return c;
		return null;
	}

	private static boolean expired(Coupon c) { return c.expire != 0 && c.expire <= now(); }

	/** Not used, not expired, the order's price reaches min_price, and the type is one of types (when given). */
	private static boolean usable(Coupon c, String type, int price) {
		return !c.used && !expired(c) && price >= c.min_price && (c.types.isEmpty() || blank(type) || c.types.contains(type));
	}

	private static JsonObject couponJson(Coupon c) {
		return obj("id", c.id, "name", c.name, "deduction", str(c.deduction), "expire", str(c.expire));
	}

	private JsonArray shopList(List<Shop> list, Map<String, String> q) {
		double x = num(q.get("posx"), CENTRE_LON), y = num(q.get("posy"), CENTRE_LAT);
		String type = q.get("type"), dist = q.get("dist");
		List<Object[]> rows = new ArrayList<>();
		for (Shop s : list) {
			if (!blank(type) && !type.equals("0") && !s.type.contains(type)) continue;
			if (!blank(dist) && !dist.equals(s.dist)) continue;
			rows.add(new Object[] { s, distance(x, y, s.longitude, s.latitude) });
		}
		rows.sort(Comparator.comparingInt(r -> (Integer) r[1]));
		JsonArray a = new JsonArray();
		for (Object[] r : rows) {
			Shop s = (Shop) r[0];
			a.add(obj("shop_id", s.shop_id, "name", s.name, "type", s.type, "longitude", str(s.longitude), "latitude", str(s.latitude),
					"distance", r[1], "address", s.address, "tel", s.tel, "description", s.description, "service", s.service,
					"small_photo", s.small_photo, "photo_list", s.photo_list));
		}
		return a;
	}

	/** Whole metres between two longitude/latitude points (haversine). */
	static int distance(double lon1, double lat1, double lon2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	private JsonObject orderJson(User u, Order o) {
		Shop s = shops.get(o.shop_id);
		Coupon c = o.coupon == 0 ? null : coupon(u, str(o.coupon));
		JsonArray items = new JsonArray();
		for (Item i : o.items) items.add(obj("name", i.name, "price", str(i.price)));
		return obj("order_id", o.order_id, "shop_id", o.shop_id, "name", s.name, "address", s.address, "tel", s.tel,
				"longitude", str(s.longitude), "latitude", str(s.latitude), "type", o.type, "status", o.status,
				"arrive_time", str(o.arrive_time), "memo", o.memo, "invoke", o.invoke, "mobile", o.mobile, "price", o.price,
				"coupon", o.coupon, "coupon_info", c == null ? new JsonArray() : arr(couponJson(c)), "items", items,
				"payment", str(o.payment), "create_time", str(o.create_time), "update_time", str(o.update_time));
	}

	private Feedback addFeedback(User u, String type, String content) {
		Feedback f = new Feedback();
		f.type = type; f.content = content; f.create_time = stamp(u.feedback, x -> x.create_time);
		u.feedback.add(f);
		return f;
	}

	private JsonObject feedbackJson(Feedback f) { return obj("content", f.content, "type", f.type, "create_time", str(f.create_time)); }

	private void notify(User u, Order o, String title, String text) {
		Noti n = new Noti();
		n.noti_title = title; n.noti_description = text; n.order_id = o.order_id; n.status = str(o.status); n.shop_type = o.type;
		n.create_time = stamp(u.notifications, x -> x.create_time);
		u.notifications.add(n);
	}

	private String shopName(Order o) { return shops.get(o.shop_id).name; }

	private static String typeName(String t) {
		switch (t) {
		case "1": return "救援";
		case "2": return "修车";
		case "3": return "洗车";
		case "4": return "保养";
		case "5": return "保险";
		case "6": return "加油";
		default: return "";
		}
	}

	/**
	 * One page of a list kept oldest first: count items (20 when absent); time_type 1 starts after the item whose
	 * create_time is time_flag, in the reply's order (newest first or oldest first).
	 */
	private static <T> JsonArray page(List<T> list, boolean newestFirst, Map<String, String> q, ToLongFunction<T> time, Function<T, JsonElement> json) {
		List<T> l = new ArrayList<>(list);
		if (newestFirst) Collections.reverse(l);
		int count = (int) num(q.get("count"), 20);
		if (count <= 0) count = 20;
		boolean after = "1".equals(q.get("time_type"));
		long flag = (long) num(q.get("time_flag"), 0);
		JsonArray a = new JsonArray();
		for (T t : l) {
			long c = time.applyAsLong(t);
			if (after && (newestFirst ? c >= flag : c <= flag)) continue;
			if (a.size() == count) break;
			a.add(json.apply(t));
		}
		return a;
	}

	/** A create_time for a new item: now, or one past the list's last one so times stay distinct for paging. */
	private static <T> long stamp(List<T> list, ToLongFunction<T> time) {
		return list.isEmpty() ? now() : Math.max(now(), time.applyAsLong(list.get(list.size() - 1)) + 1);
	}

	static long now() { return System.currentTimeMillis() / 1000; }

	private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

	private static String str(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) return String.valueOf(((Double) o).longValue());
		return String.valueOf(o);
	}

	private static double num(String s, double def) {
		try { return blank(s) ? def : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return def; }
	}

	private static JsonArray arr(JsonElement... e) {
		JsonArray a = new JsonArray();
		for (JsonElement x : e) a.add(x);
		return a;
	}

	/** A JSON object from key/value pairs (String, Number, Boolean, JsonElement or List of strings). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			JsonElement e;
			if (v == null) e = JsonNull.INSTANCE;
			else if (v instanceof JsonElement) e = (JsonElement) v;
			else if (v instanceof Number) e = new JsonPrimitive((Number) v);
			else if (v instanceof Boolean) e = new JsonPrimitive((Boolean) v);
			else if (v instanceof List) { JsonArray a = new JsonArray(); for (Object x : (List<?>) v) a.add(String.valueOf(x)); e = a; }
			else e = new JsonPrimitive(String.valueOf(v));
			o.add((String) kv[i], e);
		}
		return o;
	}
}
