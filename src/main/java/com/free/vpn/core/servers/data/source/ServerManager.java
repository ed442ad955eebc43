/*
 * Process-wide owner of the server list LiveData. setServerData parses backend JSON into a
 * ServerListResult and posts it, and view models hand out getServerList to observers.
 */
package com.free.vpn.core.servers.data.source;

import androidx.lifecycle.*;

import com.free.vpn.common.regions.server.bean.*;

import org.json.*;

import java.util.*;

public class ServerManager {
	private static final ServerManager INSTANCE = new ServerManager();
	private final MutableLiveData<ServerListResult> serverList = new MutableLiveData<>();

	public static ServerManager getInstance() {
		return INSTANCE;
	}

	public LiveData<ServerListResult> getServerList() {
		return serverList;
	}

	/** Posts the backend's JSON as a ServerListResult; null sets nothing, bad data throws. */
	public void setServerData(String data) {
		if (data == null) return;
		try {
			JSONObject json = new JSONObject(data);
			ServerListResult result = new ServerListResult();
			result.servers = parse(json.getJSONArray("servers"));
			result.vipServers = parse(json.getJSONArray("vipServers"));
			// postValue delivers on the main thread, which lets the refresh thread call this.
			// getValue keeps the previous list until the main looper runs.
			serverList.postValue(result);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Each entry needs both name and host, or JSONException is thrown. isVip is left false here,
	 * even for entries from vipServers.
	 */
	private static List<ShowServer> parse(JSONArray array) throws JSONException {
		List<ShowServer> servers = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject server = array.getJSONObject(i);
			servers.add(new ShowServer(server.getString("name"), server.getString("host")));
		}
		return servers;
	}
}
