/*
 * Backs a pager with fixed parallel lists: page i shows fragments[i] under titles[i]. Titles must
 * follow the same order and cover every fragment, because the count comes from fragments alone.
 */
package com.free.vpn.regions.pager;

import androidx.fragment.app.*;

import java.util.List;

public class ServerPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;
	private final List<String> titles;

	public ServerPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
		super(fragmentManager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override public int getCount() {
		return fragments.size();
	}

	@Override public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
