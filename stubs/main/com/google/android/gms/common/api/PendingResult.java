// Stand-in for Play Services' PendingResult (not served here): hands its result to the callback,
// or never answers when there is none (no games server here).
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		if (result != null)
			callback.onResult(result);
	}
}
