/*
 * Part of the stand-in backend (see StubServer): the hotel, food and dish topics and the one-key order, plus
 * the BeanRestaurant/BeanDishes JSON the other topics reuse. State: the search history (for hot and nearby
 * keywords) and a turn counter per user and restaurant for the one-key order (each request gives the next set).
 *
 * hotel/getUserFavoriteHotel {longitude, latitude, page, pageSize} is a choice for the missing
 * RestaurantCollectFragment: it answers like listHotel (restaurants, isLastPage) with the user's favourite
 * restaurants, newest first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Dish;
import stubserver.Store.Restaurant;
import stubserver.Users.User;

/**
 * Each public method takes one parsed request and returns a JsonObject started from
 * StubServer.ok() or StubServer.fail(...). Restaurants, dishes and users live in the shared store
 * and users reached through s, so a favourite changed by storeHotel or storeFood shows at once in
 * later collect flags, collect counts and favourite lists.
 */
final class Hotel {

	/**
	 * Back reference giving access to store, users, tables, baseUrl() and the shared paging and
	 * response helpers.
	 */
	private final StubServer s;
	/** Searches in order: {key, latitude, longitude}. */
	private final List<Object[]> searches = new ArrayList<>();
	/**
	 * Key "userId/restaurantId" maps to how many one-key requests that pair has made; it is only
	 * ever added to or increased.
	 */
	private final Map<String, Integer> oneKeyTurns = new HashMap<>();

	Hotel(StubServer s) {
		this.s = s;
	}

	// ---- beans ----

	int distance(Restaurant x, Req r) {
		// Straight-line distance from the request's position to the restaurant, as an int; the
		// comparators below subtract these values directly.
		return Store.distance(r.lat(), r.lon(), x.lat, x.lon);
	}

	private String image(String path) {
		// For example, image("dish/7.png") gives baseUrl() + "/images/dish/7.png".
		return s.baseUrl() + "/images/" + path;
	}

	private int collectors(Restaurant x) {
		// Scans every user on each call, so building a bean costs one pass over all users per
		// collect count.
		int n = 0;
		for (User u : s.users.byId.values()) {
			n += u.favHotels.contains(x.id) ? 1 : 0;
		}
		return n;
	}

	private int collectors(Dish d) {
		int n = 0;
		for (User u : s.users.byId.values()) {
			n += u.favDishes.contains(d.id) ? 1 : 0;
		}
		return n;
	}

	/** BeanRestaurant; with dishes, also its four best-selling dishes. */
	JsonObject restaurant(Restaurant x, Req r, boolean withDishes) {
		User u = s.users.get(r.userId());
		Store.Cuisine c = s.store.cuisine(x.typeId);
		Store.Area area = s.store.area(x.areaId);
		JsonObject o = new JsonObject();
		o.addProperty("restaurantId", x.id);
		o.addProperty("restaurantName", x.name);
		o.addProperty("restaurantRating", x.rating);
		o.addProperty("restaurantPopularity", x.popularity);
		o.addProperty("restaurantPersonPrice", x.personPrice);
		o.addProperty("restaurantAddress", x.address);
		o.addProperty("restaurantLongitude", x.lon);
		o.addProperty("restaurantLatitude", x.lat);
		o.addProperty("restaurantUrl", s.baseUrl() + "/list/index.html?hotelid=" + x.id);
		o.addProperty("restaurantDistance", distance(x, r));
		o.addProperty("restaurantPhone", x.phone);
		// The phone is split on "/", and the last part counts as a mobile number only if it starts
		// with "1". For example, "028-8888/13900000000" gives "13900000000", while a single
		// landline or an empty string gives "".
		String[] phones = x.phone.split("/");
		o.addProperty("restaurantMobilePhone", phones[phones.length - 1].startsWith("1") ? phones[phones.length - 1] : "");
		o.addProperty("restaurantDescription", x.description);
		JsonArray images = new JsonArray();
		// There are always three image URLs, id-1 to id-3, and the first one is reused as img and
		// restaurantImage.
		for (int i = 1; i <= 3; i++) {
			images.add(image("restaurant/" + x.id + "-" + i + ".png"));
		}
		o.add("restaurantImages", images);
		o.addProperty("img", images.get(0).getAsString());
		o.addProperty("restaurantImage", images.get(0).getAsString());
		// This is false when nobody is signed in. Both property names carry the same value.
		boolean collected = u != null && u.favHotels.contains(x.id);
		o.addProperty("restaurantIsCollection", collected);
		o.addProperty("restaurantIsCollect", collected);
		o.addProperty("restaurantCollectCount", collectors(x));
		o.addProperty("restaurantHasCarSpace", x.carSpace);
		o.addProperty("restaurantBusinessTime", x.businessTime);
		// Cuisine name, then " · " and the area name; a lookup that finds nothing drops its part,
		// so a missing area leaves just the cuisine name.
		o.addProperty("restaurantTypeDesc", (c == null ? "" : c.typeName) + (area == null ? "" : " · " + area.areaName));
		o.addProperty("restaurantDeskBookNumber", x.realTables.size());
		JsonArray dishes = new JsonArray();
		// Without dishes the array is still present, only empty. dish() asks for its restaurant
		// this way, which stops restaurant and dish from nesting each other without end.
		if (withDishes) {
			for (Dish d : bySales(x.dishes, 4)) {
				dishes.add(dish(d, r, false));
			}
		}
		o.add("dishes", dishes);
		return o;
	}

	/** BeanDishes; with restaurant, also the restaurant (without its dishes). */
	JsonObject dish(Dish d, Req r, boolean withRestaurant) {
		User u = s.users.get(r.userId());
		Store.Category c = s.store.category(d.cat);
		JsonObject o = new JsonObject();
		o.addProperty("dishesId", d.id);
		o.addProperty("dishesName", d.name);
		o.addProperty("dishesPopularity", d.pop);
		o.addProperty("dishesPrice", d.price);
		o.addProperty("dishesImage", image("dish/" + d.id + ".png"));
		o.addProperty("dishesDistance", distance(d.restaurant, r));
		o.addProperty("dishesSalesVolume", d.sales);
		// The seed like count plus one for each user who has favourited the dish.
		o.addProperty("dishesLikeCount", d.likes + collectors(d));
		o.addProperty("dishesBurdening", d.burden);
		o.addProperty("dishesMainIngredient", d.main);
		o.addProperty("dishesLiangRe", d.lr);
		o.addProperty("dishesRemark", "");
		o.addProperty("dishesIsCollection", u != null && u.favDishes.contains(d.id));
		o.addProperty("restaurantId", d.restaurant.id);
		JsonObject desc = new JsonObject();
		desc.addProperty("desTitle", "简介");
		desc.addProperty("desContent", d.desc);
		o.add("dishesDescription", desc);
		JsonObject type = new JsonObject();
		type.addProperty("dishesTypeId", d.cat);
		type.addProperty("dishesTypeName", c == null ? "" : c.name);
		o.add("dishesType", type);
		if (withRestaurant) {
			o.add("restaurant", restaurant(d.restaurant, r, false));
		}
		return o;
	}

	/**
	 * Sorts a copy, so the restaurant's own dish order is kept, from most to fewest sales. A max
	 * above the list size returns the whole list.
	 */
	private static List<Dish> bySales(List<Dish> dishes, int max) {
		List<Dish> l = new ArrayList<>(dishes);
		Collections.sort(l, new Comparator<Dish>() {
			@Override
			public int compare(Dish a, Dish b) {
				return b.sales - a.sales;
			}
		});
		return l.subList(0, Math.min(max, l.size()));
	}

	private Restaurant restaurantOf(Req r) {
		return s.store.restaurant(r.s("restaurantId").trim());
	}

	private static JsonObject noRestaurant() {
		return StubServer.fail(StubServer.NOT_FOUND, "餐厅不存在");
	}

	// ---- calls ----

	/** H1 */
	JsonObject restaurantDetail(Req r) {
		Restaurant x = restaurantOf(r);
		if (x == null) {
			return noRestaurant();
		}
		JsonObject a = StubServer.ok();
		a.add("restaurant", restaurant(x, r, true));
		return a;
	}

	/** H2: the six best-selling dishes. */
	JsonObject topDishes(Req r) {
		Restaurant x = restaurantOf(r);
		if (x == null) {
			return noRestaurant();
		}
		return dishes(bySales(x.dishes, 6), r);
	}

	/** H3: the menu, or one category of it when dishesTypeId is given. */
	JsonObject dishesList(Req r) {
		Restaurant x = restaurantOf(r);
		if (x == null) {
			return noRestaurant();
		}
		// An empty dishesTypeId keeps every dish. Any other value must equal d.cat exactly, so an
		// unknown category gives an ok answer with an empty list.
		String type = r.s("dishesTypeId").trim();
		List<Dish> l = new ArrayList<>();
		for (Dish d : x.dishes) {
			if (type.isEmpty() || type.equals(d.cat)) {
				l.add(d);
			}
		}
		return dishes(l, r);
	}

	private JsonObject dishes(List<Dish> l, Req r) {
		JsonArray a = new JsonArray();
		for (Dish d : l) {
			a.add(dish(d, r, true));
		}
		JsonObject o = StubServer.ok();
		o.add("dishes", a);
		return o;
	}

	/** H4: the categories the restaurant's dishes use, in seed order. */
	JsonObject categories(Req r) {
		Restaurant x = restaurantOf(r);
		if (x == null) {
			return noRestaurant();
		}
		JsonArray a = new JsonArray();
		// The outer loop runs over seed categories and the inner loop stops at the first matching
		// dish. Each used category therefore appears once, in seed order rather than menu order.
		for (Store.Category c : s.store.categories) {
			for (Dish d : x.dishes) {
				if (d.cat.equals(c.id)) {
					JsonObject t = new JsonObject();
					t.addProperty("dishesTypeId", c.id);
					t.addProperty("dishesTypeName", c.name);
					a.add(t);
					break;
				}
			}
		}
		JsonObject o = StubServer.ok();
		o.add("dishesTypes", a);
		return o;
	}

	/** H5 */
	JsonObject storeHotel(Req r) {
		// The login check comes first, so a request that is not signed in gets the LOGIN failure
		// even for a bad restaurant id.
		User u = s.users.get(r.userId());
		if (u == null) {
			return StubServer.fail(StubServer.LOGIN, "请先登录");
		}
		Restaurant x = restaurantOf(r);
		if (x == null) {
			return noRestaurant();
		}
		return collect(u.favHotels, x.id, r.s("action").trim());
	}

	/** H13 */
	JsonObject storeFood(Req r) {
		User u = s.users.get(r.userId());
		if (u == null) {
			return StubServer.fail(StubServer.LOGIN, "请先登录");
		}
		Dish d = s.store.dish(r.s("dishesId").trim());
		if (d == null) {
			return StubServer.fail(StubServer.NOT_FOUND, "菜品不存在");
		}
		return collect(u.favDishes, d.id, r.s("action").trim());
	}

	/**
	 * For action "1" the id is removed and then added again, so re-favouriting moves it to the end
	 * when the set keeps insertion order; the favourite lists reverse that order into newest
	 * first. Action "0" succeeds even if the id was absent. Any other value, including empty,
	 * fails with MISSING.
	 */
	private static JsonObject collect(java.util.Set<String> set, String id, String action) {
		if ("1".equals(action)) {
			set.remove(id);
			set.add(id);
			return StubServer.ok("收藏成功");
		}
		if ("0".equals(action)) {
			set.remove(id);
			return StubServer.ok("已取消收藏");
		}
		return StubServer.fail(StubServer.MISSING, "操作类型错误");
	}

	/** H14: the user's favourite dishes, newest first. */
	JsonObject favoriteFood(Req r) {
		User u = s.users.get(r.userId());
		if (u == null) {
			return StubServer.fail(StubServer.LOGIN, "请先登录");
		}
		List<Dish> l = new ArrayList<>();
		// Inserting each dish at index 0 reverses the set's iteration order.
		for (String id : u.favDishes) {
			l.add(0, s.store.dish(id));
		}
		JsonObject o = StubServer.ok();
		JsonArray a = new JsonArray();
		// StubServer.page also writes isLastPage into o. page defaults to 0 and pageSize to 10.
		for (Dish d : StubServer.page(l, r.i("page", 0), r.i("pageSize", 10), o)) {
			a.add(dish(d, r, true));
		}
		o.add("dishes", a);
		return o;
	}

	/** The user's favourite restaurants, newest first (see the class comment). */
	JsonObject favoriteHotels(Req r) {
		User u = s.users.get(r.userId());
		if (u == null) {
			return StubServer.fail(StubServer.LOGIN, "请先登录");
		}
		List<Restaurant> l = new ArrayList<>();
		for (String id : u.favHotels) {
			l.add(0, s.store.restaurant(id));
		}
		// The default page size here is 10; listHotel passes 20.
		return restaurants(l, r, 10);
	}

	private JsonObject restaurants(List<Restaurant> l, Req r, int pageSize) {
		JsonObject o = StubServer.ok();
		JsonArray a = new JsonArray();
		for (Restaurant x : StubServer.page(l, r.i("page", 0), r.i("pageSize", pageSize), o)) {
			a.add(restaurant(x, r, true));
		}
		o.add("restaurants", a);
		return o;
	}

	/** H6: filter by distance (a restaurant without a position is within none), area and cuisine; sortType 0..5 = nearest, rating, popularity, environment, service, cheapest. */
	JsonObject listHotel(final Req r) {
		// An unknown typeId is not an error and just matches nothing, but an unknown areaId fails
		// below.
		String areaId = r.s("areaId").trim(), typeId = r.s("typeId").trim();
		int maxDistance = r.i("distance", 0);
		final int sort = r.i("sortType", 0);
		if (!areaId.isEmpty() && s.store.area(areaId) == null) {
			return StubServer.fail(StubServer.NOT_FOUND, "区域不存在");
		}
		if (sort < 0 || sort > 5) {
			return StubServer.fail(StubServer.MISSING, "排序方式错误");
		}
		List<Restaurant> l = new ArrayList<>();
		for (Restaurant x : s.store.restaurants) {
			// The distance filter applies only when distance > 0 and the caller's latitude > 0;
			// the restaurant must then also have a latitude > 0. For example, with distance=1000,
			// a restaurant at latitude 0 is dropped, but a caller at latitude 0 turns the filter
			// off.
			if ((typeId.isEmpty() || typeId.equals(x.typeId)) && (areaId.isEmpty() || s.store.inArea(x, areaId))
					&& (maxDistance <= 0 || r.lat() <= 0 || x.lat > 0 && distance(x, r) <= maxDistance)) {
				l.add(x);
			}
		}
		Collections.sort(l, new Comparator<Restaurant>() {
			@Override
			public int compare(Restaurant a, Restaurant b) {
				int c;
				switch (sort) {
				case 1: c = Float.compare(b.rating, a.rating); break;
				// Descending sorts put b before a; only case 5, price, is ascending.
				case 2: c = b.popularity - a.popularity; break;
				case 3: c = Float.compare(b.env, a.env); break;
				case 4: c = Float.compare(b.service, a.service); break;
				case 5: c = Float.compare(a.personPrice, b.personPrice); break;
				default: c = 0;
				}
				// Ties, and every pair when sortType is 0, are ordered nearest first.
				return c != 0 ? c : distance(a, r) - distance(b, r);
			}
		});
		return restaurants(l, r, 20);
	}

	/** H7: a distance group, then the districts with their sub-areas, nearest sub-area first. */
	JsonObject listArea(final Req r) {
		JsonArray all = new JsonArray();
		// The first group has id "0", and it has one child per configured distance. For example,
		// 500 gives id "500" and name "500米".
		JsonObject near = area("0", "附近", new JsonArray());
		for (int m : s.store.distances) {
			near.getAsJsonArray("areas").add(area("" + m, m + "米", new JsonArray()));
		}
		all.add(near);
		for (Store.Area d : s.store.areas) {
			List<Store.Area> children = new ArrayList<>(d.areas);
			// Children are sorted on a copy, so the store keeps its order. Top-level districts
			// stay in seed order and carry no position or image.
			Collections.sort(children, new Comparator<Store.Area>() {
				@Override
				public int compare(Store.Area a, Store.Area b) {
					return Store.distance(r.lat(), r.lon(), a.lat, a.lon) - Store.distance(r.lat(), r.lon(), b.lat, b.lon);
				}
			});
			JsonArray c = new JsonArray();
			for (Store.Area a : children) {
				JsonObject o = area(a.areaId, a.areaName, new JsonArray());
				o.addProperty("areaLatitude", a.lat);
				o.addProperty("areaLongitude", a.lon);
				o.addProperty("areaImage", image("area/" + a.areaId + ".png"));
				c.add(o);
			}
			all.add(area(d.areaId, d.areaName, c));
		}
		JsonObject o = StubServer.ok();
		o.add("areas", all);
		return o;
	}

	private static JsonObject area(String id, String name, JsonArray children) {
		JsonObject o = new JsonObject();
		o.addProperty("areaId", id);
		o.addProperty("areaName", name);
		o.add("areas", children);
		return o;
	}

	/** H8: the cuisines some restaurant serves. */
	JsonObject listCuisines(Req r) {
		// A cuisine is listed once if at least one restaurant has its typeId, in seed cuisine
		// order.
		JsonArray a = new JsonArray();
		for (Store.Cuisine c : s.store.cuisines) {
			for (Restaurant x : s.store.restaurants) {
				if (x.typeId.equals(c.typeId)) {
					JsonObject t = new JsonObject();
					t.addProperty("typeId", c.typeId);
					t.addProperty("typeName", c.typeName);
					a.add(t);
					break;
				}
			}
		}
		JsonObject o = StubServer.ok();
		o.add("restaurantTypes", a);
		return o;
	}

	/** H9: most searched keys (then the seed's), sub-areas nearest first, recent searches within 3 km. */
	JsonObject listQueries(final Req r) {
		final Map<String, Integer> counts = new LinkedHashMap<>();
		// The loop walks from the newest search, so the LinkedHashMap's key order is by most
		// recent use. The stable sort then keeps that order among equal counts. For example,
		// searches a, b, a, c give a(2), c(1), b(1).
		for (int i = searches.size() - 1; i >= 0; i--) {
			String k = (String) searches.get(i)[0];
			counts.put(k, (counts.containsKey(k) ? counts.get(k) : 0) + 1);
		}
		List<String> hot = new ArrayList<>(counts.keySet());
		Collections.sort(hot, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return counts.get(b) - counts.get(a);
			}
		});
		// Seed keywords fill in after the searched keys, skipping any already present; only the
		// first 8 are sent.
		for (String k : s.store.hotKeywords) {
			if (!hot.contains(k)) {
				hot.add(k);
			}
		}
		List<Store.Area> areas = new ArrayList<>();
		for (Store.Area d : s.store.areas) {
			areas.addAll(d.areas);
		}
		Collections.sort(areas, new Comparator<Store.Area>() {
			@Override
			public int compare(Store.Area a, Store.Area b) {
				return Store.distance(r.lat(), r.lon(), a.lat, a.lon) - Store.distance(r.lat(), r.lon(), b.lat, b.lon);
			}
		});
		JsonArray hotSearchs = new JsonArray(), hotAreas = new JsonArray(), near = new JsonArray();
		for (String k : hot.subList(0, Math.min(8, hot.size()))) {
			hotSearchs.add(k);
		}
		for (Store.Area a : areas.subList(0, Math.min(6, areas.size()))) {
			hotAreas.add(a.areaName);
		}
		// Recent searches are taken newest first, at most 8 distinct keys. A search counts only
		// when both it and the caller had a latitude > 0 and it lies within 3000 of the caller.
		for (int i = searches.size() - 1; i >= 0 && near.size() < 8; i--) {
			Object[] q = searches.get(i);
			boolean known = r.lat() > 0 && (Double) q[1] > 0;
			// The JsonArray holds JsonElements, so the duplicate check has to wrap the key in a
			// JsonPrimitive.
			if (known && Store.distance(r.lat(), r.lon(), (Double) q[1], (Double) q[2]) <= 3000 && !near.contains(new com.google.gson.JsonPrimitive((String) q[0]))) {
				near.add((String) q[0]);
			}
		}
		JsonObject o = StubServer.ok();
		o.add("hotSearchs", hotSearchs);
		o.add("hotBusinessAreas", hotAreas);
		o.add("nearUserSearchs", near);
		return o;
	}

	/** H10: restaurant and dish names containing searchKey, nearest first; page (default 0) and pageSize (default 5) apply to both. */
	JsonObject search(final Req r) {
		// Matching is case-insensitive because both names and key are lowercased. The search
		// history keeps the trimmed original, so "Fish" and "fish" count as two hot keys.
		String key = r.s("searchKey").trim().toLowerCase();
		// An empty key still runs the paging and sorting below, on empty lists, inside the failure
		// object, and it is not recorded as a search.
		JsonObject o = key.isEmpty() ? StubServer.fail(StubServer.MISSING, "请输入搜索内容") : StubServer.ok();
		List<Restaurant> rs = new ArrayList<>();
		List<Dish> ds = new ArrayList<>();
		if (!key.isEmpty()) {
			searches.add(new Object[] {r.s("searchKey").trim(), r.lat(), r.lon()});
			for (Restaurant x : s.store.restaurants) {
				if (x.name.toLowerCase().contains(key)) {
					rs.add(x);
				}
				for (Dish d : x.dishes) {
					if (d.name.toLowerCase().contains(key)) {
						ds.add(d);
					}
				}
			}
		}
		Collections.sort(rs, new Comparator<Restaurant>() {
			@Override
			public int compare(Restaurant a, Restaurant b) {
				return distance(a, r) - distance(b, r);
			}
		});
		// Dishes are ordered by their restaurant's distance, then by sales descending.
		Collections.sort(ds, new Comparator<Dish>() {
			@Override
			public int compare(Dish a, Dish b) {
				int c = distance(a.restaurant, r) - distance(b.restaurant, r);
				return c != 0 ? c : b.sales - a.sales;
			}
		});
		int page = r.i("page", 0), size = r.i("pageSize", 5);
		JsonArray ra = new JsonArray(), da = new JsonArray();
		for (Restaurant x : StubServer.page(rs, page, size, o)) {
			ra.add(restaurant(x, r, true));
		}
		// The second page() call overwrites isLastPage, so the first value is saved here. The
		// result is true only when both lists are on their last page. For example, page 0 of size
		// 5 with 3 restaurants and 12 dishes gives false.
		boolean last = o.get("isLastPage").getAsBoolean();
		for (Dish d : StubServer.page(ds, page, size, o)) {
			da.add(dish(d, r, true));
		}
		o.addProperty("isLastPage", last && o.get("isLastPage").getAsBoolean());
		o.add("restaurants", ra);
		o.add("dishes", da);
		return o;
	}

	/** H11 and H12 */
	JsonObject dishDetail(Req r) {
		Dish d = s.store.dish(r.s("dishesId").trim());
		if (d == null) {
			return StubServer.fail(StubServer.NOT_FOUND, "菜品不存在");
		}
		JsonObject o = StubServer.ok();
		o.add("dishes", dish(d, r, true));
		return o;
	}

	/**
	 * H32: meat, vegetable and soup dishes for peopleNumber people from the restaurant's dishes (meat
	 * (n+1)/2, vegetable n/2+1, soup 1, or 2 from six people on), most popular first; every further request
	 * by the same user for the same restaurant gives the next set. The app sends restaurantId "0": then the
	 * restaurant of the user's latest table, else the first seed restaurant.
	 */
	JsonObject oneKey(Req r) {
		// peopleNumber defaults to 1. For example, 5 people get 3 meat, 3 vegetable and 1 soup,
		// and 6 people get 3, 4 and 2.
		int n = r.i("peopleNumber", 1);
		if (n < 1 || n > 20) {
			return StubServer.fail(StubServer.MISSING, "用餐人数应为1到20人");
		}
		Restaurant x = restaurantOf(r);
		// Any restaurantId that is not found, not only "0", falls back here instead of failing.
		if (x == null) {
			x = s.tables.lastRestaurant(r.userId());
		}
		if (x == null) {
			x = s.store.restaurants.get(0);
		}
		String turnKey = r.userId() + "/" + x.id;
		// The first request for a pair uses turn 0, and the stored count is raised before the
		// dishes are picked.
		int turn = oneKeyTurns.containsKey(turnKey) ? oneKeyTurns.get(turnKey) : 0;
		oneKeyTurns.put(turnKey, turn + 1);
		JsonObject set = new JsonObject();
		int meat = pick(set, "meatDishes", x, "meat", (n + 1) / 2, turn, r);
		int veg = pick(set, "vegetableDishes", x, "veg", n / 2 + 1, turn, r);
		int soup = pick(set, "soupDishes", x, "soup", n >= 6 ? 2 : 1, turn, r);
		// The message uses the counts pick actually returned, which can be lower than asked when a
		// restaurant has few dishes of a kind.
		JsonObject o = StubServer.ok(x.name + "：为" + n + "人推荐" + meat + "荤" + veg + "素" + soup + "汤");
		o.add("orderDishes", set);
		return o;
	}

	/**
	 * Keeps the restaurant's dishes of one kind, most popular first, and takes count of them
	 * starting at turn*count, wrapping around. For example, with 5 dishes, count 3 and turn 1, the
	 * indices are 3, 4 and 0.
	 */
	private int pick(JsonObject set, String name, Restaurant x, String kind, int count, int turn, Req r) {
		List<Dish> l = new ArrayList<>();
		for (Dish d : x.dishes) {
			if (d.kind.equals(kind)) {
				l.add(d);
			}
		}
		Collections.sort(l, new Comparator<Dish>() {
			@Override
			public int compare(Dish a, Dish b) {
				return b.pop - a.pop;
			}
		});
		// With no dishes of this kind, count becomes 0, so the loop never runs a modulo by zero
		// and the array stays empty.
		count = Math.min(count, l.size());
		JsonArray a = new JsonArray();
		for (int i = 0; i < count; i++) {
			a.add(dish(l.get((turn * count + i) % l.size()), r, false));
		}
		set.add(name, a);
		return count;
	}
}
