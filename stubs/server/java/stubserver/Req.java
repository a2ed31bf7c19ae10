/*
 * Part of the stand-in backend (see StubServer): one API request. The app posts topic, event, device, token
 * and data (a JSON string of its put()/putData() values plus userId); values may be strings or numbers.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class Req {

	final String topic;
	final String event;
	/** op from the form fields (putValues), else from data. */
	final String op;
	/** null when the data field is not a JSON object. */
	final JsonObject data;

	Req(Map<String, String> fields) {
		topic = nz(fields.get("topic"));
		event = nz(fields.get("event"));
		String d = fields.get("data");
		JsonObject parsed = null;
		try {
			JsonElement e = d == null || d.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(d);
			parsed = e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			parsed = null;
		}
		data = parsed;
		String o = fields.get("op");
		op = o != null ? o : data != null ? s("op") : "";
	}

	private static String nz(String s) {
		return s == null ? "" : s.trim();
	}

	boolean has(String key) {
		return data.has(key) && !data.get(key).isJsonNull();
	}

	/** The value as text, "" when absent. */
	String s(String key) {
		if (!has(key)) {
			return "";
		}
		JsonElement e = data.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	double d(String key) {
		try {
			return Double.parseDouble(s(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int i(String key, int def) {
		return s(key).trim().isEmpty() ? def : (int) d(key);
	}

	long l(String key) {
		try {
			return Long.parseLong(s(key).trim());
		} catch (NumberFormatException e) {
			return (long) d(key);
		}
	}

	boolean b(String key) {
		String v = s(key).trim();
		return "true".equalsIgnoreCase(v) || "1".equals(v);
	}

	String userId() {
		return s("userId").trim();
	}

	double lat() {
		return d("latitude");
	}

	double lon() {
		return d("longitude");
	}
}
