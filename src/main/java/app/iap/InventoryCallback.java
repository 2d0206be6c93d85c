/*
 * Callback receiving an inventory query's result together with the queried Inventory.
 */
package app.iap;

public interface InventoryCallback {

	void onInventoryQueried(BillingResult result, Inventory inventory);
}
