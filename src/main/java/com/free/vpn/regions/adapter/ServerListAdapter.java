/*
 * Shows each server's name in a TextView row, marks the row equal to the selected server, and
 * passes taps to a ServerSelectListener. Both setters redraw every row, because a new selection
 * can move the mark anywhere.
 */
package com.free.vpn.regions.adapter;

import android.graphics.Color;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.common.regions.server.bean.ShowServer;
import com.free.vpn.regions.ServerSelectListener;

import java.util.*;

public class ServerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Subclasses fill this list directly and then notify the adapter themselves.
	 */
	protected final List<ShowServer> servers = new ArrayList<>();
	private ShowServer selectedServer;
	private ServerSelectListener listener;

	public void setServers(List<ShowServer> servers) {
		this.servers.clear();
		// The list is copied, so later changes to the caller's list do not show.
		this.servers.addAll(servers);
		notifyDataSetChanged();
	}

	public void setSelectedServer(ShowServer server) {
		selectedServer = server;
		notifyDataSetChanged();
	}

	public void setOnServerSelectListener(ServerSelectListener listener) {
		this.listener = listener;
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.server_item, parent, false)) {
		};
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ShowServer server = servers.get(position);
		TextView row = (TextView) holder.itemView;
		// equals compares hosts, so a saved copy with the row's host marks it. A null selection
		// marks none.
		boolean selected = server.equals(selectedServer);
		row.setText(server.name);
		row.setSelected(selected);
		row.setBackgroundColor(selected ? row.getContext().getResources().getColor(R.color.selected_row) : Color.TRANSPARENT);
		row.setOnClickListener(v -> {
			if (listener != null) listener.onServerSelected(server);
		});
	}

	@Override public int getItemCount() {
		return servers.size();
	}
}
