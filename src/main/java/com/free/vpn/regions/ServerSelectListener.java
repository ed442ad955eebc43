/*
 * Called by the server list adapter with the tapped row's server.
 */
package com.free.vpn.regions;

import com.free.vpn.common.regions.server.bean.ShowServer;

public interface ServerSelectListener {
	void onServerSelected(ShowServer showServer);
}
