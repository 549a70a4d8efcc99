// Stand-in for the store's purchase record (the billing library is not served here).
package unnamed;

public class Purchase {
	String sku;
	String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase " + sku;
	}
}
