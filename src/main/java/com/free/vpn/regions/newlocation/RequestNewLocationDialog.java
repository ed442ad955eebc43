package com.free.vpn.regions.newlocation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dove.vpn.free.proxy.vpn.forandroid.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks for a server location the user wants and sends it to the backend (R.string.backend_url).
 **/
public class RequestNewLocationDialog extends DialogFragment {

	public static void show(FragmentManager fragmentManager) {
		new RequestNewLocationDialog().show(fragmentManager, "request_new_location");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.request_location, container, false);
		EditText locationView = view.findViewById(R.id.location);
		view.findViewById(R.id.send).setOnClickListener(v -> {
			String location = locationView.getText().toString().trim();
			if (location.isEmpty()) {
				locationView.setError(getString(R.string.location_empty));
			} else {
				send(location);
			}
		});
		return view;
	}

	/** Off the main thread; on success a toast thanks the user and the dialog closes. */
	private void send(String location) {
		Context context = requireContext().getApplicationContext();
		String url = getString(R.string.backend_url) + "/locations";
		Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			boolean sent;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(location.getBytes(StandardCharsets.UTF_8));
				}
				sent = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				connection.disconnect();
			} catch (Exception e) {
				sent = false;
			}
			boolean success = sent;
			mainHandler.post(() -> {
				Toast.makeText(context, success ? R.string.location_sent : R.string.location_failed, Toast.LENGTH_SHORT).show();
				if (success && isAdded()) dismiss();
			});
		}).start();
	}
}
