// Stand-in for the store's in-app billing helper (the billing service is not served here). The
// store answers unpaid: setup succeeds, the inventory knows the SKUs asked for but holds no
// purchase, and a purchase flow fails. Only a test's own call to setSelling(true) makes it sell;
// what it sold stays owned for the rest of the process, as a store account does.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {
	static final int RESULT_OK = 0;
	static final int RESULT_ITEM_UNAVAILABLE = 4;

	static boolean selling = false;
	static Map<String, Purchase> owned = new HashMap<String, Purchase>();

	public interface SetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface InventoryListener {
		void onQueryFinished(BillingResult result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	static void setSelling(boolean value) {
		selling = value;
	}

	public BillingHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
	}

	public void queryInventory(boolean querySkuDetails, List<String> skus, InventoryListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : skus) {
			inventory.skuDetails.put(sku, sku);
			if (owned.containsKey(sku))
				inventory.purchases.put(sku, owned.get(sku));
		}
		listener.onQueryFinished(new BillingResult(RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
		if (!selling) {
			listener.onPurchaseFinished(new BillingResult(RESULT_ITEM_UNAVAILABLE, "Item unavailable."), null);
			return;
		}
		Purchase purchase = new Purchase(sku, payload);
		owned.put(sku, purchase);
		listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), purchase);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
