package com.free.vpn.regions.adapter;

import com.free.vpn.common.regions.server.bean.ShowServer;

import java.util.List;

/**
 * ServerListAdapter's rows built in parts: setData(ShowServer) begins a fresh list with the
 * selection, and each setData(List) appends to it.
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
