package com.free.vpn.regions.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The region page's tabs: each fragment with the title at its position.
 **/
public class ServerPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;
	private final List<String> titles;

	public ServerPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
		super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.fragments = fragments;
		this.titles = titles;
	}

	@NonNull @Override public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override public int getCount() {
		return fragments.size();
	}

	@Override public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
