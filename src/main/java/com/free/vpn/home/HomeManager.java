/*
 * Builds short server lists from shared state: the first VIP servers of ServerManager's current
 * list, and the saved last selection.
 */
package com.free.vpn.home;

import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.common.regions.server.bean.*;
import com.free.vpn.core.servers.data.source.ServerManager;

import java.util.*;

public class HomeManager {
	private static final HomeManager INSTANCE = new HomeManager();

	public static HomeManager getInstance() {
		return INSTANCE;
	}

	public List<ShowServer> getTopServers(int count) {
		ServerListResult result = ServerManager.getInstance().getServerList().getValue();
		// Before any list is posted, or when there is no VIP array, this is empty and so is the
		// result.
		List<ShowServer> vipServers = result == null || result.vipServers == null ? new ArrayList<>() : result.vipServers;
		// Returns a copy, so callers may change it. Count 1 over B, C gives [B]; count 5 gives [B,
		// C].
		return new ArrayList<>(vipServers.subList(0, Math.min(count, vipServers.size())));
	}

	/** The last chosen VIP servers, newest first: the app saves one, the selection. */
	public List<ShowServer> getRecentServers(int count) {
		ShowServer lastSelectedServer = SpUtils.get("sp_key_app_last_select_server", null);
		List<ShowServer> recent = new ArrayList<>();
		if (count > 0 && lastSelectedServer != null && lastSelectedServer.isVip) {
			recent.add(lastSelectedServer);
		}
		return recent;
	}
}
