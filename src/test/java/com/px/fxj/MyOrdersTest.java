package com.px.fxj;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.px.fxj.activity.MyOrderActivity2;
import com.px.fxj.activity.OrderDetailNoOrderActivity;
import com.px.fxj.activity.OrderDetailOrderActivity;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 6–8: my orders, their details, and the tabbed orders screen. */
public class MyOrdersTest extends OrderAppTest {

	private static BeanOrder row(ListView list, int i) {
		return (BeanOrder) list.getAdapter().getItem(i + 1);
	}

	/** Rows in the list: all but the refresh header and the load-more footer. */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void myOrdersPageInProgressFirstAndOpenTheirDetails() throws Exception {
		sitDown(RESTAURANT);
		for (int i = 0; i < 11; i++) {
			earlierOrder("30" + (1 + i % 7));
		}
		friendSaves();
		String saved = PxCacheData.getBeanOrder(menu).getOrderId();

		MeFragment me = start(MeFragment.class);
		me.findViewById(R.id.rl_me_scheduled_order).performClick();
		MyOrderActivity2 orders = open(MyOrderActivity2.class);
		final ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		waitFor(() -> rows(list) == 10);
		assertEquals(saved, row(list, 0).getOrderId());
		assertEquals(0, row(list, 0).getOrderResultType());
		assertEquals(1, row(list, 9).getOrderResultType());

		// the footer loads the next page, a pull from the top reloads the first
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == 12);
		pullDown(list);
		waitFor(() -> rows(list) == 10);

		tapOrder(list, saved);
		open(OrderDetailNoOrderActivity.class);
		tapOrder(list, row(list, 1).getOrderId());
		open(OrderDetailOrderActivity.class);
		assertTrue(OrderDetailOrderActivity.isHistory);
	}
}
