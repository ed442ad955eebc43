package com.free.vpn.core.servers.data.source;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.free.vpn.common.regions.server.bean.ServerListResult;
import com.free.vpn.common.regions.server.bean.ShowServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current server list for every observer.
 **/
public class ServerManager {
	private static final ServerManager INSTANCE = new ServerManager();
	private final MutableLiveData<ServerListResult> serverList = new MutableLiveData<>();

	public static ServerManager getInstance() {
		return INSTANCE;
	}

	public LiveData<ServerListResult> getServerList() {
		return serverList;
	}

	/**
	 * Parses the backend's JSON ({"servers": [...], "vipServers": [...]}, each server with a name
	 * and a host) and posts it. Null data sets nothing; data that doesn't parse throws.
	 */
	public void setServerData(String data) {
		if (data == null) return;
		try {
			JSONObject json = new JSONObject(data);
			ServerListResult result = new ServerListResult();
			result.servers = parseServers(json.getJSONArray("servers"));
			result.vipServers = parseServers(json.getJSONArray("vipServers"));
			serverList.postValue(result);
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad server data", e);
		}
	}

	private static List<ShowServer> parseServers(JSONArray array) throws JSONException {
		List<ShowServer> servers = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject server = array.getJSONObject(i);
			servers.add(new ShowServer(server.getString("name"), server.getString("host")));
		}
		return servers;
	}
}
