package com.free.vpn.home;

import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.common.regions.server.bean.ServerListResult;
import com.free.vpn.common.regions.server.bean.ShowServer;
import com.free.vpn.core.servers.data.source.ServerManager;

import java.util.ArrayList;
import java.util.List;

public class HomeManager {
	private static final HomeManager INSTANCE = new HomeManager();

	public static HomeManager getInstance() {
		return INSTANCE;
	}

	/** The first count servers of the current VIP list. */
	public List<ShowServer> getTopServers(int count) {
		ServerListResult result = ServerManager.getInstance().getServerList().getValue();
		List<ShowServer> top = new ArrayList<>();
		if (result != null && result.vipServers != null) {
			top.addAll(result.vipServers.subList(0, Math.min(count, result.vipServers.size())));
		}
		return top;
	}

	/**
	 * The last chosen VIP servers, newest first, at most count. The app saves one choice, so this
	 * is the saved selection when it is VIP.
	 */
	public List<ShowServer> getRecentServers(int count) {
		ShowServer lastSelectedServer = (ShowServer) SpUtils.get("sp_key_app_last_select_server", (Object) null);
		List<ShowServer> recent = new ArrayList<>();
		if (count > 0 && lastSelectedServer != null && lastSelectedServer.isVip) {
			recent.add(lastSelectedServer);
		}
		return recent;
	}
}
