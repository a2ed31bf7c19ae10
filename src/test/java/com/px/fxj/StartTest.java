package com.px.fxj;

import android.content.Intent;
import android.widget.ListView;

import com.px.fxj.activity.LeadActivity;
import com.px.fxj.activity.MainActivity2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	@Test
	public void introPagesLeadToTheNearbyRestaurants() throws Exception {
		LeadActivity lead = start(LeadActivity.class);
		lead.findViewById(R.id.go_in_lead).performClick();
		Intent next = shadowOf(lead).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());

		final MainActivity2 home = start(MainActivity2.class);
		final ListView list = (ListView) home.findViewById(R.id.listView_restaurant);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertTrue(list.getAdapter().getCount() > 2);
	}
}
