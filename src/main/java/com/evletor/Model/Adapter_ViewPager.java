/*
 * Hands FragmentPagerAdapter the list's own fragment instances by index, with the list's size as
 * the page count. The adapter asks getItem only for a page whose fragment it has not yet added, so
 * each fragment is supplied once, ready made by the caller.
 */
package com.evletor.Model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given fragments, one page each. FragmentPagerAdapter calls
 * setUserVisibleHint, which is where the pages load their lists.
 */
public class Adapter_ViewPager extends FragmentPagerAdapter {

	private List<Fragment> list;

	public Adapter_ViewPager(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
