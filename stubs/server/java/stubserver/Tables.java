/*
 * Part of the stand-in backend (see StubServer): the desk topic and the table join (op=join with an empty
 * topic; accessType virTable, realTable or numberToken). State: tables per restaurant and virtual table id
 * (ids "T1001"...; a real table maps to the virtual table of its current dinner; a number token groups its
 * callers on one table), each with its members (owner = first to join, join time, what each ordered and
 * noted, done flags; BeanUserOrders), the per-dish order of who ordered it (itemOrders) and the party data
 * of desk/setPersonNum. A table seats at most MAX_MEMBERS (the largest party desk/setPersonNum takes); a join
 * to a full table is refused. addDish/memo/done/kick change a table the way the app's WebSocket messages do.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Dish;
import stubserver.Store.Restaurant;
import stubserver.Users.User;

final class Tables {

	static final class Member {
		final User user;
		final long joinTime;
		boolean owner, leaved, done;
		final LinkedHashMap<String, Integer> ordered = new LinkedHashMap<>();
		final LinkedHashMap<String, String> memo = new LinkedHashMap<>();

		Member(User user, long joinTime) {
			this.user = user;
			this.joinTime = joinTime;
		}
	}

	static final class Table {
		final Restaurant restaurant;
		final String id;
		String realTableId = "";
		String token = "";
		final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
		/** dish id -> user ids in the order they first ordered it. */
		final LinkedHashMap<String, List<String>> itemUsers = new LinkedHashMap<>();
		boolean personNumSet;
		int personNum;
		long date;
		float priceTop;
		/** The order being built from this table's cart (saved, not yet accepted), or null. */
		String orderId;

		Table(Restaurant restaurant, String id) {
			this.restaurant = restaurant;
			this.id = id;
		}

		Member owner() {
			for (Member m : members.values()) {
				if (m.owner) {
					return m;
				}
			}
			return null;
		}

		String dinnerName() {
			if (!realTableId.isEmpty()) {
				return realTableId + "号桌";
			}
			Member o = owner();
			return (o == null ? "" : o.user.name + "的") + "饭局";
		}
	}

	static final int MAX_MEMBERS = 20;

	private final StubServer s;
	private final Map<String, Table> tables = new LinkedHashMap<>();
	/** restaurant/real table -> virtual table id of its current dinner. */
	private final Map<String, String> realToVir = new HashMap<>();
	/** restaurant/number token -> virtual table id. */
	private final Map<String, String> tokens = new HashMap<>();
	private int seq = 1000;

	Tables(StubServer s) {
		this.s = s;
	}

	Table table(String restaurantId, String id) {
		return tables.get(restaurantId + "/" + id);
	}

	private Table create(Restaurant x) {
		Table t = new Table(x, "T" + (++seq));
		tables.put(x.id + "/" + t.id, t);
		return t;
	}

	/**
	 * Adds the user to the table if new (the first member becomes the owner; the table's sockets hear of it).
	 * Null when the table is full.
	 */
	Member enter(Table t, User u) {
		Member m = t.members.get(u.id);
		if (m == null) {
			if (t.members.size() >= MAX_MEMBERS) {
				return null;
			}
			m = new Member(u, System.currentTimeMillis());
			m.owner = t.owner() == null;
			t.members.put(u.id, m);
			s.sockets.announce(t, m);
		}
		m.leaved = false;
		return m;
	}

	/** Mirrors the app's ShopCart: inc > 0 adds; -1 takes one from the last user on the dish; below -1 removes the dish. */
	boolean addDish(Table t, String userId, String dishId, int inc) {
		Member m = t.members.get(userId);
		Dish d = s.store.dish(dishId);
		if (m == null || d == null || d.restaurant != t.restaurant || inc == 0) {
			return false;
		}
		List<String> users = t.itemUsers.get(dishId);
		if (inc > 0) {
			m.ordered.put(dishId, (m.ordered.containsKey(dishId) ? m.ordered.get(dishId) : 0) + inc);
			if (users == null) {
				t.itemUsers.put(dishId, users = new ArrayList<>());
			}
			if (!users.contains(userId)) {
				users.add(userId);
			}
		} else if (users == null || users.isEmpty()) {
			return false;
		} else if (inc == -1) {
			String last = users.get(users.size() - 1);
			Member lm = t.members.get(last);
			Integer had = lm == null ? null : lm.ordered.get(dishId);
			if (had != null && had > 1) {
				lm.ordered.put(dishId, had - 1);
			} else {
				if (lm != null) {
					lm.ordered.remove(dishId);
				}
				users.remove(last);
			}
		} else {
			for (Member x : t.members.values()) {
				x.ordered.remove(dishId);
			}
			t.itemUsers.remove(dishId);
		}
		if (users != null && users.isEmpty()) {
			t.itemUsers.remove(dishId);
		}
		return true;
	}

	/** A member's note on a dish (empty text removes it). */
	boolean memo(Table t, String userId, String dishId, String text) {
		Member m = t.members.get(userId);
		if (m == null || s.store.dish(dishId) == null) {
			return false;
		}
		if (text == null || text.trim().isEmpty()) {
			m.memo.remove(dishId);
		} else {
			m.memo.put(dishId, text.trim());
		}
		return true;
	}

	boolean done(Table t, String userId) {
		Member m = t.members.get(userId);
		if (m != null) {
			m.done = true;
		}
		return m != null;
	}

	/** Drops the member and what they ordered; the earliest remaining member becomes owner if needed. */
	boolean kick(Table t, String userId) {
		Member m = t.members.remove(userId);
		if (m == null) {
			return false;
		}
		for (Iterator<List<String>> it = t.itemUsers.values().iterator(); it.hasNext(); ) {
			List<String> users = it.next();
			users.remove(userId);
			if (users.isEmpty()) {
				it.remove();
			}
		}
		if (m.owner && !t.members.isEmpty()) {
			t.members.values().iterator().next().owner = true;
		}
		return true;
	}

	void clearCart(Table t) {
		for (Member m : t.members.values()) {
			m.ordered.clear();
			m.memo.clear();
			m.done = false;
		}
		t.itemUsers.clear();
	}

	/** The restaurant of the table the user joined last, or null. */
	Restaurant lastRestaurant(String userId) {
		Restaurant r = null;
		long at = -1;
		for (Table t : tables.values()) {
			Member m = t.members.get(userId);
			if (m != null && m.joinTime >= at) {
				at = m.joinTime;
				r = t.restaurant;
			}
		}
		return r;
	}

	/** BeanUserOrders */
	JsonObject userOrders(Member m) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", m.user.id);
		o.addProperty("nickName", m.user.name);
		o.addProperty("imagePath", m.user.imagePath);
		o.addProperty("isOwner", m.owner);
		o.addProperty("isLeaved", m.leaved);
		o.addProperty("joinTime", m.joinTime);
		o.addProperty("isDone", m.done);
		o.add("ordered", StubServer.GSON.toJsonTree(m.ordered));
		o.add("userMemo", StubServer.GSON.toJsonTree(m.memo));
		return o;
	}

	/** BeanSynergyOrder {type:4, value:BeanValue} for the table. */
	JsonObject state(Table t) {
		JsonArray total = new JsonArray(), users = new JsonArray(), items = new JsonArray();
		for (Map.Entry<String, List<String>> e : t.itemUsers.entrySet()) {
			int n = 0;
			for (Member m : t.members.values()) {
				n += m.ordered.containsKey(e.getKey()) ? m.ordered.get(e.getKey()) : 0;
			}
			JsonObject to = new JsonObject();
			to.addProperty("index", e.getKey());
			to.addProperty("ordered", n);
			total.add(to);
			JsonObject io = new JsonObject();
			io.addProperty("index", e.getKey());
			io.add("orderedUser", StubServer.GSON.toJsonTree(e.getValue()));
			items.add(io);
		}
		for (Member m : t.members.values()) {
			users.add(userOrders(m));
		}
		JsonObject v = new JsonObject();
		v.add("totalOrders", total);
		v.add("userOrders", users);
		v.add("itemOrders", items);
		JsonObject o = new JsonObject();
		o.addProperty("type", 4);
		o.add("value", v);
		return o;
	}

	private void server(JsonObject a) {
		a.addProperty("serverIp", "127.0.0.1");
		a.addProperty("mobileWsPort", "" + s.wsPort());
	}

	/**
	 * H15: forceVir (or a restaurant without real tables) answers a virtual table (tn): the one named by tn (a
	 * scanned table code) if it exists and the caller does not sit there yet, else a new one. Otherwise it lists
	 * the real tables.
	 */
	JsonObject selectDesk(Req r) {
		String rid = r.s("restaurantId").trim();
		Restaurant x = s.store.restaurant(rid.isEmpty() ? r.s("hotelid").trim() : rid);
		if (x == null) {
			return StubServer.fail(StubServer.NOT_FOUND, "餐厅不存在");
		}
		boolean virtual = r.b("forceVir") || x.realTables.isEmpty();
		JsonObject a = StubServer.ok();
		JsonObject data = new JsonObject();
		JsonArray names = new JsonArray();
		if (virtual) {
			Table scanned = table(x.id, r.s("tn").trim());
			a.addProperty("tn", scanned != null && !scanned.members.containsKey(r.userId()) ? scanned.id : create(x).id);
		} else {
			a.addProperty("tn", "");
			for (String n : x.realTables) {
				names.add(n);
			}
		}
		data.addProperty("count", names.size());
		data.add("table", names);
		a.add("data", data);
		server(a);
		return a;
	}

	/** H16: the owner sets party size (1-20), time and price limit; after this the owner is no longer "newly established". */
	JsonObject setPersonNum(Req r) {
		Table t = table(r.s("restaurantId").trim(), r.s("tableId").trim());
		if (t == null) {
			return StubServer.fail(StubServer.NOT_FOUND, "桌台不存在");
		}
		Member m = t.members.get(r.userId());
		if (m == null || !m.owner) {
			return StubServer.fail(StubServer.DENIED, "只有桌主可以设置用餐信息");
		}
		int n = r.i("personNum", 0);
		if (n < 1 || n > 20) {
			return StubServer.fail(StubServer.MISSING, "用餐人数应为1到20人");
		}
		if (r.d("priceTop") < 0) {
			return StubServer.fail(StubServer.MISSING, "消费上限不正确");
		}
		t.personNum = n;
		t.date = r.l("date");
		t.priceTop = (float) r.d("priceTop");
		t.personNumSet = true;
		return StubServer.ok("已设置" + n + "人用餐");
	}

	/** H17 (virTable, realTable) and H18 (numberToken). */
	JsonObject join(Req r) {
		String type = r.s("accessType").trim();
		Restaurant x = s.store.restaurant(r.s("restaurantId").trim());
		String guid = r.s("guid").trim().isEmpty() ? r.userId() : r.s("guid").trim();
		if ("numberToken".equals(type)) {
			return joinToken(r, x, guid);
		}
		if (x == null) {
			return joinFailed(StubServer.NOT_FOUND, "餐厅不存在", -1);
		}
		Table t;
		if ("realTable".equals(type)) {
			String real = r.s("realTableId").trim();
			if (!x.realTables.contains(real)) {
				return joinFailed(StubServer.NOT_FOUND, "桌台不存在", -1);
			}
			t = table(x.id, realToVir.get(x.id + "/" + real));
			if (t == null) {
				t = create(x);
				t.realTableId = real;
				realToVir.put(x.id + "/" + real, t.id);
			}
		} else if ("virTable".equals(type)) {
			t = table(x.id, r.s("virTableId").trim());
			if (t == null) {
				return joinFailed(StubServer.NOT_FOUND, "桌台不存在", -1);
			}
		} else {
			return joinFailed(StubServer.MISSING, "未知的入桌方式", -1);
		}
		Member m = enter(t, s.users.getOrCreate(guid));
		if (m == null) {
			return joinFailed(StubServer.DENIED, "这一桌已经坐满了", -1);
		}
		JsonObject join = new JsonObject();
		join.addProperty("userId", m.user.id);
		join.addProperty("nickName", m.user.name);
		join.addProperty("imagePath", m.user.imagePath);
		join.addProperty("isOwner", m.owner);
		join.addProperty("newlyEstablished", m.owner && !t.personNumSet);
		join.addProperty("dinnerName", t.dinnerName());
		JsonObject state = new JsonObject();
		state.add("ret", state(t));
		join.add("state", state);
		JsonObject a = StubServer.ok();
		a.addProperty("status", 0);
		a.addProperty("virTableId", t.id);
		a.addProperty("hotelId", x.id);
		a.addProperty("tableNumber", t.realTableId.isEmpty() ? t.id : t.realTableId);
		server(a);
		a.addProperty("h5WsPort", "" + s.wsPort());
		a.add("join", join);
		return a;
	}

	/** H18: callers with the same digits at the same restaurant share one table (the first caller's current table if it has no token yet). */
	private JsonObject joinToken(Req r, Restaurant x, String guid) {
		String token = r.s("numberToken").trim();
		if (!token.matches("\\d+")) {
			return joinFailed(StubServer.MISSING, "请输入数字口令", 1);
		}
		if (x == null) {
			return joinFailed(StubServer.NOT_FOUND, "餐厅不存在", 1);
		}
		Table t = table(x.id, tokens.get(x.id + "/" + token));
		if (t == null) {
			t = table(x.id, r.s("virTableId").trim());
			if (t == null || !t.token.isEmpty()) {
				t = create(x);
			}
			t.token = token;
			tokens.put(x.id + "/" + token, t.id);
		}
		if (enter(t, s.users.getOrCreate(guid)) == null) {
			return joinFailed(StubServer.DENIED, "这个数字的饭局已经满员了,请换一个数字", 1);
		}
		JsonArray participants = new JsonArray();
		for (Member m : t.members.values()) {
			participants.add(userOrders(m));
		}
		JsonObject a = StubServer.ok();
		a.addProperty("status", 0);
		a.add("participant", participants);
		a.addProperty("virTableId", t.id);
		a.addProperty("realTableId", t.realTableId);
		a.addProperty("dinnerName", t.dinnerName());
		server(a);
		return a;
	}

	private static JsonObject joinFailed(int code, String message, int status) {
		JsonObject a = StubServer.fail(code, message);
		a.addProperty("status", status);
		return a;
	}
}
