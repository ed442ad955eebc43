/*
 * Lists VIP servers from the ServerListViewModel shared with the host activity. Once the activity
 * is created, it builds the RecyclerView and adapter, then observes the list, then sets the select
 * listener; the adapter must exist before the observer delivers. Each result with a vipServers
 * list feeds the adapter the saved selection, HomeManager's top and recent servers, and the VIP
 * list. Choosing a server marks it VIP, saves it and returns it to the host as result 10.
 */
package com.free.vpn.regions;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.common.regions.server.bean.ServerListResult;
import com.free.vpn.common.regions.server.bean.ShowServer;
import com.free.vpn.core.servers.data.source.ServerListViewModel;
import com.free.vpn.home.HomeManager;
import com.free.vpn.regions.adapter.VipServerListAdapter;

import java.util.List;

public class VipServerFragment extends Fragment {
	private VipServerListAdapter serverAdapter;
	private ServerListViewModel viewModel;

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
		serverAdapter.setOnServerSelectListener(new ServerSelectListener() {
			@Override
			public void onServerSelected(ShowServer showServer) {
				// The flag is set before saving and packing, so both the stored value and the
				// returned parcel are written with isVip = true, whatever the list item held.
				showServer.isVip = true;
				SpUtils.put("sp_key_app_last_select_server", showServer);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("current_server_bundle", showServer);
				intent.putExtra("current_server", bundle);
				getActivity().setResult(10, intent);
				getActivity().finish();
			}
		});
	}

	private void observeViewModel() {
		// Without an attached activity nothing is observed and the list stays empty.
		if (getActivity() == null) return;
		viewModel = new ViewModelProvider(getActivity()).get(ServerListViewModel.class);
		// Observed with the view's lifecycle, so updates stop when the fragment's view is
		// destroyed and resume for a new view.
		viewModel.getServerList().observe(getViewLifecycleOwner(), new Observer<ServerListResult>() {
			@Override
			public void onChanged(ServerListResult serverListResult) {
				if (serverListResult != null && serverListResult.vipServers != null) {
					bindServers(serverListResult.vipServers);
				}
			}
		});
	}

	/**
	 * Calls the adapter's setData overloads in a fixed order: the saved selection (null when
	 * nothing is saved), HomeManager's top and recent servers (each requested with 1), then the
	 * VIP list.
	 */
	private void bindServers(List<ShowServer> servers) {
		ShowServer lastSelectedServer = SpUtils.get("sp_key_app_last_select_server", null);
		serverAdapter.setData(lastSelectedServer);
		serverAdapter.setData(HomeManager.getInstance().getTopServers(1));
		serverAdapter.setData(HomeManager.getInstance().getRecentServers(1));
		serverAdapter.setData(servers);
	}

	private void setupRecyclerView() {
		// getView() is non-null here because onActivityCreated runs after onCreateView has
		// returned the inflated layout.
		RecyclerView recyclerView = getView().findViewById(R.id.l5);
		serverAdapter = new VipServerListAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(serverAdapter);
	}
}
