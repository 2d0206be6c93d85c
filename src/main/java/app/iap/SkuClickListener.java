/*
 * Click handler for one store SKU. It tracks the click with the SKU's stored price, then starts a
 * purchase through the store named in the game data. For "google" it first sets up the billing
 * service if that service is not ready, and hands results to a PurchaseResponseHandler. For
 * "amazon" it records the returned request id against the SKU. Any other store name only tracks
 * the click.
 */
package app.iap;

import activities.BaseActivity;

import android.view.View;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;

import com.foreplayapp.google.free.R;

import models.GameObjects;
import models.TrackableEvent;

public class SkuClickListener implements View.OnClickListener {

	BaseActivity activity;
	GameObjects.Sku sku;

	public SkuClickListener(BaseActivity activity, GameObjects.Sku sku) {
		this.activity = activity;
		this.sku = sku;
	}

	@Override
	public void onClick(View view) {
		activity.trackEventWithParams(TrackableEvent.IAP_CLICKED,
				activity.buildPurchaseParams(sku.getId(),
						activity.getGameContext().getGameData().getSkuPrices().get(sku.getId())));
		if (activity.getGameContext().getGameData().getStoreName().equals("google")) {
			// Created once so that the same handler serves both the deferred launch and the
			// immediate launch.
			final PurchaseResponseHandler handler = new PurchaseResponseHandler(activity);

			// 10001: purchase request code
			if (!activity.getBillingService().isReady()) {
				// The purchase launches only from this callback once setup succeeds; a failed
				// setup shows a failure message instead.
				activity.getBillingService().setup(new SetupCallback() {
					@Override
					public void onSetupFinished(BillingResult result) {
						if (!result.isSuccess())
							activity.showMessage(R.string.message_iap_purchase_failed);
						else
							activity.getBillingService().launchPurchaseFlow(activity, sku.getId(),
									10001, handler, "");
					}
				});
			} else
				activity.getBillingService().launchPurchaseFlow(activity, sku.getId(), 10001,
						handler, "");
		}
		else if (activity.getGameContext().getGameData().getStoreName().equals("amazon")) {
			RequestId rid = PurchasingService.purchase(sku.getId());
			// Stores the request id string with the SKU in the game context.
			activity.getGameContext().addAmazonIAPRequestId(rid.toString(), sku.getId());
		}
	}
}
