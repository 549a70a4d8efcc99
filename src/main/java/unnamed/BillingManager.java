/*
 * Manages a single premium in-app upgrade. setup derives the product id from the package name,
 * restores a cached premium flag from the activity's preferences and starts an asynchronous chain:
 * helper setup, then an inventory query handled by inventoryListener. launchUpgrade opens a
 * purchase whose outcome arrives through onActivityResult and purchaseListener. Every change of
 * premium state goes through saveAndRefresh, which persists it and asks the game to reset so the
 * new state takes effect.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {

	Activity activity = null;
	GameEngine game = null;
	BillingHelper billingHelper;

	/**
	 * Loaded from preferences in setup, then set by inventoryListener when a purchase record
	 * exists, or set true by purchaseListener.
	 */
	boolean isPremium = false;
	public boolean ownsPurchaseRecord = false;
	/**
	 * Keeps launchUpgrade from opening a second purchase flow while one is open; the listeners
	 * clear it when a query or purchase ends.
	 */
	boolean purchaseInFlight = false;
	/**
	 * Static, so shared by all instances; it keeps this placeholder until setup replaces it with
	 * the lowercased package name plus ".pro", e.g. a package my.Game gives my.game.pro.
	 */
	static String premiumSku = "autoset";
	String payload = "";

	@SuppressLint("DefaultLocale")
	public void setup(GameEngine g, String base64Key) {
		game = g;
		activity = g.getActivity();
		premiumSku = activity.getPackageName() + ".pro";
		premiumSku = premiumSku.toLowerCase();
		// Sent with each purchase; verifyPurchase accepts a purchase only if this text appears in
		// its returned developer payload.
		payload = premiumSku + "$1989F5569$";

		GameEngine.logDebug("PaymentManager", "Starting setup");

		// Prefs load before the permission check so the cached premium state is available even
		// when billing cannot start.
		loadPrefs();

		try {
			int permissionResult = activity.checkCallingOrSelfPermission("com.android.vending.BILLING");
			// checkCallingOrSelfPermission returns PackageManager.PERMISSION_GRANTED, which is 0,
			// when granted; any other result stops setup here with billingHelper left null.
			if (permissionResult != 0) {
				GameEngine.logDebug("PaymentManager", "no billing permission set");
				return;
			}
		} catch (Exception error) {
			GameEngine.logDebug("PaymentManager", "Creating IAB helper permission check error");
			return;
		}

		GameEngine.logDebug("PaymentManager", "Creating IAB helper");
		billingHelper = new BillingHelper(activity, base64Key);
		billingHelper.enableDebugLogging(false);

		BillingHelper.SetupFinishedListener billingSetupFinishedListener = new BillingHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				GameEngine.logDebug("PaymentManager", "Setup finished");
				if (!result.isSuccess()) {
					GameEngine.logError("PaymentManager", "Error while setting up in-app billing: " + result);
					return;
				}

				// Skip the query when a purchase record was already found.
				if (ownsPurchaseRecord) {
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				GameEngine.logDebug("PaymentManager", "Setup successful. Querying inventory.");
				// Only the premium product is queried, and the answer is handled by
				// inventoryListener.
				List<String> skuList = new ArrayList<String>();
				skuList.add(premiumSku);
				try {
					billingHelper.queryInventory(true, skuList, inventoryListener);
				} catch (Exception errorCatch) {
					// pass
				}
			}
		};

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		billingHelper.startSetup(billingSetupFinishedListener);
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
		@Override
		public void onQueryFinished(BillingResult result, Inventory inventory) {
			GameEngine.logDebug("PaymentManager", "Query inventory finished");

			// Is it a failure?
			if (result.isFailure()) {
				GameEngine.logError("PaymentManager", "Error while to quering inventory: " + result);
				return;
			}

			GameEngine.logDebug("PaymentManager", "Query inventory was successful");

			// Is premium purchased?
			boolean purchaseSet = false;
			// Product details for the premium id set ownsPurchaseRecord. If no purchase comes
			// back, isPremium keeps its preference value; if one comes back but fails
			// verification, isPremium becomes false.
			if (inventory.getSkuDetails(premiumSku) != null) {
				purchaseSet = true;
			} else {
				GameEngine.logDebug("PaymentManager", "no in app puchases avialable");
			}

			if (purchaseSet) {
				ownsPurchaseRecord = true;
				Purchase premiumPurchase = inventory.getPurchase(premiumSku);

				if (premiumPurchase != null) {
					isPremium = verifyPurchase(premiumPurchase);
					if (isPremium) {
						GameEngine.logDebug("PaymentManager", "User is PREMIUM");
						ownsPurchaseRecord = false;
					}
				}
			}

			// We're done!
			saveAndRefresh();
			setPurchaseInFlight(false);
		}
	};

	// Called when purchase is finished
	BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			GameEngine.logDebug("PaymentManager", "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				// Response 7 is handled as the item already being owned, per the log line, so the
				// user becomes premium without a purchase being verified; any other failure only
				// ends the flow.
				if (result.getResponse() == 7) {
					GameEngine.logDebug("PaymentManager", "Already purchased item");
					isPremium = true;
					saveAndRefresh();
					setPurchaseInFlight(false);
				}
				else {
					setPurchaseInFlight(false);
				}
				return;
			}

			// A purchase whose developer payload lacks this.payload is rejected and the user sees
			// an error dialog.
			if (!verifyPurchase(purchase)) {
				showError("Error purchasing. Authenticity verification failed.");
				setPurchaseInFlight(false);
				return;
			}

			GameEngine.logDebug("PaymentManager", "Purchase successful");

			// Only the premium product changes state; other product ids are logged as successful
			// but leave isPremium unchanged.
			if (purchase.getSku().equals(premiumSku)) {
				GameEngine.logDebug("PaymentManager", "Purchase is premium upgrade. Congratulating user.");
				thankUser();
				isPremium = true;
				saveAndRefresh();
				setPurchaseInFlight(false);
			}
		}
	};

	private void thankUser() {
		try {
			// Dialog failures are swallowed so the premium state is still saved after a successful
			// purchase.
			showDialog("Thank you, Merci, Danke, Gracias, Tak, Dank je, Tack, Kiitos, Grazie, Gratias agimus, Obrigado, Teşekkür ederim,Mahalo, Köszönöm, 谢谢, Arigatô, спасибо, Děkuji, Dziękuję, ευχαριστώ, Dankon, Takk, Дякую, 감사합니다");
		} catch (Exception e) {
			// pass
		}
	}

	public void launchUpgrade() {
		if (!purchaseInFlight) {
			setPurchaseInFlight(true);
			GameEngine.logDebug("PaymentManager", "Upgrade button clicked. Launching purchase flow for upgrade.");
			// The purchase screen's result comes back through onActivityResult, which the activity
			// must forward here for purchaseListener to fire.
			billingHelper.launchPurchaseFlow(activity, premiumSku, 10001, purchaseListener, payload);
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data ) {
		GameEngine.logDebug("PaymentManager", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		try {
			// Returns true only when the helper consumed the result; any exception is logged and
			// the result reported as unhandled.
			if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				GameEngine.logDebug("PaymentManager", "onActivityResult handled by IABUtil.");
				return true;
			}
		} catch (Exception e) {
			GameEngine.logError("PaymentManager", "onActivityResult error :" + e.getMessage());
		}
		return false;
	}

	boolean verifyPurchase(Purchase p) {
		// Plain containment, so a returned payload with extra text around this.payload still
		// passes.
		return p.getDeveloperPayload().contains(this.payload);
	}

	public void onDestroy() {
		GameEngine.logDebug("PaymentManager", "Destroying helper");
		if (billingHelper != null)
			billingHelper.dispose();
		// With the reference cleared, setup has to run again before billing can be used.
		billingHelper = null;
	}

	public void saveAndRefresh() {
		savePrefs();
		// requestReset is skipped when setup never ran, but the preference is still written.
		if (game != null)
			game.requestReset();
	}

	public boolean isPremium() {
		return isPremium;
	}

	void setPurchaseInFlight(boolean value) {
		purchaseInFlight = value;
	}

	void showError(String s) {
		GameEngine.logError("PaymentManager", "Error: " + s);
		showDialog("Error: " + s);
	}

	void showDialog(String message) {
		ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(wrapper);

		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNeutralButton("OK", null);

		// If the label lookup fails or gives an empty label, the dialog still shows, only without
		// title and icon.
		try {
			PackageManager packageManager = game.getActivity().getPackageManager();
			ApplicationInfo applicationInformation = null;
			applicationInformation = packageManager.getApplicationInfo(game.getActivity().getApplicationContext().getPackageName(), 0);
			String appTitle = (String) ((applicationInformation != null) ? packageManager.getApplicationLabel(applicationInformation) : "");
			if (appTitle.length() > 0)
			{
				alertDialogBuilder.setTitle(appTitle);
				alertDialogBuilder.setIcon(-1).setIcon(packageManager.getApplicationIcon(game.getActivity().getApplicationContext().getPackageName()));
			}
		}
		catch (Exception errorCatch) {
			// pass
		}

		GameEngine.logDebug("PaymentManager", "Showing alert dialog: " + message);
		alertDialogBuilder.create().show();
	}

	void savePrefs() {
		SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();

		// Stored as 1 or 0 in the activity's private preferences; loadPrefs treats anything but 1
		// as not premium.
		if (isPremium)
			editor.putInt("isPremium", 1);
		else
			editor.putInt("isPremium", 0);
		editor.apply();
		GameEngine.logDebug("PaymentManager", "Saved data: is premium = " + String.valueOf(isPremium));

		// premium users also get the bug report setting
		editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
		// The bug-report flag is only ever written as 1 here; a user who stops being premium keeps
		// whatever value was stored before.
		if (isPremium)
		{
			editor.putInt("useASBugReport", 1);
		}
		editor.apply();
	}

	void loadPrefs() {
		// A missing key reads as 0, so a fresh install starts as not premium.
		isPremium = activity.getPreferences(Context.MODE_PRIVATE).getInt("isPremium", 0) == 1;
		GameEngine.logDebug("PaymentManager", "Loaded data: is premium = " + String.valueOf(isPremium));
	}
}
