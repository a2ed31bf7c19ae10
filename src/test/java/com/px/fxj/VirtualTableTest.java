/*
 * Checks against the stub server that restaurant 3's bottom button seats the app alone at a fresh
 * virtual table: the cached table ids and socket addresses agree, the server lists only this user
 * as owner, and the cart starts empty.
 */
package com.px.fxj;

import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;

import java.util.Collections;

import stubserver.Peek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VirtualTableTest extends TableTest {

	/** Job 2: the restaurant's bottom button opens a new virtual table, joins it and opens its menu with an empty cart. */
	@Test
	public void bottomButtonSeatsMeAtANewVirtualTable() throws Exception {
		RestaurantMenuActivity menu = sitAtVirtualTable("3");
		String table = PxCacheBase.getString(menu, "tableNumber");
		String me = PxCacheData.getUser(menu).getUserId();
		assertEquals(table, PxCacheBase.getString(menu, "virTableId"));
		// Send and listen addresses use the hotel_table form that Phone also builds: at hotel 3,
		// table 7 gives c2s_3_7 and s2c_3_7.
		assertEquals("c2s_3_" + table, PxCacheBase.getString(menu, "address"));
		assertEquals("s2c_3_" + table, PxCacheBase.getString(menu, "regist"));
		assertEquals("s2c_3_" + table, PxCacheBase.getString(menu, "oldRegist"));
		assertEquals("127.0.0.1", PxCacheBase.getString(menu, "wsServerIp"));
		assertEquals("" + server.wsPort(), PxCacheBase.getString(menu, "wsServerPort"));
		assertEquals(Collections.singletonList(me), Peek.members(server, "3", table));
		assertTrue(ShopCart.getBeanUserByUserId(me).isUserOwner());
		assertEquals(0, ShopCart.size());
	}
}
