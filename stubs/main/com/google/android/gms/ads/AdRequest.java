// Stand-in for Google Mobile Ads' AdRequest (not served here): keeps what the app asks for.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands back the builder's one request each time, where the SDK builds a new AdRequest per call.
 */
public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	List<String> testDevices = new ArrayList<String>();
	boolean designedForFamilies;
	boolean childDirected;

	public static class Builder {
		AdRequest request = new AdRequest();

		public Builder addTestDevice(String deviceId) {
			request.testDevices.add(deviceId);
			return this;
		}

		public Builder setIsDesignedForFamilies(boolean value) {
			request.designedForFamilies = value;
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean value) {
			request.childDirected = value;
			return this;
		}

		public AdRequest build() {
			return request;
		}
	}
}
