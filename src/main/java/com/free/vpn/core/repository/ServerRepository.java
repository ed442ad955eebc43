package com.free.vpn.core.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.core.servers.data.source.ServerManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The server list: the one saved by the last successful refresh, and refreshes from the backend
 * at R.string.backend_url.
 **/
public class ServerRepository {
	public static final String SP_KEY_SERVER_DATA = "sp_key_server_data";

	public interface Callback {
		void onRefreshed(boolean success);
	}

	public static String getServerData() {
		return SpUtils.get(SP_KEY_SERVER_DATA, (String) null);
	}

	/**
	 * Off the main thread: fetches the list, hands it to ServerManager and saves it. On failure
	 * nothing is saved, and a toast tells the user unless silent.
	 */
	public static void refreshServers(Context context, boolean silent, Callback callback) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			boolean success;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.backend_url) + "/servers").openConnection();
				try (InputStream in = connection.getInputStream()) {
					String data = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					ServerManager.getInstance().setServerData(data);
					SpUtils.put(SP_KEY_SERVER_DATA, data);
				} finally {
					connection.disconnect();
				}
				success = true;
			} catch (Exception e) {
				success = false;
				if (!silent) {
					mainHandler.post(() -> Toast.makeText(context, R.string.refresh_failed, Toast.LENGTH_SHORT).show());
				}
			}
			if (callback != null) {
				boolean result = success;
				mainHandler.post(() -> callback.onRefreshed(result));
			}
		}).start();
	}
}
