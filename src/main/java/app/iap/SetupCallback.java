/*
 * Callback receiving the result once billing setup has finished.
 */
package app.iap;

public interface SetupCallback {

	void onSetupFinished(BillingResult result);
}
