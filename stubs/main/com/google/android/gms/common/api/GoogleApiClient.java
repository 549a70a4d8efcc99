// Stand-in for Play Services' GoogleApiClient (not served here): the signed-in games connection.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	boolean connected;

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
