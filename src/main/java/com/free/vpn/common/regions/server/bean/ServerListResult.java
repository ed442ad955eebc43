/*
 * Parsed free and VIP server lists, as ServerManager posts them.
 */
package com.free.vpn.common.regions.server.bean;

import java.util.List;

public class ServerListResult {
	public List<ShowServer> servers;
	public List<ShowServer> vipServers;
}
