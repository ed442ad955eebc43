/*
 * Hands out ServerManager's single LiveData, so every observer sees the same posted server list.
 */
package com.free.vpn.core.servers.data.source;

import androidx.lifecycle.*;

import com.free.vpn.common.regions.server.bean.ServerListResult;

public class ServerListViewModel extends ViewModel {
	public LiveData<ServerListResult> getServerList() {
		return ServerManager.getInstance().getServerList();
	}
}
