package com.free.vpn.regions;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.common.regions.server.bean.ShowServer;
import com.free.vpn.core.servers.data.source.ServerListViewModel;
import com.free.vpn.regions.adapter.ServerListAdapter;

import java.util.List;

/**
 * The Free tab: VipServerFragment's twin over the free server list.
 **/
public class FreeServerFragment extends Fragment {
	private ServerListAdapter serverAdapter;

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupRecyclerView();
		observeViewModel();
		setupSelectListener();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bp, container, false);
	}

	private void setupSelectListener() {
		serverAdapter.setOnServerSelectListener(showServer -> {
			SpUtils.put("sp_key_app_last_select_server", showServer);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("current_server_bundle", showServer);
			intent.putExtra("current_server", bundle);
			getActivity().setResult(10, intent);
			getActivity().finish();
		});
	}

	private void observeViewModel() {
		if (getActivity() == null) return;
		new ViewModelProvider(getActivity()).get(ServerListViewModel.class).getServerList().observe(getActivity(), serverListResult -> {
			if (serverListResult != null && serverListResult.servers != null) {
				bindServers(serverListResult.servers);
			}
		});
	}

	private void bindServers(List<ShowServer> servers) {
		serverAdapter.setSelectedServer((ShowServer) SpUtils.get("sp_key_app_last_select_server", (Object) null));
		serverAdapter.setServers(servers);
	}

	private void setupRecyclerView() {
		RecyclerView recyclerView = getView().findViewById(R.id.l5);
		serverAdapter = new ServerListAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(serverAdapter);
	}
}
