/*
 * A server entry that travels in Bundles as a Parcelable and is stored by SpUtils as Serializable.
 * Identity is the host alone, so a saved copy matches a freshly parsed row with the same host even
 * if its name or isVip differ.
 */
package com.free.vpn.common.regions.server.bean;

import android.os.*;

import java.io.Serializable;

public class ShowServer implements Parcelable, Serializable {
	public String name;
	public String host;
	public boolean isVip;

	public ShowServer(String name, String host) {
		this.name = name;
		this.host = host;
	}

	@Override public boolean equals(Object o) {
		return o instanceof ShowServer && host.equals(((ShowServer) o).host);
	}

	@Override public int hashCode() {
		return host.hashCode();
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(host);
		dest.writeInt(isVip ? 1 : 0);
	}

	public static final Creator<ShowServer> CREATOR = new Creator<ShowServer>() {
		@Override public ShowServer createFromParcel(Parcel in) {
			// Reads in writeToParcel's order: name, host, then isVip as 1 or 0.
			ShowServer server = new ShowServer(in.readString(), in.readString());
			server.isVip = in.readInt() == 1;
			return server;
		}

		@Override public ShowServer[] newArray(int size) {
			return new ShowServer[size];
		}
	};
}
