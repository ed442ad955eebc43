/*
 * Shows all servers in a single RecyclerView fed by the activity-scoped ServerListViewModel, and
 * picking one saves it as the last selection and returns it to the caller. onCreate binds views
 * and starts the spinner, registers the points and server list observers, creates the adapter,
 * sets the select listener and requests a refresh, then loads repository data into ServerManager.
 * Each posted list result reapplies the saved selection to the adapter before setting its servers.
 */
package com.free.vpn.regions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.common.regions.server.bean.ShowServer;
import com.free.vpn.common.ui.CommonActivity;
import com.free.vpn.core.points.PointsManager;
import com.free.vpn.core.repository.ServerRepository;
import com.free.vpn.core.servers.data.source.ServerListViewModel;
import com.free.vpn.core.servers.data.source.ServerManager;
import com.free.vpn.credit.model.PointsViewModel;
import com.free.vpn.regions.adapter.ServerListAdapter;
import com.free.vpn.regions.newlocation.RequestNewLocationDialog;

/**
 * 区域页面
 **/
public class RegionsActivityExt extends CommonActivity implements View.OnClickListener {
	private TextView pointsView;
	private TextView titleView;
	private SwipeRefreshLayout refreshLayout;
	private ServerListAdapter serverAdapter;

	private void initData() {
		titleView.setText(getResources().getString(R.string.je));
		pointsView.setText(" POINTS:" + PointsManager.getInstance().getPoints());
		// The chosen server is saved under the key the list observer reads, then returned as
		// result code 10, parcelled in a Bundle under "current_server_bundle" that sits in the
		// extra "current_server", so a caller must unwrap both levels.
		serverAdapter.setOnServerSelectListener(new ServerSelectListener() {
			@Override
			public void onServerSelected(ShowServer showServer) {
				SpUtils.put("sp_key_app_last_select_server", showServer);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("current_server_bundle", showServer);
				intent.putExtra("current_server", bundle);
				RegionsActivityExt.this.setResult(10, intent);
				RegionsActivityExt.this.finish();
			}
		});
		// One refresh is requested when the screen opens, besides any later pull-to-refresh.
		ServerRepository.refreshServers(getApplicationContext(), false, null);
	}

	private void setupRecyclerView() {
		RecyclerView recyclerView = findViewById(R.id.kw);
		recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		serverAdapter = new ServerListAdapter();
		recyclerView.setAdapter(serverAdapter);
	}

	private void loadRegions() {
		ServerManager.getInstance().setServerData(ServerRepository.getServerData());
	}

	private void bindViews() {
		pointsView = findViewById(R.id.po);
		titleView = findViewById(R.id.ot);
		refreshLayout = findViewById(R.id.l3);
		findViewById(R.id.oo).setOnClickListener(this);
		findViewById(R.id.l6).setOnClickListener(this);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.aq));
		refreshLayout.setOnRefreshListener(() -> ServerRepository.refreshServers(getApplicationContext(), false, null));
		refreshLayout.setRefreshing(true);
	}

	private void observeData() {
		// points
		new ViewModelProvider(this).get(PointsViewModel.class).getPointsData().observe(this, num -> pointsView.setText(" POINTS:" + PointsManager.getInstance().getPoints()));
		// Registered before the adapter exists, but LiveData delivers only once the activity is
		// started, by which time setupRecyclerView has created serverAdapter.
		new ViewModelProvider(this).get(ServerListViewModel.class).getServerList().observe(this, serverListResult -> {
			if (serverListResult != null && serverListResult.servers != null) {
				if (refreshLayout.isRefreshing()) { // 刷新完毕
					refreshLayout.setRefreshing(false);
				}
			}
			// The saved selection is reapplied on every result, even a null one; a null result
			// skips setServers but still updates the selection.
			ShowServer lastSelectedServer = SpUtils.get("sp_key_app_last_select_server", null);
			serverAdapter.setSelectedServer(lastSelectedServer);
			if (serverListResult != null) serverAdapter.setServers(serverListResult.servers);
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.oo:
				finish();
				break;
			case R.id.l6:
				RequestNewLocationDialog.show(getSupportFragmentManager());
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a7);
		bindViews();
		observeData();
		setupRecyclerView();
		initData();
		loadRegions();
	}
}
