// Stand-in for the app's backend server, which can't be had here: the paths the app calls and the
// state behind them (accounts and sessions, the estates, owner verification, bills, shop, cart,
// orders, addresses, parties). Starts from the seed file and keeps every change in memory.
// Answers are {code, error, data}: 1 success, -403 no live session for user_id+token,
// -404 an empty list or page, 0 any other refusal with a readable error.
package backend;

import backend.StubServer.Part;
import backend.StubServer.Req;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Every request goes through the synchronized handle switch, which sends each path to one private
 * method and turns any thrown Fail into a code-and-error answer, so a check can end a call from
 * any depth. The seed lines fill named tables of Row maps, and each table is created empty on
 * first use. Helpers query these tables by exact text match on one field, and add gives a new row
 * the highest existing id plus one. The SMS codes, the session tokens and the uploaded bytes sit
 * in maps shared by all callers. Lists come out newest first by reversing insertion order, and
 * paging turns a page past the end into -404.
 */
final class Api {
	private static final Pattern JSON_OBJECT = Pattern.compile("\\{([^}]*)\\}");
	private static final Pattern JSON_INT = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?(-?\\d+)");

	private final Map<String, List<Row>> tables = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // "phone/type" -> SMS code
	private final Map<String, Integer> sessions = new HashMap<>(); // token -> user id
	private final Map<String, byte[]> uploads = new HashMap<>(); // file name under img/ -> bytes
	private final Random random = new Random();

	/** One record: field name -> text, as in the seed file. */
	static final class Row extends LinkedHashMap<String, String> {
		String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** Ends a call with this code and error text. */
	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String error) {
			super(error, null, false, false);
			this.code = code;
		}
	}

	Api(Path seed) throws IOException {
		Map<String, String[]> fields = new HashMap<>();
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("@")) {
				String[] h = line.substring(1).split("\\s+");
				fields.put(h[0], Arrays.copyOfRange(h, 1, h.length));
				continue;
			}
			String[] v = line.split("\\|", -1);
			String[] h = fields.get(v[0]);
			if (h == null) {
				throw new IOException("seed: no @" + v[0] + " line before: " + line);
			}
			Row row = new Row();
			for (int i = 0; i < h.length; i++) {
				row.put(h[i], i + 1 < v.length ? v[i + 1].strip() : "");
			}
			rows(v[0]).add(row);
		}
	}

	synchronized String authCode(String phone, int type) {
		return codes.get(phone + "/" + type);
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	/** The answer for an API path (lower case, no outer slashes), or null for an unknown path. */
	synchronized Object handle(String path, Req r) {
		try {
			return switch (path) {
			case "tool/auth_code" -> sendCode(r);
			case "user/reg" -> register(r);
			case "user/login" -> login(r);
			case "user/reset_pwd" -> resetPassword(r);
			case "my/update_info" -> updateInfo(r);
			case "my/update_logo" -> updateLogo(r);
			case "tool/estates" -> idNames(rows("estate"), "暂无小区");
			case "tool/provinces" -> idNames(rows("province"), "暂无省份");
			case "tool/cities" -> idNames(where("city", "province_id", r.p("province_id")), "暂无城市");
			case "tool/districts" -> idNames(where("district", "city_id", r.p("city_id")), "暂无区县");
			case "house/blocks" -> idNames(where("block", "estate_id", r.p("estate_id")), "暂无楼栋");
			case "house/floors" -> idNames(where("floor", "block_id", r.p("block_id")), "暂无楼层");
			case "house/houses" -> idNames(where("house", "floor_id", r.p("floor_id")), "暂无房屋");
			case "tool/adverts" -> adverts(r);
			case "other/weather" -> weather(r);
			case "home/estate" -> estatePhotos(r);
			case "home/notice_list" -> notes(r, "notice");
			case "home/notice_view" -> note(r, "notice");
			case "home/announcements_list" -> notes(r, "announce");
			case "home/announcements_view" -> note(r, "announce");
			case "home/staff" -> staff(r);
			case "facility/shops" -> shops(r);
			case "facility/lst" -> facilities(r);
			case "repairs/get_tel" -> ok(estate(r).s("tel"));
			case "repairs/add" -> addRepair(r);
			case "houserecord/info" -> houseRecord(r);
			case "furniture/lst" -> furniture(r);
			case "auth/new_house" -> addAuth(r);
			case "auth/lst" -> authState(r);
			case "bills/get_last_month" -> lastMonth(r);
			case "bills/add" -> addBill(r);
			case "bills/lst" -> bills(r);
			case "payment/get_pay_url" -> payData(r);
			case "product/panic" -> products(r);
			case "product/detail" -> product(r);
			case "product/comment" -> productComments(r);
			case "cart/get" -> cart(r);
			case "cart/add" -> addToCart(r);
			case "cart/update" -> updateCart(r);
			case "cart/del" -> removeFromCart(r);
			case "order/add" -> addOrder(r);
			case "order/lst" -> orders(r);
			case "consignee/lst" -> consignees(r);
			case "consignee/add" -> saveConsignee(r, null);
			case "consignee/update" -> saveConsignee(r, ownConsignee(r, session(r)));
			case "consignee/del" -> removeConsignee(r);
			case "consignee/set_default" -> setDefaultConsignee(r);
			case "consignee/get_default" -> defaultConsignee(r);
			case "party/lst" -> parties(r);
			case "party/detail" -> party(r);
			case "party/join_in" -> joinParty(r);
			case "party/comments" -> partyComments(r);
			case "party/add_comment" -> addPartyComment(r);
			case "party/join_users" -> partyUsers(r);
			default -> null;
			};
		} catch (Fail f) {
			return Json.obj("code", f.code, "error", f.getMessage());
		}
	}

	/** h5/<path>: the daily wish page and the parties' share pages; null if there is none. */
	synchronized String h5(String path) {
		String title;
		String text;
		if (path.equals("wishes")) {
			List<Row> wishes = rows("wish");
			title = "每日寄语";
			text = wishes.isEmpty() ? "" : wishes.get(LocalDate.now().getDayOfYear() % wishes.size()).s("text");
		} else if (path.matches("party/\\d+") && find("party", "id", path.substring(6)) != null) {
			Row p = find("party", "id", path.substring(6));
			title = p.s("title");
			text = p.s("content");
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body><h2>" + title + "</h2><p>" + text + "</p></body></html>";
	}

	// ---- accounts

	private Object sendCode(Req r) {
		String phone = r.p("phone");
		int type = r.i("type");
		boolean known = find("user", "phone", phone) != null;
		if (!phone.matches("1\\d{10}")) {
			throw fail("请输入正确的手机号");
		} else if (type != 1 && type != 2) {
			throw fail("验证码类型错误");
		} else if (type == 1 && known) {
			throw fail("该手机号已注册，请直接登录");
		} else if (type == 2 && !known) {
			throw fail("该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(phone + "/" + type, code);
		System.out.println("[stub-server] SMS auth code for " + phone + " (type " + type + "): " + code);
		return ok(null);
	}

	/** Checks the SMS code and the new password, then uses the code up. */
	private void useCode(Req r, int type) {
		String key = r.p("phone") + "/" + type;
		if (r.p("auth_code").isEmpty() || !r.p("auth_code").equals(codes.get(key))) {
			throw fail("验证码错误或已失效");
		}
		if (r.p("password").isEmpty()) {
			throw fail("请输入密码");
		}
		codes.remove(key);
	}

	private Object register(Req r) {
		String phone = r.p("phone");
		if (find("user", "phone", phone) != null) {
			throw fail("该手机号已注册，请直接登录");
		}
		useCode(r, 1);
		Row u = add("user", "phone", phone, "password", r.p("password"),
				"nick_name", "品生活用户", "avatar", "");
		return ok(Json.obj("user_id", u.i("id"), "token", newSession(u.i("id"))));
	}

	private Object login(Req r) {
		Row u = find("user", "phone", r.p("phone"));
		if (u == null || !u.s("password").equals(r.p("password"))) {
			throw fail("手机号或密码错误");
		}
		return ok(Json.obj("user_id", u.i("id"), "token", newSession(u.i("id")), "nick_name", u.s("nick_name"),
				"avatar", r.url(avatar(u))));
	}

	private Object resetPassword(Req r) {
		Row u = find("user", "phone", r.p("phone"));
		if (u == null) {
			throw fail("该手机号尚未注册");
		}
		useCode(r, 2);
		u.put("password", r.p("password"));
		return ok(null);
	}

	private Object updateInfo(Req r) {
		Row u = user(session(r));
		if (r.p("nick_name").isEmpty()) {
			throw fail("昵称不能为空");
		}
		u.put("nick_name", r.p("nick_name"));
		return ok(null);
	}

	private Object updateLogo(Req r) {
		Row u = user(session(r));
		Part img = r.files.stream().filter(f -> f.name().equals("img")).findFirst().orElse(null);
		if (img == null || img.data().length == 0) {
			throw fail("请选择头像图片");
		}
		u.put("avatar", save("avatar" + u.s("id"), img));
		return ok(Json.obj("avatar", r.url(avatar(u))));
	}

	private String newSession(int userId) {
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "u" + userId;
		sessions.put(token, userId);
		return token;
	}

	/** The user whose live session user_id+token name, or -403. */
	private int session(Req r) {
		Integer u = sessions.get(r.p("token"));
		if (u == null || !String.valueOf(u).equals(r.p("user_id"))) {
			throw new Fail(-403, "会话已经过期，请重新登录");
		}
		return u;
	}

	private Row user(Object id) {
		return get("user", id, "用户");
	}

	private static String avatar(Row user) {
		return user.s("avatar").isEmpty() ? "img/user" + user.s("id") + ".png" : user.s("avatar");
	}

	/** Keeps an uploaded file; the path under the server it is served back from. */
	private String save(String prefix, Part f) {
		byte[] b = f.data();
		boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
		String name = prefix + "_" + (uploads.size() + 1) + (jpeg ? ".jpg" : ".png");
		uploads.put(name, b);
		return "img/" + name;
	}

	// ---- the estate

	private Row estate(Req r) {
		return get("estate", r.p("estate_id"), "小区");
	}

	private Row estateOf(Row house) {
		Row block = get("block", get("floor", house.s("floor_id"), "楼层").s("block_id"), "楼栋");
		return get("estate", block.s("estate_id"), "小区");
	}

	/** "1栋1层101室" */
	private String houseName(Row house) {
		Row floor = get("floor", house.s("floor_id"), "楼层");
		return get("block", floor.s("block_id"), "楼栋").s("name") + floor.s("name") + house.s("name");
	}

	private Object adverts(Req r) {
		List<Row> ads = where("advert", "estate_id", estate(r).s("id")).stream()
				.filter(a -> r.p("source_id").isEmpty() || a.s("source_id").equals(r.p("source_id"))).toList();
		return ok(nonEmpty(ads, "暂无广告").stream().map(a -> Json.obj("img_url", r.url("img/advert" + a.s("id") + ".png"),
				"click_url", r.url(a.s("click_url")))).toList());
	}

	private Object weather(Req r) {
		Row w = nonEmpty(rows("weather"), "暂无天气信息").get(0);
		return ok(Json.obj("bgimg", r.url("img/weather_bg.png"), "comfort", w.s("comfort"),
				"icon", r.url("img/weather_icon.png"), "temperature", w.s("temperature"), "type", w.s("type"),
				"washing_car", w.s("washing_car")));
	}

	private Object estatePhotos(Req r) {
		Row e = estate(r);
		return ok(Json.obj("photos", IntStream.rangeClosed(1, e.i("photos"))
				.mapToObj(n -> Json.obj("base_url", r.url("img/estate" + e.s("id") + "_" + n + ".png"))).toList()));
	}

	/** Notices come paged (page, page_size); announcements all at once. Newest first. */
	private Object notes(Req r, String kind) {
		List<Row> all = newestFirst(where(kind, "estate_id", estate(r).s("id")));
		List<Row> shown = kind.equals("notice") ? page(r, all, "page_size", 10, "暂无通知") : nonEmpty(all, "该小区暂无公告");
		return ok(shown.stream().map(n -> Json.obj("id", n.i("id"), "title", n.s("title"),
				"created_at", n.s("created_at"))).toList());
	}

	private Object note(Req r, String kind) {
		Row n = get(kind, r.p("id"), kind.equals("notice") ? "通知" : "公告");
		return ok(Json.obj("title", n.s("title"), "content", n.s("content"), "created_at", n.s("created_at")));
	}

	private Object staff(Req r) {
		Row e = estate(r);
		return ok(Json.obj("name", e.s("staff_name"), "slogon", e.s("slogon"), "staffs",
				where("staff", "estate_id", e.s("id")).stream().map(s -> Json.obj("id", s.i("id"),
						"avatar", r.url("img/staff" + s.s("id") + ".png"), "real_name", s.s("real_name"),
						"position", s.s("position"))).toList()));
	}

	private Object shops(Req r) {
		List<Row> shown = page(r, where("shop", "estate_id", estate(r).s("id")), "page_size", 10, "暂无周边商铺");
		return ok(shown.stream().map(s -> Json.obj("id", s.i("id"), "name", s.s("name"), "address", s.s("address"),
				"rel", s.s("rel"), "avatar", r.url("img/shop" + s.s("id") + ".png"), "tag", s.s("tag"))).toList());
	}

	/** type0..type5: 供水, 供电, 供气, 有线电视, 宽带, 社区民警. */
	private Object facilities(Req r) {
		List<Row> all = where("facility", "estate_id", estate(r).s("id"));
		Map<String, Object> data = new LinkedHashMap<>();
		for (int t = 0; t < 6; t++) {
			String type = String.valueOf(t);
			data.put("type" + t, all.stream().filter(f -> f.s("type").equals(type))
					.map(f -> Json.obj("name", f.s("name"), "rel", f.s("rel"))).toList());
		}
		return ok(data);
	}

	private Object addRepair(Req r) {
		int uid = session(r);
		Row e = estate(r);
		if (r.p("content").isEmpty()) {
			throw fail("请填写报修内容");
		}
		Row rep = add("repair", "user_id", uid, "estate_id", e.s("id"), "service_time", r.p("service_time"),
				"addr", r.p("addr"), "content", r.p("content"), "created_at", now());
		rep.put("images", r.files.stream().map(f -> save("repair" + rep.s("id"), f)).collect(Collectors.joining(",")));
		return ok(Json.obj("repair_id", rep.i("id")));
	}

	private Object houseRecord(Req r) {
		int uid = session(r);
		Row h = get("house", r.p("house_id"), "房屋");
		Row owner = where("auth", "house_id", h.s("id")).stream()
				.filter(a -> a.i("user_id") == uid && a.s("state").equals("approved")).findFirst().orElse(null);
		if (owner == null) {
			throw fail("您还不是该房屋的认证业主");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		for (String k : List.of("construction_area", "use_area", "fee_area", "addition_area", "garden_area", "norm",
				"house_direction")) {
			data.put(k, h.s(k));
		}
		data.put("name", owner.s("real_name"));
		data.put("house_type_img", r.url("img/housetype" + h.s("id") + ".png"));
		return ok(data);
	}

	private Object furniture(Req r) {
		session(r);
		Row e = estateOf(get("house", r.p("house_id"), "房屋"));
		return ok(nonEmpty(where("furniture", "estate_id", e.s("id")), "暂无精装报修电话").stream()
				.map(f -> Json.obj("name", f.s("name"), "tel", f.s("tel"))).toList());
	}

	/** Records a verification request as submitted; approving it is back-office work. */
	private Object addAuth(Req r) {
		int uid = session(r);
		Row h = get("house", r.p("house_id"), "房屋");
		if (r.p("real_name").isEmpty()) {
			throw fail("请输入您的姓名");
		}
		Row a = add("auth", "user_id", uid, "house_id", h.s("id"), "real_name", r.p("real_name"), "state", "submitted",
				"created_at", now());
		return ok(Json.obj("auth_id", a.i("id")));
	}

	/** The user's latest request for a house in this estate. */
	private Object authState(Req r) {
		int uid = session(r);
		String estateId = estate(r).s("id");
		Row last = null;
		for (Row a : where("auth", "user_id", uid)) {
			if (estateOf(get("house", a.s("house_id"), "房屋")).s("id").equals(estateId)) {
				last = a;
			}
		}
		if (last == null) {
			throw none("您还没有提交业主认证");
		}
		return ok(Json.obj("state", last.s("state"), "house_id", last.s("house_id")));
	}

	// ---- bills and payment

	private Object lastMonth(Req r) {
		session(r);
		Row h = get("house", r.p("house_id"), "房屋");
		return ok(Json.obj("price", h.d("price"), "last_month", h.s("paid_to")));
	}

	/** A new unpaid bill for the months after the last paid one. */
	private Object addBill(Req r) {
		int uid = session(r);
		Row h = get("house", r.p("house_id"), "房屋");
		int months = r.i("pay_quantity");
		String method = r.p("payment_method");
		if (r.p("payer_name").isEmpty()) {
			throw fail("请输入业主姓名");
		} else if (months < 1) {
			throw fail("请选择缴费月数");
		} else if (!method.equals("0") && !method.equals("1")) {
			throw fail("请选择支付方式");
		}
		YearMonth start = h.s("paid_to").isEmpty() ? YearMonth.now() : YearMonth.parse(h.s("paid_to")).plusMonths(1);
		Row b = add("bill", "user_id", uid, "kind", "house", "house_id", h.s("id"), "order_id", "", "months", months,
				"price", money(h.d("price") * months), "state", "submitted", "payment_method", method,
				"payer", r.p("payer_name"), "start", start, "end", start.plusMonths(months - 1), "created_at", now());
		b.put("order_number", "WY" + (100000 + b.i("id")));
		b.put("product_name", estateOf(h).s("name") + " " + houseName(h) + " 物业费 " + months + "个月");
		return ok(Json.obj("bill_id", b.s("id")));
	}

	private Object bills(Req r) {
		int uid = session(r);
		Row e = estate(r);
		List<Row> mine = newestFirst(where("bill", "user_id", uid)).stream().filter(b -> b.s("kind").equals("house")
				&& estateOf(get("house", b.s("house_id"), "房屋")).s("id").equals(e.s("id"))).toList();
		return ok(page(r, mine, "page_size", 10, "暂无缴费记录").stream().map(b -> Json.obj("bill_id", b.i("id"),
				"house_id", b.i("house_id"), "logo", r.url("img/estate" + e.s("id") + "_1.png"),
				"house_name", e.s("name") + " " + houseName(get("house", b.s("house_id"), "房屋")), "price", b.s("price"),
				"state", b.s("state"), "pay_quantity", b.s("months"), "bill_start_at", b.s("start"),
				"bill_end_at", b.s("end"))).toList());
	}

	/** What the payment screens need for an unpaid bill of this user (a property bill or an order's). */
	private Object payData(Req r) {
		int uid = session(r);
		Row b = find("bill", "id", r.p("bill_id"));
		if (b == null || b.i("user_id") != uid) {
			throw fail("账单不存在");
		} else if (!b.s("state").equals("submitted")) {
			throw fail("该账单已支付");
		}
		boolean unionPay = b.s("payment_method").equals("1");
		return ok(Json.obj("payment_method", b.s("payment_method"), "total_fee", b.s("price"),
				"product_name", b.s("product_name"), "order_number", b.s("order_number"),
				"notify_url", r.base + "payment/notify", "tn", unionPay ? "TN" + b.s("order_number") : ""));
	}

	// ---- shop, cart, orders

	private Object products(Req r) {
		return ok(page(r, rows("product"), "page_size", 10, "暂无商品").stream().map(p -> Json.obj("id", p.i("id"),
				"name", p.s("name"), "price", money(p.d("price")), "has_quota", p.s("has_quota"),
				"logo", r.url("img/product" + p.s("id") + ".png"), "sold_out", p.s("sold_out"))).toList());
	}

	private Object product(Req r) {
		Row p = get("product", r.p("product_id"), "商品");
		String id = p.s("id");
		int sold = p.i("order_count") + where("order_item", "product_id", id).stream().mapToInt(i -> i.i("quantity")).sum();
		String content = r.p("html_content").equals("1")
				? "<html><body><h3>" + p.s("name") + "</h3><p>" + p.s("content") + "</p></body></html>" : p.s("content");
		return ok(Json.obj("photo", r.url("img/product" + id + ".png"), "starts_at", p.s("starts_at"),
				"due_at", p.s("due_at"), "price", p.d("price"), "raw_price", p.d("raw_price"), "order_count", sold,
				"total_user_comment", where("pcomment", "product_id", id).size(), "content", content,
				"has_quota", p.i("has_quota"), "name", p.s("name"), "variants",
				where("variant", "product_id", id).stream().map(v -> Json.obj("id", v.s("id"), "name", v.s("name"),
						"low_quantity", v.s("low_quantity"), "price", v.d("price"), "raw_price", v.d("raw_price")))
						.toList()));
	}

	/** Paged by page and page_count. */
	private Object productComments(Req r) {
		Row p = get("product", r.p("product_id"), "商品");
		List<Row> shown = page(r, newestFirst(where("pcomment", "product_id", p.s("id"))), "page_count", 10, "暂无评价");
		return ok(Json.obj("comments", shown.stream().map(c -> Json.obj("name", c.s("name"),
				"logo", r.url("img/pcomment" + c.s("id") + ".png"), "created_at", c.s("created_at"),
				"score", c.s("score"), "content", c.s("content"))).toList()));
	}

	private Row cartLine(int uid, String variantId) {
		return where("cart", "user_id", uid).stream().filter(c -> c.s("variant_id").equals(variantId)).findFirst()
				.orElse(null);
	}

	private Object cart(Req r) {
		List<Row> lines = nonEmpty(where("cart", "user_id", session(r)), "购物车是空的");
		return ok(lines.stream().map(c -> {
			Row v = get("variant", c.s("variant_id"), "商品规格");
			Row p = get("product", v.s("product_id"), "商品");
			return Json.obj("variant_id", v.i("id"), "name", p.s("name") + " " + v.s("name"),
					"logo", r.url("img/product" + p.s("id") + ".png"), "price", v.d("price"), "quantity", c.i("quantity"));
		}).toList());
	}

	private Object addToCart(Req r) {
		int uid = session(r);
		Row v = get("variant", r.p("variant_id"), "商品规格");
		int least = Math.max(1, v.i("low_quantity"));
		if (get("product", v.s("product_id"), "商品").i("sold_out") == 1) {
			throw fail("该商品已售罄");
		} else if (r.i("quantity") < least) {
			throw fail("该规格最少购买" + least + "件");
		}
		Row c = cartLine(uid, v.s("id"));
		if (c == null) {
			add("cart", "user_id", uid, "variant_id", v.s("id"), "quantity", r.i("quantity"));
		} else {
			c.put("quantity", String.valueOf(c.i("quantity") + r.i("quantity")));
		}
		return ok(null);
	}

	/** data: JSON [{variant_id, quantity, selected}], sets the quantities of lines in the cart. */
	private Object updateCart(Req r) {
		int uid = session(r);
		String data = r.p("data");
		if (data.startsWith("%")) {
			data = URLDecoder.decode(data, StandardCharsets.UTF_8);
		}
		Matcher m = JSON_OBJECT.matcher(data);
		while (m.find()) {
			Map<String, Integer> f = new HashMap<>();
			Matcher fm = JSON_INT.matcher(m.group(1));
			while (fm.find()) {
				f.put(fm.group(1), Integer.parseInt(fm.group(2)));
			}
			Row c = cartLine(uid, String.valueOf(f.getOrDefault("variant_id", 0)));
			if (c != null && f.getOrDefault("quantity", 0) > 0) {
				c.put("quantity", String.valueOf(f.get("quantity")));
			}
		}
		return ok(null);
	}

	private Object removeFromCart(Req r) {
		int uid = session(r);
		List<String> ids = idList(r.p("variant_ids"));
		rows("cart").removeIf(c -> c.i("user_id") == uid && ids.contains(c.s("variant_id")));
		return ok(null);
	}

	/** An order and its unpaid bill from the chosen cart lines; those lines leave the cart. */
	private Object addOrder(Req r) {
		int uid = session(r);
		String method = r.p("payment_method");
		Row to = find("consignee", "id", r.p("consignee_id"));
		List<String> ids = idList(r.p("variant_ids"));
		List<Row> lines = where("cart", "user_id", uid).stream().filter(c -> ids.contains(c.s("variant_id"))).toList();
		if (!method.equals("0") && !method.equals("1")) {
			throw fail("请选择支付方式");
		} else if (to == null || to.i("user_id") != uid) {
			throw fail("请填写收货地址");
		} else if (lines.isEmpty()) {
			throw fail("请选择要购买的商品");
		}
		Row order = add("order", "user_id", uid, "state", "submitted", "consignee_id", to.s("id"), "msg", r.p("msg"),
				"created_at", now());
		order.put("order_number", "SP" + (100000 + order.i("id")));
		double total = 0;
		List<String> names = new ArrayList<>();
		for (Row c : lines) {
			Row v = get("variant", c.s("variant_id"), "商品规格");
			Row p = get("product", v.s("product_id"), "商品");
			add("order_item", "order_id", order.s("id"), "product_id", p.s("id"), "name", p.s("name") + " " + v.s("name"),
					"price", money(v.d("price")), "quantity", c.s("quantity"), "logo", "img/product" + p.s("id") + ".png");
			total += v.d("price") * c.i("quantity");
			names.add(p.s("name"));
		}
		rows("cart").removeIf(lines::contains);
		Row bill = add("bill", "user_id", uid, "kind", "order", "house_id", "", "order_id", order.s("id"), "months", "",
				"price", money(total), "state", "submitted", "payment_method", method, "payer", to.s("name"),
				"start", "", "end", "", "order_number", order.s("order_number"),
				"product_name", names.get(0) + (names.size() > 1 ? "等" + names.size() + "件商品" : ""), "created_at", now());
		order.put("bill_id", bill.s("id"));
		return ok(Json.obj("bill_id", bill.s("id"), "order_number", order.s("order_number")));
	}

	private Object orders(Req r) {
		List<Row> shown = page(r, newestFirst(where("order", "user_id", session(r))), "page_size", 5, "暂无订单");
		return ok(shown.stream().map(o -> Json.obj("order_number", o.s("order_number"), "state", o.s("state"),
				"bill_id", o.s("bill_id"), "items", where("order_item", "order_id", o.s("id")).stream()
						.map(i -> Json.obj("price", i.s("price"), "name", i.s("name"), "quantity", i.s("quantity"),
								"logo", r.url(i.s("logo")))).toList())).toList());
	}

	// ---- consignees

	private Map<String, Object> consignee(Row c) {
		Row d = find("district", "id", c.s("district_id"));
		Row city = d == null ? null : find("city", "id", d.s("city_id"));
		Row prov = city == null ? null : find("province", "id", city.s("province_id"));
		return Json.obj("consignee_id", c.s("id"), "name", c.s("name"), "phone", c.s("phone"), "zip", c.s("zip"),
				"province_name", prov == null ? "" : prov.s("name"), "city_name", city == null ? "" : city.s("name"),
				"district_name", d == null ? "" : d.s("name"), "district_id", c.s("district_id"), "street", c.s("street"));
	}

	private Row ownConsignee(Req r, int uid) {
		Row c = find("consignee", "id", r.p("consignee_id"));
		if (c == null || c.i("user_id") != uid) {
			throw fail("收货地址不存在");
		}
		return c;
	}

	private Object consignees(Req r) {
		List<Row> mine = nonEmpty(where("consignee", "user_id", session(r)), "暂无收货地址");
		String def = mine.stream().filter(c -> c.i("is_default") == 1).map(c -> c.s("id")).findFirst().orElse("");
		return ok(Json.obj("default_consignee_id", def, "consignees", mine.stream().map(this::consignee).toList()));
	}

	/** Adds (c null) or updates an address; a user's first address becomes the default. */
	private Object saveConsignee(Req r, Row c) {
		int uid = session(r);
		if (r.p("name").isEmpty()) {
			throw fail("请输入收货人姓名");
		} else if (!r.p("phone").matches("1\\d{10}")) {
			throw fail("请输入正确的手机号");
		} else if (find("district", "id", r.p("district_id")) == null) {
			throw fail("请选择所在地区");
		} else if (r.p("street").isEmpty()) {
			throw fail("请输入详细地址");
		}
		if (c == null) {
			c = add("consignee", "user_id", uid, "is_default", where("consignee", "user_id", uid).isEmpty() ? 1 : 0);
		}
		for (String k : List.of("name", "phone", "zip", "district_id", "street")) {
			c.put(k, r.p(k));
		}
		return ok(Json.obj("consignee_id", c.i("id")));
	}

	private Object removeConsignee(Req r) {
		int uid = session(r);
		Row c = ownConsignee(r, uid);
		rows("consignee").remove(c);
		List<Row> rest = where("consignee", "user_id", uid);
		if (c.i("is_default") == 1 && !rest.isEmpty()) {
			rest.get(0).put("is_default", "1");
		}
		return ok(null);
	}

	private Object setDefaultConsignee(Req r) {
		int uid = session(r);
		Row c = ownConsignee(r, uid);
		for (Row x : where("consignee", "user_id", uid)) {
			x.put("is_default", x == c ? "1" : "0");
		}
		return ok(null);
	}

	private Object defaultConsignee(Req r) {
		Row c = where("consignee", "user_id", session(r)).stream().filter(x -> x.i("is_default") == 1).findFirst()
				.orElseThrow(() -> none("请添加收货地址"));
		return ok(consignee(c));
	}

	// ---- parties

	/** Paged by page and page_size; estate_id filters when given. Newest first. */
	private Object parties(Req r) {
		List<Row> all = r.p("estate_id").isEmpty() ? rows("party") : where("party", "estate_id", r.p("estate_id"));
		return ok(page(r, newestFirst(all), "page_size", 6, "暂无活动").stream().map(p -> {
			Row creator = user(p.s("creator_id"));
			return Json.obj("id", p.i("id"), "store_name", p.s("store_name"), "creator_name", creator.s("nick_name"),
					"created_at", p.s("created_at"), "title", p.s("title"), "content", p.s("content"),
					"join_count", String.valueOf(where("pjoin", "party_id", p.s("id")).size()), "cost", p.s("cost"),
					"creator_img", r.url(avatar(creator)), "logo", r.url("img/party" + p.s("id") + "_1.png"));
		}).toList());
	}

	/** user_id+token are optional here; with them, joined tells whether that user has joined. */
	private Object party(Req r) {
		Row p = get("party", r.p("id"), "活动");
		String id = p.s("id");
		int uid = r.p("token").isEmpty() && r.p("user_id").isEmpty() ? 0 : session(r);
		List<Row> joins = newestFirst(where("pjoin", "party_id", id));
		Row creator = user(p.s("creator_id"));
		return ok(Json.obj("title", p.s("title"), "message_count", String.valueOf(where("pcomm", "party_id", id).size()),
				"like_count", p.i("likes"), "status", p.s("status"),
				"joined", joins.stream().anyMatch(j -> j.i("user_id") == uid) ? 1 : 0,
				"content", "<html><body><p>" + p.s("content") + "</p></body></html>", "location", p.s("location"),
				"starts_at", p.s("starts_at"), "ends_at", p.s("ends_at"), "scale", p.s("scale"), "cost", p.s("cost"),
				"phone", p.s("phone"), "created_at", p.s("created_at"), "creator_name", creator.s("nick_name"),
				"creator_img", r.url(avatar(creator)), "share_link", r.url("h5/party/" + id + "/"),
				"logos", IntStream.rangeClosed(1, p.i("logos")).mapToObj(n -> r.url("img/party" + id + "_" + n + ".png"))
						.toList(),
				"join_list", joins.stream().limit(4).map(j -> r.url(avatar(user(j.s("user_id"))))).toList()));
	}

	/** type 0 joins the party, type 1 likes it. */
	private Object joinParty(Req r) {
		int uid = session(r);
		Row p = get("party", r.p("id"), "活动");
		List<Row> joins = where("pjoin", "party_id", p.s("id"));
		if (r.p("type").equals("1")) {
			p.put("likes", String.valueOf(p.i("likes") + 1));
			return ok(Json.obj("like_count", p.i("likes")));
		} else if (!r.p("type").equals("0")) {
			throw fail("参数错误");
		} else if (p.s("status").equals("Finished")) {
			throw fail("活动已结束");
		} else if (joins.stream().anyMatch(j -> j.i("user_id") == uid)) {
			throw fail("您已经参加了该活动");
		} else if (p.i("scale") > 0 && joins.size() >= p.i("scale")) {
			throw fail("活动人数已满");
		}
		add("pjoin", "party_id", p.s("id"), "user_id", uid);
		return ok(Json.obj("join_count", joins.size() + 1));
	}

	private Object partyComments(Req r) {
		Row p = get("party", r.p("id"), "活动");
		List<Row> shown = page(r, newestFirst(where("pcomm", "party_id", p.s("id"))), "page_size", 10, "暂无评论");
		return ok(shown.stream().map(c -> {
			Row sender = user(c.s("sender_id"));
			Row to = find("user", "id", c.s("replied_to_id"));
			return Json.obj("id", c.i("id"), "sender_img", r.url(avatar(sender)), "sender_name", sender.s("nick_name"),
					"body_plain", c.s("body_plain"), "images", idList(c.s("images")).stream().map(r::url).toList(),
					"created_at", c.s("created_at"), "replied_name", to == null ? "" : to.s("nick_name"),
					"sender_id", c.i("sender_id"), "replied_to_id", c.i("replied_to_id"));
		}).toList());
	}

	/** Text, the user replied to (replied_to_id, 0 for none) and pictures (imgs[]). */
	private Object addPartyComment(Req r) {
		int uid = session(r);
		Row p = get("party", r.p("party_id"), "活动");
		int to = r.i("replied_to_id");
		if (r.p("body_plain").isEmpty() && r.files.isEmpty()) {
			throw fail("请输入评论内容");
		} else if (to != 0 && find("user", "id", to) == null) {
			throw fail("回复的用户不存在");
		}
		Row c = add("pcomm", "party_id", p.s("id"), "sender_id", uid, "replied_to_id", to, "body_plain", r.p("body_plain"),
				"created_at", now());
		c.put("images", r.files.stream().map(f -> save("pcomm" + c.s("id"), f)).collect(Collectors.joining(",")));
		return ok(Json.obj("comment_id", c.i("id")));
	}

	/** Everyone who joined the party, latest first. */
	private Object partyUsers(Req r) {
		Row p = get("party", r.p("id"), "活动");
		return ok(nonEmpty(newestFirst(where("pjoin", "party_id", p.s("id"))), "还没有人参加该活动").stream().map(j -> {
			Row u = user(j.s("user_id"));
			return Json.obj("id", u.i("id"), "name", u.s("nick_name"), "head", r.url(avatar(u)));
		}).toList());
	}

	// ---- tables and answers

	private List<Row> rows(String kind) {
		return tables.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private List<Row> where(String kind, String key, Object value) {
		String v = String.valueOf(value);
		return rows(kind).stream().filter(x -> x.s(key).equals(v)).collect(Collectors.toList());
	}

	private Row find(String kind, String key, Object value) {
		List<Row> found = where(kind, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private Row get(String kind, Object id, String what) {
		Row x = find(kind, "id", id);
		if (x == null) {
			throw fail(what + "不存在");
		}
		return x;
	}

	/** A new row with the next id and these key, value pairs. */
	private Row add(String kind, Object... kv) {
		Row x = new Row();
		x.put("id", String.valueOf(rows(kind).stream().mapToInt(y -> y.i("id")).max().orElse(0) + 1));
		for (int i = 0; i + 1 < kv.length; i += 2) {
			x.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		rows(kind).add(x);
		return x;
	}

	private Object idNames(List<Row> list, String empty) {
		return ok(nonEmpty(list, empty).stream().map(x -> Json.obj("id", x.i("id"), "name", x.s("name"))).toList());
	}

	/** One page: page is 1-based, the size comes from sizeKey; -404 past the end. */
	private static List<Row> page(Req r, List<Row> all, String sizeKey, int defaultSize, String empty) {
		int size = r.i(sizeKey) > 0 ? r.i(sizeKey) : defaultSize;
		int from = (Math.max(1, r.i("page")) - 1) * size;
		if (from >= all.size()) {
			throw none(all.isEmpty() ? empty : "没有更多了");
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static List<Row> nonEmpty(List<Row> list, String empty) {
		if (list.isEmpty()) {
			throw none(empty);
		}
		return list;
	}

	private static List<Row> newestFirst(List<Row> list) {
		List<Row> copy = new ArrayList<>(list);
		Collections.reverse(copy);
		return copy;
	}

	private static List<String> idList(String commaList) {
		return Arrays.stream(commaList.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static Map<String, Object> ok(Object data) {
		return Json.obj("code", 1, "error", "", "data", data);
	}

	private static Fail fail(String error) {
		return new Fail(0, error);
	}

	private static Fail none(String error) {
		return new Fail(-404, error);
	}
}
