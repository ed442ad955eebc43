/*
 * Fetches the server list from <backend_url>/servers on a new thread, passes it to ServerManager
 * to parse and post, then saves the text for getServerData. The callback and the failure toast are
 * posted to the main looper.
 */
package com.free.vpn.core.repository;

import android.content.Context;
import android.os.*;
import android.widget.Toast;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.core.servers.data.source.ServerManager;

import java.net.URL;
import java.util.Scanner;

public class ServerRepository {
	public static final String SP_KEY_SERVER_DATA = "sp_key_server_data";

	public interface Callback {
		void onRefreshed(boolean success);
	}

	public static String getServerData() {
		return SpUtils.get(SP_KEY_SERVER_DATA, null);
	}

	/** Off the main thread; on failure nothing is saved, and unless silent a toast says so. */
	public static void refreshServers(Context context, boolean silent, Callback callback) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			boolean success = true;
			try (Scanner scanner = new Scanner(new URL(context.getString(R.string.backend_url) + "/servers").openStream(), "UTF-8")) {
				// \A matches only at the start of the input, so next returns the whole body. An
				// empty body throws and counts as a failure.
				String data = scanner.useDelimiter("\\A").next();
				// Parsing before saving keeps rejected JSON out of storage.
				ServerManager.getInstance().setServerData(data);
				SpUtils.put(SP_KEY_SERVER_DATA, data);
			} catch (Exception e) {
				success = false;
				if (!silent) mainHandler.post(() -> Toast.makeText(context, R.string.refresh_failed, Toast.LENGTH_SHORT).show());
			}
			boolean result = success;
			if (callback != null) mainHandler.post(() -> callback.onRefreshed(result));
		}).start();
	}
}
