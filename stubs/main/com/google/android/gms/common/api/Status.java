// Stand-in for Play Services' Status (not served here).
package com.google.android.gms.common.api;

public class Status {
	int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
