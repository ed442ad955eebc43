/*
 * Dialog that sends a location the user types to the backend. Blank input gets a field error.
 * Otherwise the trimmed text is POSTed as UTF-8 to <backend_url>/locations on a new thread, and
 * the outcome comes back as a toast on the main looper.
 */
package com.free.vpn.regions.newlocation;

import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;

import com.dove.vpn.free.proxy.vpn.forandroid.R;

import java.net.*;

public class RequestNewLocationDialog extends DialogFragment {

	public static void show(FragmentManager fragmentManager) {
		new RequestNewLocationDialog().show(fragmentManager, "request_new_location");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.request_location, container, false);
		EditText locationView = view.findViewById(R.id.location);
		view.findViewById(R.id.send).setOnClickListener(v -> {
			String location = locationView.getText().toString().trim();
			if (location.isEmpty()) {
				locationView.setError(getString(R.string.location_empty));
				return;
			}
			String url = getString(R.string.backend_url) + "/locations";
			Handler mainHandler = new Handler(Looper.getMainLooper());
			new Thread(() -> {
				boolean sent;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					connection.getOutputStream().write(location.getBytes("UTF-8"));
					// Only HTTP 200 counts as sent; any other code or an exception is a failure.
					sent = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				} catch (Exception e) {
					sent = false;
				}
				boolean success = sent;
				mainHandler.post(() -> {
					Toast.makeText(inflater.getContext(), success ? R.string.location_sent : R.string.location_failed, Toast.LENGTH_SHORT).show();
					// On failure the dialog stays open with the text, ready for a retry. isAdded
					// skips dismiss if the dialog was already removed.
					if (success && isAdded()) dismiss();
				});
			}).start();
		});
		return view;
	}
}
