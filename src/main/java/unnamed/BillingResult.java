/*
 * Holds a billing call's response code and message. The call counts as a success only when the
 * code is exactly 0; every other code, negative ones included, is a failure.
 */
package unnamed;

/**
 * The store's answer to a billing call: a response code, 0 on success, and its message.
 */
public class BillingResult {
	int response;
	String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response " + response + ")";
	}
}
