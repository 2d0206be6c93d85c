/*
 * Stand-in for the Google Play billing service, which can't be had here. Its store holds no
 * purchases and knows no prices, and a purchase flow ends at once, unpaid. Only a test's own call
 * to addPurchase or addSkuDetails puts an item or a price in it.
 */
package app.iap;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingService {

	/** The failure code of a purchase that was not paid. */
	public static final int NOT_PAID = 3;

	private boolean ready;
	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
	private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<String, SkuDetails>();
	private int pendingRequestCode;
	private PurchaseCallback pendingCallback;

	public boolean isReady() {
		return ready;
	}

	public void setup(SetupCallback callback) {
		ready = true;
		callback.onSetupFinished(new BillingResult(0, "Setup successful."));
	}

	/**
	 * Answers the owned purchases and, when asked, the known details of the given SKUs.
	 */
	public void queryInventory(boolean querySkuDetails, List<String> skus, InventoryCallback callback) {
		Inventory inventory = new Inventory();
		for (Purchase purchase : purchases.values()) {
			inventory.addPurchase(purchase);
		}
		if (querySkuDetails) {
			for (String sku : skus) {
				if (skuDetails.containsKey(sku)) {
					inventory.addSkuDetails(skuDetails.get(sku));
				}
			}
		}
		callback.onInventoryQueried(new BillingResult(0, "Inventory refresh successful."), inventory);
	}

	public void restorePurchases(InventoryCallback callback) {
		queryInventory(false, new ArrayList<String>(), callback);
	}

	/**
	 * There is no store screen to start, so the flow's result comes back at once: not paid.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseCallback callback, String payload) {
		pendingRequestCode = requestCode;
		pendingCallback = callback;
		handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
	}

	/**
	 * Takes the result of a pending purchase flow; false when it is not one.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (pendingCallback == null || requestCode != pendingRequestCode) {
			return false;
		}
		PurchaseCallback callback = pendingCallback;
		pendingCallback = null;
		callback.onPurchaseUpdated(new BillingResult(NOT_PAID, "Purchase not paid."), null);
		return true;
	}

	/** For tests only: the store records a purchase. */
	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	/** For tests only: the store knows an item's price. */
	public void addSkuDetails(SkuDetails details) {
		skuDetails.put(details.getSku(), details);
	}
}
