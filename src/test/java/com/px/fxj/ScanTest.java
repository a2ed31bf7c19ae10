/*
 * Checks that scanning a table's QR code joins that table. A second simulated phone creates a
 * virtual table, the invite screen draws its code, and the raw pixels of that bitmap are handed to
 * the scanner as a frame. An empty frame must leave the scanner open with nothing started. The
 * real frame must start the guide screen, finish the scanner and cache the hotel, table, virtual
 * table and link flag.
 */
package com.px.fxj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.px.fxj.activity.GuideActivity;
import com.px.fxj.activity.MipcaActivityCapture;
import com.px.fxj.activity.SynergyActivity;
import com.px.fxj.utils.PxCacheBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: scanning a table's QR code from the home screen. */
public class ScanTest extends TableTest {

	@Test
	public void previewFrameWithMyFriendsTableCodeLeadsToThatTable() throws Exception {
		// a friend sits at a new virtual table and shows its QR code (QBarFragment on the invite screen)
		Phone friend = phone();
		String table = friend.newTable("3");
		Context c = RuntimeEnvironment.getApplication();
		// The invite screen draws the code for whichever hotel and table are cached, so both keys
		// are set before it is built.
		PxCacheBase.putNoThreadString(c, "hotelId", "3");
		PxCacheBase.putNoThreadString(c, "tableNumber", table);
		SynergyActivity invite = Robolectric.buildActivity(SynergyActivity.class).setup().get();
		Bitmap code = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.qbar_iv)).getDrawable()).getBitmap();
		int size = code.getWidth();
		int[] pixels = new int[size * size];
		// Copies the square bitmap into an int array row by row with a stride of size; the scanner
		// then receives the array plus its side length.
		code.getPixels(pixels, 0, size, 0, 0, size, size);
		// this phone knows nothing of it
		PxCacheBase.putNoThreadString(c, "hotelId", "");
		PxCacheBase.putNoThreadString(c, "tableNumber", "");

		MipcaActivityCapture scanner = openScanner();
		// A zero-sized frame holds no code, so nothing may start.
		showFrame(scanner, new int[0], 0);
		assertNull(shadowOf(scanner).getNextStartedActivity());
		assertFalse(scanner.isFinishing());

		showFrame(scanner, pixels, size);
		assertEquals(GuideActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
		assertTrue(scanner.isFinishing());
		assertEquals("3", PxCacheBase.getString(c, "hotelId"));
		assertEquals(table, PxCacheBase.getString(c, "tableNumber"));
		assertEquals(table, PxCacheBase.getString(c, "virTableId"));
		assertTrue(PxCacheBase.getBoolean(c, "link"));
	}
}
