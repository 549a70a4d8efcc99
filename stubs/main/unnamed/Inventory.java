// Stand-in for the store's inventory (the billing library is not served here): the SKUs the store
// knows and the purchases this user owns.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	Map<String, String> skuDetails = new HashMap<String, String>();
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public String getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
