/*
 * Serves the fragments of a given list to a pager by position, with the count taken from the list
 * size, so pages follow the list's order.
 */
package com.calvivo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the caller's own fragment instances.
 */
public class MyFramePageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MyFramePageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the caller's instance, not a new one; FragmentPagerAdapter calls getItem only
		// when its manager holds no fragment for that position.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
