/*
 * Part of the stand-in backend (see StubServer): the order topic. State: orders by id ("D10001"...), each
 * with its restaurant, table, owner, participants, dishes (count, who ordered, notes), invoice title,
 * submit time and state.
 *
 * The app code that saves and submits orders (CheckOrderedMenuActivity) is missing; these two calls are
 * choices made from the response classes (PxSubmitOrderResponse, SubmitOrderResponse, BeanOrderResponse)
 * and from the screens that follow them (OrderSubmitSuccessActivity with orderNum/barURL, the "save" action
 * of the WebSocket sysMsg, OrderDetailNoOrderActivity's submitOrder):
 *   order/save   {restaurantId, tableId (virtual table id), dishes?}
 *   order/submit {restaurantId, tableId, or orderId of a saved order; realTableId?, invoiceTitle?, dishes?}
 *   both answer {code, message, orderId, detailLink, qrCodeImage} (PxSubmitOrderResponse).
 * Both copy the table's cart (what every member ordered and noted) into the table's open order (one per
 * table until the restaurant accepts it). dishes, optional, is the caller's own cart as the app holds it,
 * [{"dishesId":"101","dishesNumber":2}] or {"101":2} (or that JSON as a string); it first replaces the
 * caller's part of the table cart. save: any member of the table; submit: the table owner only.
 *
 * orderResultType (BeanOrder): 0 in progress (saved, submitted, refused or withdrawn), 1 accepted by the
 * restaurant. queryOrderState is where the restaurant stand-in answers an order not yet accepted (a query
 * (re)submits it): it accepts (orderState 0; the order becomes 1 and the table cart is emptied for a next
 * round) unless -Dstub.refuseOrders=true (orderState 2, message 餐厅暂不接单). cancel withdraws a submitted
 * order the restaurant has not accepted; it stays in progress and can be submitted again.
 * BeanOrder.tableType: "real" at a restaurant with real tables, whose orders are served at one of them (tableId
 * is that real table, "" until one is chosen: the app then asks for it when the order is submitted again);
 * "vir" elsewhere (tableId is the virtual table).
 * The table hears of its order over its socket: a save as type 10 {code 0, data {action "save", userId,
 * orderId}}; the restaurant's answer as type 3 {userId of the caller, status 1 accepted / 0 withdrawn
 * after a refusal, orderId}.
 * getHistoryOrders orderType: 0 in progress, 1 accepted, anything else both (in progress first, newest first).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Dish;
import stubserver.Store.Restaurant;
import stubserver.Tables.Member;
import stubserver.Tables.Table;
import stubserver.Users.User;

final class Orders {

	static final int IN_PROGRESS = 0, ACCEPTED = 1;

	static final class Item {
		final Dish dish;
		int count;
		final List<User> users = new ArrayList<>();
		final Map<String, String> memos = new LinkedHashMap<>();

		Item(Dish dish) {
			this.dish = dish;
		}
	}

	static final class Order {
		final String id, restaurantId, tableId;
		String realTableId = "", ownerId = "", invoiceTitle = "";
		long time;
		int resultType = IN_PROGRESS;
		boolean submitted;
		int personNum;
		final List<Item> items = new ArrayList<>();
		final LinkedHashMap<String, User> users = new LinkedHashMap<>();

		Order(String id, String restaurantId, String tableId) {
			this.id = id;
			this.restaurantId = restaurantId;
			this.tableId = tableId;
		}

		int count() {
			int n = 0;
			for (Item i : items) {
				n += i.count;
			}
			return n;
		}

		float total() {
			float t = 0;
			for (Item i : items) {
				t += i.dish.price * i.count;
			}
			return t;
		}
	}

	private final StubServer s;
	private final Map<String, Order> byId = new LinkedHashMap<>();
	private int seq = 10000;

	Orders(StubServer s) {
		this.s = s;
	}

	private static JsonObject noOrder() {
		return StubServer.fail(StubServer.NOT_FOUND, "订单不存在");
	}

	/** order/save (submit false) and order/submit (submit true); see the class comment. */
	JsonObject put(Req r, boolean submit) {
		String oid = r.s("orderId").trim();
		Order o;
		Table t;
		if (!oid.isEmpty()) {
			o = byId.get(oid);
			if (o == null) {
				return noOrder();
			}
			t = s.tables.table(o.restaurantId, o.tableId);
		} else {
			t = s.tables.table(r.s("restaurantId").trim(), r.s("tableId").trim());
			if (t == null) {
				return StubServer.fail(StubServer.NOT_FOUND, "桌台不存在");
			}
			o = t.orderId == null ? null : byId.get(t.orderId);
		}
		if (o != null && o.resultType == ACCEPTED) {
			return StubServer.fail(StubServer.DENIED, "餐厅已接单，请勿重复提交");
		}
		String uid = r.userId();
		if (t != null) {
			Member m = t.members.get(uid);
			if (m == null) {
				return StubServer.fail(StubServer.DENIED, "您不在这一桌");
			}
			if (submit && !m.owner) {
				return StubServer.fail(StubServer.DENIED, "只有桌主可以下单");
			}
			if (r.has("dishes")) {
				String error = applyCart(t, uid, r.data.get("dishes"));
				if (error != null) {
					return StubServer.fail(StubServer.MISSING, error);
				}
			}
			if (!t.itemUsers.isEmpty() && (o == null || o.id.equals(t.orderId))) {
				o = snapshot(t, o);
			}
		} else if (submit && !uid.equals(o.ownerId)) {
			return StubServer.fail(StubServer.DENIED, "只有桌主可以下单");
		}
		if (o == null || o.items.isEmpty()) {
			return StubServer.fail(StubServer.MISSING, "还没有点菜哦");
		}
		String real = r.s("realTableId").trim();
		if (!real.isEmpty()) {
			if (!s.store.restaurant(o.restaurantId).realTables.contains(real)) {
				return StubServer.fail(StubServer.NOT_FOUND, "桌台不存在");
			}
			o.realTableId = real;
		}
		if (!r.s("invoiceTitle").trim().isEmpty()) {
			o.invoiceTitle = r.s("invoiceTitle").trim();
		}
		o.time = System.currentTimeMillis();
		o.submitted |= submit;
		if (!submit && t != null) {
			JsonObject data = new JsonObject();
			data.addProperty("action", "save");
			data.addProperty("userId", uid);
			data.addProperty("orderId", o.id);
			JsonObject msg = new JsonObject();
			msg.addProperty("type", 10);
			msg.addProperty("code", 0);
			msg.addProperty("userId", uid);
			msg.add("data", data);
			s.sockets.send(t, msg.toString());
		}
		JsonObject a = StubServer.ok(submit ? "订单已提交，等待餐厅确认" : "订单已保存");
		a.addProperty("orderId", o.id);
		a.addProperty("detailLink", detailLink(o));
		a.addProperty("qrCodeImage", s.baseUrl() + "/images/qr/" + o.id + ".png");
		return a;
	}

	/** Replaces the caller's part of the table cart with the given dishes; an error text or null. */
	private String applyCart(Table t, String uid, JsonElement e) {
		Map<String, Integer> cart = new LinkedHashMap<>();
		try {
			if (e.isJsonPrimitive()) {
				e = JsonParser.parseString(e.getAsString());
			}
			if (e.isJsonArray()) {
				for (JsonElement i : e.getAsJsonArray()) {
					JsonObject d = i.getAsJsonObject();
					cart.put(d.get("dishesId").getAsString(), d.get("dishesNumber").getAsInt());
				}
			} else {
				for (Map.Entry<String, JsonElement> i : e.getAsJsonObject().entrySet()) {
					cart.put(i.getKey(), i.getValue().getAsInt());
				}
			}
		} catch (RuntimeException x) {
			return "菜品格式错误";
		}
		for (Map.Entry<String, Integer> i : cart.entrySet()) {
			Dish d = s.store.dish(i.getKey());
			if (d == null || d.restaurant != t.restaurant) {
				return "本店没有这道菜：" + i.getKey();
			}
			if (i.getValue() < 0) {
				return "菜品数量不正确";
			}
		}
		Member m = t.members.get(uid);
		for (String id : new ArrayList<>(m.ordered.keySet())) {
			m.ordered.remove(id);
			List<String> users = t.itemUsers.get(id);
			if (users != null && users.remove(uid) && users.isEmpty()) {
				t.itemUsers.remove(id);
			}
		}
		for (Map.Entry<String, Integer> i : cart.entrySet()) {
			if (i.getValue() > 0) {
				s.tables.addDish(t, uid, i.getKey(), i.getValue());
			}
		}
		return null;
	}

	/** Copies the table's cart into its open order (a new one when o is null). */
	private Order snapshot(Table t, Order o) {
		if (o == null) {
			o = new Order("D" + (++seq), t.restaurant.id, t.id);
			byId.put(o.id, o);
		}
		if (o.realTableId.isEmpty()) {
			o.realTableId = t.realTableId;
		}
		Member owner = t.owner();
		o.ownerId = owner == null ? "" : owner.user.id;
		o.items.clear();
		for (Map.Entry<String, List<String>> e : t.itemUsers.entrySet()) {
			Item it = new Item(s.store.dish(e.getKey()));
			for (String uid : e.getValue()) {
				Member m = t.members.get(uid);
				it.count += m.ordered.get(e.getKey());
				it.users.add(m.user);
				if (m.memo.containsKey(e.getKey())) {
					it.memos.put(uid, m.memo.get(e.getKey()));
				}
			}
			o.items.add(it);
		}
		for (Member m : t.members.values()) {
			o.users.put(m.user.id, m.user);
		}
		o.personNum = t.personNumSet ? t.personNum : t.members.size();
		t.orderId = o.id;
		return o;
	}

	private String detailLink(Order o) {
		return s.baseUrl() + "/list/OrderDetailInfo.html?orderId=" + o.id + "&tn=" + o.tableId + "&hotelid=" + o.restaurantId;
	}

	/** The order named by orderId, checked against tableId when that is given; else an error answer in fail[0]. */
	private Order order(Req r, JsonObject[] fail) {
		Order o = byId.get(r.s("orderId").trim());
		String tid = r.s("tableId").trim();
		if (o == null) {
			fail[0] = noOrder();
		} else if (!tid.isEmpty() && !tid.equals(o.tableId)) {
			fail[0] = StubServer.fail(StubServer.DENIED, "订单与桌台不符");
			o = null;
		}
		return o;
	}

	/** H21: the restaurant stand-in answers (see the class comment). */
	JsonObject queryState(Req r) {
		JsonObject[] fail = new JsonObject[1];
		Order o = order(r, fail);
		if (o == null) {
			return fail[0];
		}
		if (o.resultType != ACCEPTED) {
			o.submitted = true;
			if (Boolean.getBoolean("stub.refuseOrders")) {
				JsonObject a = StubServer.ok("餐厅暂不接单");
				a.addProperty("orderState", 2);
				return a;
			}
			o.resultType = ACCEPTED;
			Table t = s.tables.table(o.restaurantId, o.tableId);
			if (t != null && o.id.equals(t.orderId)) {
				s.tables.clearCart(t);
				t.orderId = null;
			}
			result(o, r.userId(), 1);
		}
		JsonObject a = StubServer.ok("餐厅已接单");
		a.addProperty("orderState", 0);
		return a;
	}

	/** H22 */
	JsonObject cancel(Req r) {
		JsonObject[] fail = new JsonObject[1];
		Order o = order(r, fail);
		if (o == null) {
			return fail[0];
		}
		if (o.resultType == ACCEPTED) {
			return StubServer.fail(StubServer.DENIED, "餐厅已接单，无法取消");
		}
		if (!o.submitted) {
			return StubServer.fail(StubServer.DENIED, "订单尚未提交");
		}
		o.submitted = false;
		result(o, r.userId(), 0);
		return StubServer.ok("订单已撤回");
	}

	/** Tells the order's table what became of it (type 3; status 1 accepted, 0 not taken). */
	private void result(Order o, String userId, int status) {
		Table t = s.tables.table(o.restaurantId, o.tableId);
		if (t != null) {
			JsonObject msg = new JsonObject();
			msg.addProperty("type", 3);
			msg.addProperty("userId", userId);
			msg.addProperty("status", status);
			msg.addProperty("orderId", o.id);
			s.sockets.send(t, msg.toString());
		}
	}

	/** H20 */
	JsonObject setInvoiceTitle(Req r) {
		JsonObject[] fail = new JsonObject[1];
		Order o = order(r, fail);
		if (o == null) {
			return fail[0];
		}
		String title = r.s("invoiceTitle").trim();
		if (title.isEmpty()) {
			return StubServer.fail(StubServer.MISSING, "发票抬头不能为空");
		}
		if (title.length() > 50) {
			return StubServer.fail(StubServer.MISSING, "发票抬头不能超过50个字");
		}
		o.invoiceTitle = title;
		return StubServer.ok("发票抬头已保存");
	}

	/** BeanDishes of an order line: count, who ordered it, their notes. */
	private JsonObject line(Item it, Req r) {
		JsonObject d = s.hotel.dish(it.dish, r, false);
		d.addProperty("dishesNumber", it.count);
		JsonArray users = new JsonArray();
		for (User u : it.users) {
			JsonObject bu = new JsonObject();
			bu.addProperty("userId", u.id);
			bu.addProperty("userName", u.name);
			bu.addProperty("userImage", u.imagePath);
			users.add(bu);
		}
		d.add("users", users);
		d.add("dishesMemo", memos(it));
		return d;
	}

	private static JsonArray memos(Item it) {
		JsonArray a = new JsonArray();
		for (Map.Entry<String, String> e : it.memos.entrySet()) {
			JsonObject m = new JsonObject();
			m.addProperty("userId", e.getKey());
			m.addProperty("memo", e.getValue());
			m.addProperty("dishesMemo", e.getValue());
			m.addProperty("dishesId", it.dish.id);
			a.add(m);
		}
		return a;
	}

	/** H19: BeanOrderDetail with the dishes grouped by category. */
	JsonObject detail(Req r) {
		JsonObject[] fail = new JsonObject[1];
		Order o = order(r, fail);
		if (o == null) {
			return fail[0];
		}
		JsonArray types = new JsonArray(), memos = new JsonArray();
		for (Store.Category c : s.store.categories) {
			JsonArray dishes = new JsonArray();
			for (Item it : o.items) {
				if (it.dish.cat.equals(c.id)) {
					dishes.add(line(it, r));
					memos.addAll(memos(it));
				}
			}
			if (dishes.size() > 0) {
				JsonObject t = new JsonObject();
				t.addProperty("dishesTypeId", c.id);
				t.addProperty("dishesTypeName", c.name);
				t.add("dishes", dishes);
				types.add(t);
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("orderId", o.id);
		d.addProperty("tableId", o.tableId);
		d.addProperty("orderSubmitTime", o.time);
		d.addProperty("orderDishesCount", o.count());
		d.addProperty("orderTotalPrice", o.total());
		d.addProperty("orderAvgCost", Math.round(o.total() * 100 / Math.max(1, o.personNum)) / 100f);
		d.addProperty("detailLink", detailLink(o));
		d.add("restaurant", s.hotel.restaurant(s.store.restaurant(o.restaurantId), r, false));
		JsonObject invoice = new JsonObject();
		invoice.addProperty("invoiceTitle", o.invoiceTitle);
		d.add("orderInvoice", invoice);
		d.add("dishesTypes", types);
		d.add("memos", memos);
		JsonObject a = StubServer.ok();
		a.add("order", d);
		return a;
	}

	/** H23: the caller's orders (see the class comment for orderType). */
	JsonObject history(Req r) {
		User u = s.users.get(r.userId());
		int type = r.i("orderType", 2);
		List<Order> l = new ArrayList<>();
		for (Order o : byId.values()) {
			if (u != null && o.users.containsKey(u.id) && (type != 0 && type != 1 || o.resultType == type)) {
				l.add(o);
			}
		}
		Collections.sort(l, new Comparator<Order>() {
			@Override
			public int compare(Order a, Order b) {
				return a.resultType != b.resultType ? a.resultType - b.resultType : Long.compare(b.time, a.time);
			}
		});
		JsonObject a = StubServer.ok();
		JsonArray orders = new JsonArray();
		for (Order o : StubServer.page(l, r.i("page", 0), r.i("pageSize", 10), a)) {
			JsonObject b = new JsonObject();
			b.addProperty("orderId", o.id);
			b.addProperty("orderSubmitTime", o.time);
			b.addProperty("orderResultType", o.resultType);
			b.addProperty("orderTotalPrice", o.total());
			b.addProperty("orderDishesCount", o.count());
			Restaurant x = s.store.restaurant(o.restaurantId);
			boolean real = !x.realTables.isEmpty();
			b.addProperty("tableId", real ? o.realTableId : o.tableId);
			b.addProperty("isOwner", o.ownerId.equals(u.id));
			b.addProperty("tableType", real ? "real" : "vir");
			b.add("restaurant", s.hotel.restaurant(x, r, false));
			JsonArray dishes = new JsonArray();
			for (Item it : o.items) {
				dishes.add(line(it, r));
			}
			b.add("dishes", dishes);
			orders.add(b);
		}
		a.add("orders", orders);
		return a;
	}
}
