/*
 * Opens the sliding-menu shell and the profile screen. It checks that the shell's menu button
 * shows the menu frame and an entry, and that a tap on the content still visible beside the open
 * menu hides it again.
 */
package com.px.fxj;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.px.fxj.activity.MainActivity;
import com.px.fxj.activity.PersonActivity;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: the sliding-menu shell and the profile screen open; the shell's menu shows and hides. */
public class ShellTest extends MeTestBase {

	@Test
	public void mainMenuShowsAndHides() {
		MainActivity main = start(MainActivity.class);
		// The sliding menu is the first child of the content frame, so it is fetched by position
		// rather than by id.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertFalse(menu.isMenuShowing());
		assertFalse(shown(main.findViewById(R.id.menu_frame)));

		withText(menu, "菜单").performClick();
		assertTrue(menu.isMenuShowing());
		assertTrue(shown(main.findViewById(R.id.menu_frame)));
		assertTrue(shown(withText(menu, "菜单三")));

		// a tap on the strip of content left on screen
		long t = SystemClock.uptimeMillis();
		// Five pixels in from the right edge at half height lands on the uncovered content. A down
		// and an up 50 ms apart at the same point form a single tap.
		float x = menu.getWidth() - 5, y = menu.getHeight() / 2f;
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertFalse(menu.isMenuShowing());
		assertFalse(shown(main.findViewById(R.id.menu_frame)));
	}

	@Test
	public void personScreenOpens() {
		PersonActivity person = start(PersonActivity.class);
		assertTrue(shown(person.findViewById(R.id.name_person)));
		// Both the name and the picture must be visible once the screen opens.
		assertTrue(shown(person.findViewById(R.id.image_person)));
	}
}
