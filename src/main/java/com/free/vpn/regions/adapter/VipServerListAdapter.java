package com.free.vpn.regions.adapter;

import com.free.vpn.common.regions.server.bean.ShowServer;

import java.util.List;

/**
 * setData(ShowServer) begins the rows anew with the selection; each setData(List) appends.
 **/
public class VipServerListAdapter extends ServerListAdapter {
	public void setData(ShowServer selectedServer) {
		servers.clear();
		if (selectedServer != null) servers.add(selectedServer);
		setSelectedServer(selectedServer);
	}

	public void setData(List<ShowServer> list) {
		servers.addAll(list);
		notifyDataSetChanged();
	}
}
