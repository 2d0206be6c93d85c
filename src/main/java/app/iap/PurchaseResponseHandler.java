/*
 * Handles billing callbacks for a BaseActivity. After an inventory query it stores SKU prices and
 * the set of verified owned SKUs in the game context. After a purchase it updates the owned SKUs,
 * picks a tracking event and logs the outcome. Both paths log through activity.logPurchaseResult,
 * and activity.onBillingResult decides whether a purchase counts as verified.
 */
package app.iap;

import activities.BaseActivity;
import activities.BillingRequestType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import models.TrackableEvent;

public class PurchaseResponseHandler implements PurchaseCallback, InventoryCallback {
	private final BaseActivity activity;

	public PurchaseResponseHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInventoryQueried(BillingResult result, Inventory inventory) {
		// Stays false when the query fails, so a failed query leaves prices and owned SKUs
		// untouched and is logged as unsuccessful.
		boolean success = false;
		if (!result.isFailure()) {
			Map<String, String> skuPrices = new HashMap<>();
			for (SkuDetails skuDetails : inventory.getSkuDetails()) {
				skuPrices.put(skuDetails.getSku(), skuDetails.getPrice());
			}
			activity.getGameContext().getGameData().setSkuPrices(skuPrices);

			// Only purchased items that pass verification count as owned.
			List<Purchase> allPurchases = inventory.getPurchases();
			Set<String> ownedSkus = new HashSet<>();
			for (Purchase purchase : allPurchases) {
				// state 0: purchased
				if (purchase.getPurchaseState() == 0) {
					if (activity.onBillingResult(purchase))
						ownedSkus.add(purchase.getSku());
				}
			}
			// Replaces the whole owned set, so an SKU missing from this inventory or failing
			// verification stops being owned.
			activity.getGameContext().getCurrentPurchaser().setOwnedSkus(ownedSkus);
			success = true;
		}
		activity.logPurchaseResult(success, BillingRequestType.QUERY_INVENTORY, result.code+"", result.message);
	}

	@Override
	public void onPurchaseUpdated(BillingResult result, Purchase purchase) {
		String skuName = null, message = result.message;
		boolean success, cancelled = false;
		String skuPriceStr = "UNKNOWN";
		if (result.isFailure()) {
			// -1005: the user cancelled the purchase flow
			if (result.code == -1005)
				cancelled = true;
			success = false;
		} else if (!activity.onBillingResult(purchase)) {
			// alert abort
			activity.showErrorDialog("***IAP***", "Error purchasing. Authenticity verification "+
					"failed.");
			success = false;
		} else {
			// Only reached for a verified purchase. The state name, or the raw number, is
			// appended; for example, state 3 gives ", purchase state: 3".
			message = message + ", purchase state: ";
			Set<String> ownedSkus = activity.getGameContext().getCurrentPurchaser().getOwnedSkus();
			switch(purchase.getPurchaseState()) {
				case 1:
					// State 1 counts as a successful callback but is tracked as a cancellation,
					// because cancelled takes priority when the event is chosen.
					cancelled = true; success = true; message += "cancelled";
					break;
				case 0:
					// Adds the SKU to the purchaser's current set and stores the set back.
					ownedSkus.add(purchase.getSku());
					activity.getGameContext().getCurrentPurchaser().setOwnedSkus(ownedSkus);
					success = true; message += "purchased";
					break;
				case 2:
					success = true; message += "refunded";
					break;
				default:
					message = message + purchase.getPurchaseState();
					success = true;
					break;
			}
		}
		// track result with skuName or "UNKNOWN"
		skuName = purchase != null ? purchase.getSku() : "UNKNOWN";
		// The price lookup is skipped for the placeholder name, and a missing price keeps
		// skuPriceStr as "UNKNOWN".
		if (!skuName.equals("UNKNOWN") && activity.getGameContext().getGameData().getSkuPrices()
				.get(skuName) != null)
			skuPriceStr = activity.getGameContext().getGameData().getSkuPrices().get(skuName);
		// Cancelled wins first; otherwise a successful state 0 becomes IAP_BOUGHT and state 2
		// becomes IAP_REFUNDED. A success with any other state, or with a null purchase, stays
		// IAP_FAILED.
		TrackableEvent event = TrackableEvent.IAP_FAILED;
		if (cancelled)
			event = TrackableEvent.IAP_CANCELLED;
		else if (success) {
			if (purchase != null) {
				if (purchase.getPurchaseState() == 0)
					event = TrackableEvent.IAP_BOUGHT;
				else if (purchase.getPurchaseState() == 2)
					event = TrackableEvent.IAP_REFUNDED;
			}
		}
		activity.trackEventWithParams(event,
				activity.buildPurchaseParams(skuName, skuPriceStr));
		activity.logPurchaseResult(success, BillingRequestType.PURCHASE, result.code+"",
				message);
	}
}
