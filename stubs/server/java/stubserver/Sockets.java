/*
 * Part of the stand-in backend (see StubServer): the tables' WebSocket channel, ws://127.0.0.1:PORT/ws_eventbus
 * (Java-WebSocket), in the envelope the app's WebSocketService speaks. A client sends
 * {"type":"register","address":"s2c_H_T"} to listen to table T of restaurant H, {"type":"unregister",
 * "address":"c2s_H_T"} to stop, {"type":"ping"}, and {"type":"publish","address":"c2s_H_T","body":"<JSON>"}.
 * The server sends {"type":"rec","address":"s2c_H_T","body":"<JSON>"} to every socket registered on the table.
 * Published bodies (by "type"): 1 add/take dishes, 6 kick, 7 barrage (status 1 = done) and 11 memo change the
 * table state and are relayed to the table, sender included; 4 is answered to the table with the whole state
 * (so the members already there learn a newcomer's name and a kicked member's absence);
 * 5 makes the sender a member; 10 (an acknowledgement) is dropped; anything else is relayed as it is.
 * Each new member of a table (by socket or by the HTTP join) is announced to it as type 9 {newComer}.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Tables.Member;
import stubserver.Tables.Table;

final class Sockets extends WebSocketServer {

	static final String PATH = "/ws_eventbus";

	private final StubServer s;
	/** s2c address -> the sockets registered on it. */
	final Map<String, Set<WebSocket>> listeners = new HashMap<>();
	private final CountDownLatch started = new CountDownLatch(1);

	Sockets(StubServer s, int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		this.s = s;
		setReuseAddr(true);
		setDaemon(true);
	}

	/** Starts listening and returns once the port is bound. */
	void begin() {
		start();
		try {
			if (!started.await(10, TimeUnit.SECONDS)) {
				throw new IllegalStateException("WebSocket server did not start");
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	void end() {
		try {
			stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Closes every socket without a closing handshake, as a lost link would. */
	void drop() {
		for (WebSocket c : getConnections()) {
			c.closeConnection(CloseFrame.ABNORMAL_CLOSE, "link lost");
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		if (!PATH.equals(handshake.getResourceDescriptor())) {
			conn.close(CloseFrame.POLICY_VALIDATION, "unknown path");
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		synchronized (s) {
			for (Set<WebSocket> set : listeners.values()) {
				set.remove(conn);
			}
		}
	}

	@Override
	public void onError(WebSocket conn, Exception e) {
		if (conn == null) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		try {
			JsonObject m = JsonParser.parseString(text).getAsJsonObject();
			String type = str(m, "type"), address = str(m, "address");
			synchronized (s) {
				if ("register".equals(type)) {
					set(address).add(conn);
				} else if ("unregister".equals(type) && address.startsWith("c2s_")) {
					set("s2c_" + address.substring(4)).remove(conn);
				} else if ("publish".equals(type)) {
					publish(conn, address, m.get("body"));
				}
			}
		} catch (RuntimeException e) {
			// not JSON or not an object: ignored, as the app ignores what it cannot read
		}
	}

	private Set<WebSocket> set(String address) {
		Set<WebSocket> set = listeners.get(address);
		if (set == null) {
			listeners.put(address, set = new LinkedHashSet<>());
		}
		return set;
	}

	private void publish(WebSocket conn, String address, JsonElement raw) {
		String[] p = address.split("_");
		Table t = p.length == 3 && "c2s".equals(p[0]) ? s.tables.table(p[1], p[2]) : null;
		if (t == null || raw == null || raw.isJsonNull()) {
			return;
		}
		String text = raw.isJsonPrimitive() ? raw.getAsString() : raw.toString();
		JsonObject body = JsonParser.parseString(text).getAsJsonObject();
		String userId = str(body, "userId");
		boolean relay;
		switch (body.has("type") ? body.get("type").getAsInt() : -1) {
		case 1:
			relay = s.tables.addDish(t, userId, str(body, "value"), body.get("inc").getAsInt());
			break;
		case 4:
			send(t, s.tables.state(t).toString());
			return;
		case 5:
			if (!userId.isEmpty() && !t.members.containsKey(userId)) {
				s.tables.enter(t, s.users.getOrCreate(userId));
			}
			return;
		case 6:
			relay = s.tables.kick(t, userId);
			break;
		case 7:
			if (body.has("status") && body.get("status").getAsInt() == 1) {
				s.tables.done(t, userId);
			}
			relay = true;
			break;
		case 10:
			return;
		case 11:
			JsonElement d = body.get("data");
			JsonObject data = d == null || d.isJsonNull() ? new JsonObject()
					: d.isJsonPrimitive() ? JsonParser.parseString(d.getAsString()).getAsJsonObject() : d.getAsJsonObject();
			relay = s.tables.memo(t, userId, str(data, "itemId"), str(data, "memo"));
			break;
		default:
			relay = true;
		}
		if (relay) {
			send(t, text);
		}
	}

	/** Announces a new member to the table (type 9). */
	void announce(Table t, Member m) {
		JsonObject o = new JsonObject();
		o.addProperty("type", 9);
		o.add("newComer", s.tables.userOrders(m));
		send(t, o.toString());
	}

	/** Sends a body to every socket registered on the table. Call holding the server's lock. */
	void send(Table t, String body) {
		Set<WebSocket> set = listeners.get(s2c(t));
		if (set == null) {
			return;
		}
		String msg = rec(t, body);
		for (WebSocket c : set) {
			if (c.isOpen()) {
				c.send(msg);
			}
		}
	}

	private static String s2c(Table t) {
		return "s2c_" + t.restaurant.id + "_" + t.id;
	}

	private static String rec(Table t, String body) {
		JsonObject o = new JsonObject();
		o.addProperty("type", "rec");
		o.addProperty("address", s2c(t));
		o.addProperty("body", body);
		return o.toString();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
