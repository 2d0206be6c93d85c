/*
 * Callback receiving a purchase's result together with the affected Purchase.
 */
package app.iap;

public interface PurchaseCallback {

	void onPurchaseUpdated(BillingResult result, Purchase purchase);
}
