/*
 * Lists the free servers and returns a tapped one to the hosting activity. It observes the
 * activity-scoped ServerListViewModel and marks the saved last selection on each posted list. On a
 * tap it saves the server, sets it as the activity result and finishes.
 */
package com.free.vpn.regions;

import android.content.Intent;
import android.os.Bundle;
import android.view.*;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.*;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.core.servers.data.source.ServerListViewModel;
import com.free.vpn.regions.adapter.ServerListAdapter;

public class FreeServerFragment extends Fragment {
	private ServerListAdapter serverAdapter;

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RecyclerView recyclerView = getView().findViewById(R.id.l5);
		serverAdapter = new ServerListAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(serverAdapter);
		// Activity scope lets sibling pages share one model. The view lifecycle owner stops
		// updates once this view is gone.
		new ViewModelProvider(getActivity()).get(ServerListViewModel.class).getServerList().observe(getViewLifecycleOwner(), serverListResult -> {
			if (serverListResult != null && serverListResult.servers != null) {
				// The selection is set before the rows, so they bind with the mark already in
				// place.
				serverAdapter.setSelectedServer(SpUtils.get("sp_key_app_last_select_server", null));
				serverAdapter.setServers(serverListResult.servers);
			}
		});
		serverAdapter.setOnServerSelectListener(showServer -> {
			SpUtils.put("sp_key_app_last_select_server", showServer);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The server is nested in a Bundle under current_server, so readers fetch the bundle
			// extra before the parcelable.
			bundle.putParcelable("current_server_bundle", showServer);
			intent.putExtra("current_server", bundle);
			getActivity().setResult(10, intent);
			getActivity().finish();
		});
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bp, container, false);
	}
}
