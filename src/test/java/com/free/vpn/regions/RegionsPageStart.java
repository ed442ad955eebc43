package com.free.vpn.regions;

import static com.free.vpn.regions.RegionsActivityTest.*;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vpnbackend.BackendStub;

/**
 * The start (README): opens the region page by its launcher intent, with the backend stand-in
 * serving, and prints what it shows.
 **/
@RunWith(RobolectricTestRunner.class)
public class RegionsPageStart {
	@Test public void start() throws Exception {
		BackendStub backend = backend();
		RegionsActivity page = open(null).get();
		System.out.println(text(page, R.id.ot) + text(page, R.id.po));
		TabLayout tabs = page.findViewById(R.id.db);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println(tabs.getTabAt(i).getText() + ": " + rows(tab(page, i)));
		}
		backend.stop();
	}
}
