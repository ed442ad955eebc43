/*
 * Initializes SpUtils when the process starts, before any component reads storage.
 */
package com.free.vpn;

import android.app.Application;

import com.free.vpn.base.utils.SpUtils;

public class VpnApplication extends Application {
	@Override public void onCreate() {
		super.onCreate();
		SpUtils.init(this);
	}
}
