/*
 * Part of the stand-in backend (see StubServer): the seed data from stubserver/seed.json on the class path
 * (restaurants with dishes and real tables, areas in two levels, cuisines, dish categories, hot keywords,
 * the app version); after loading only tests change it (StubServer.setAppVersion, addRestaurants).
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Store {

	static final class App {
		int versionCode;
		String versionName, apk, updateMessage;
	}

	static final class Cuisine {
		String typeId, typeName;
	}

	static final class Category {
		String id, name;
	}

	static final class Area {
		String areaId, areaName;
		double lat, lon;
		List<Area> areas = new ArrayList<>();
		transient Area parent;
	}

	static final class Dish {
		String id, name, cat, kind, lr, main, burden, desc;
		float price;
		int sales, likes, pop;
		transient Restaurant restaurant;
	}

	static final class Restaurant {
		String id, name, typeId, areaId, address, phone, businessTime, description;
		double lat, lon;
		float personPrice, rating, env, service;
		int popularity;
		boolean carSpace;
		List<String> realTables = new ArrayList<>();
		List<Dish> dishes = new ArrayList<>();
	}

	App app;
	List<String> hotKeywords;
	int[] distances;
	List<Cuisine> cuisines;
	List<Category> categories;
	List<Area> areas;
	List<Restaurant> restaurants;

	static Store load() {
		InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json");
		if (in == null) {
			throw new IllegalStateException("stubserver/seed.json is not on the class path");
		}
		Store s;
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			s = StubServer.GSON.fromJson(reader, Store.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Area a : s.areas) {
			for (Area child : a.areas) {
				child.parent = a;
			}
		}
		for (Restaurant r : s.restaurants) {
			for (Dish d : r.dishes) {
				d.restaurant = r;
			}
		}
		return s;
	}

	Restaurant restaurant(String id) {
		for (Restaurant r : restaurants) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	Dish dish(String id) {
		for (Restaurant r : restaurants) {
			for (Dish d : r.dishes) {
				if (d.id.equals(id)) {
					return d;
				}
			}
		}
		return null;
	}

	/** A district or one of its sub-areas. */
	Area area(String id) {
		for (Area a : areas) {
			if (a.areaId.equals(id)) {
				return a;
			}
			for (Area child : a.areas) {
				if (child.areaId.equals(id)) {
					return child;
				}
			}
		}
		return null;
	}

	Cuisine cuisine(String id) {
		for (Cuisine c : cuisines) {
			if (c.typeId.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Category category(String id) {
		for (Category c : categories) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Whether the restaurant lies in the area (its sub-area, or the district holding it). */
	boolean inArea(Restaurant r, String areaId) {
		Area a = area(r.areaId);
		return a != null && (a.areaId.equals(areaId) || a.parent != null && a.parent.areaId.equals(areaId));
	}

	/** Metres between two points; 0 when either point is unknown (coordinates <= 0). */
	static int distance(double lat1, double lon1, double lat2, double lon2) {
		if (lat1 <= 0 || lon1 <= 0 || lat2 <= 0 || lon2 <= 0) {
			return 0;
		}
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
