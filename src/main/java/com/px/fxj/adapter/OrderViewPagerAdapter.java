package com.px.fxj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of MyOrderActivity's ViewPager (orders not placed / placed), one fragment each.
 */
public class OrderViewPagerAdapter extends ViewPagerAdapter {

	public OrderViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
