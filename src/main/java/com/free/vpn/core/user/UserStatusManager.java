package com.free.vpn.core.user;

import com.free.vpn.base.utils.SpUtils;

/**
 * The user's VIP status, from the stored VIP expiry. Nothing in this app grants VIP.
 **/
public class UserStatusManager {
	public static final String SP_KEY_VIP_EXPIRY = "sp_key_vip_expiry";
	private static final UserStatusManager INSTANCE = new UserStatusManager();

	public static UserStatusManager getInstance() {
		return INSTANCE;
	}

	/** The VIP time left in milliseconds, 0 when none is stored or it has passed. */
	public long getVipTime() {
		return Math.max(0, SpUtils.get(SP_KEY_VIP_EXPIRY, 0L) - System.currentTimeMillis());
	}
}
