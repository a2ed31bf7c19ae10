package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubserver.Tables.Table;

/** Test helper: reads a stub server's table state (the package's own members). */
public final class Peek {

	private Peek() {
	}

	private static Table table(StubServer s, String hotelId, String tableId) {
		Table t = s.tables.table(hotelId, tableId);
		if (t == null) {
			throw new AssertionError("no table " + hotelId + "/" + tableId);
		}
		return t;
	}

	/** The member ids of a table, in joining order. */
	public static List<String> members(StubServer s, String hotelId, String tableId) {
		synchronized (s) {
			return new ArrayList<>(table(s, hotelId, tableId).members.keySet());
		}
	}

	/** The owner's id, or null. */
	public static String owner(StubServer s, String hotelId, String tableId) {
		synchronized (s) {
			Tables.Member m = table(s, hotelId, tableId).owner();
			return m == null ? null : m.user.id;
		}
	}

	/** How many sockets listen to a table (s2c_hotel_table). */
	public static int listening(StubServer s, String hotelId, String tableId) {
		synchronized (s) {
			Set<?> set = s.sockets.listeners.get("s2c_" + hotelId + "_" + tableId);
			return set == null ? 0 : set.size();
		}
	}

	/** personNum, date and priceTop as desk/setPersonNum left them, or null before it. */
	public static Object[] party(StubServer s, String hotelId, String tableId) {
		synchronized (s) {
			Table t = table(s, hotelId, tableId);
			return t.personNumSet ? new Object[] {t.personNum, t.date, t.priceTop} : null;
		}
	}
}
