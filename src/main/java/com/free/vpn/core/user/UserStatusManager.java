package com.free.vpn.core.user;

import com.free.vpn.base.utils.SpUtils;

public class UserStatusManager {
	private static final UserStatusManager INSTANCE = new UserStatusManager();

	public static UserStatusManager getInstance() {
		return INSTANCE;
	}

	/** Milliseconds left of the stored VIP expiry, or 0. Nothing in this app grants VIP. */
	public long getVipTime() {
		return Math.max(0, SpUtils.get("sp_key_vip_expiry", 0L) - System.currentTimeMillis());
	}
}
