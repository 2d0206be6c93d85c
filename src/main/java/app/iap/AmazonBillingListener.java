/*
 * Handles the Amazon store's answers for one activity, keeping the context's current purchaser and
 * its owned SKUs up to date. An inventory query is a chain in which each successful step starts
 * the next: user data selects or creates the purchaser and asks for purchase updates, and the
 * updates rebuild the owned SKUs and, when queryProducts is set, ask for prices. A failure at any
 * step reports to the activity and stops the chain.
 */
package app.iap;

import activities.BaseActivity;
import activities.BillingRequestType;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestStatus;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Set;

import models.GameContext;
import models.Purchaser;
import models.TrackableEvent;

/**
 * Amazon store answers for one activity. An inventory query runs user data, then purchase
 * updates, then (with queryProducts) the prices of the given SKUs; it ends in one
 * logPurchaseResult, as does a purchase.
 */
public class AmazonBillingListener implements PurchasingListener {

	private final BaseActivity activity;
	private final boolean queryProducts;
	private final Set<String> skus;

	/**
	 * The SKUs are only used when queryProducts is true, so they may be null otherwise.
	 */
	public AmazonBillingListener(BaseActivity activity, boolean queryProducts, Set<String> skus) {
		this.activity = activity;
		this.queryProducts = queryProducts;
		this.skus = skus;
	}

	/**
	 * The store's user becomes the current purchaser; a new user is added to the purchasers.
	 */
	@Override
	public void onUserDataResponse(UserDataResponse response) {
		if (response.getRequestStatus() != RequestStatus.SUCCESSFUL) {
			// The status text goes in the order-id argument.
			activity.logPurchaseResult(false, BillingRequestType.QUERY_INVENTORY, null, response.getRequestStatus().toString());
			return;
		}
		GameContext context = activity.getGameContext();
		// A new purchaser is put both in the by-user map and in the game data's list, so lookups
		// find it and a save stores it.
		Purchaser purchaser = context.getPurchasersByUser().get(response.getUserId());
		if (purchaser == null) {
			purchaser = new Purchaser(response.getUserId());
			context.getPurchasersByUser().put(purchaser.getUserId(), purchaser);
			context.getGameData().getPurchasers().add(purchaser);
		}
		context.setCurrentPurchaser(purchaser);
		// Passing true asks for all receipts rather than only the changes since the last call, so
		// the owned set below is rebuilt from the full history.
		PurchasingService.getPurchaseUpdates(true);
	}

	/**
	 * The receipts give the items the user owns; a cancelled receipt takes its item away.
	 */
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		if (response.getRequestStatus() != RequestStatus.SUCCESSFUL) {
			activity.logPurchaseResult(false, BillingRequestType.QUERY_INVENTORY, null, response.getRequestStatus().toString());
			return;
		}
		Purchaser purchaser = activity.getGameContext().getCurrentPurchaser();
		// Works on a copy and sets it back as a whole. For example, owned {a} with receipts "a
		// cancelled" and "b" gives {b}.
		Set<String> ownedSkus = new HashSet<String>(purchaser.getOwnedSkus());
		for (Receipt receipt : response.getReceipts()) {
			if (receipt.isCanceled()) {
				ownedSkus.remove(receipt.getSku());
			} else {
				ownedSkus.add(receipt.getSku());
			}
		}
		purchaser.setOwnedSkus(ownedSkus);
		if (queryProducts) {
			PurchasingService.getProductData(skus);
		} else {
			activity.logPurchaseResult(true, BillingRequestType.QUERY_INVENTORY, null, null);
		}
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		boolean success = response.getRequestStatus() == RequestStatus.SUCCESSFUL;
		if (success) {
			// putAll overwrites prices for SKUs already known and keeps the rest.
			activity.getGameContext().getGameData().getSkuPrices().putAll(response.getPrices());
		}
		activity.logPurchaseResult(success, BillingRequestType.QUERY_INVENTORY, null, response.getRequestStatus().toString());
	}

	/**
	 * A paid or already owned item is added to the current purchaser's items.
	 */
	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		GameContext context = activity.getGameContext();
		// The SKU is looked up by the request id that was recorded in the context for this
		// purchase.
		String sku = context.getAmazonIAPRequestSku(response.getRequestId().toString());
		boolean success = response.getRequestStatus() == RequestStatus.SUCCESSFUL
				|| response.getRequestStatus() == RequestStatus.ALREADY_PURCHASED;
		TrackableEvent event = TrackableEvent.IAP_FAILED;
		if (success) {
			// This set is changed in place and then set back on the purchaser.
			Set<String> ownedSkus = context.getCurrentPurchaser().getOwnedSkus();
			ownedSkus.add(sku);
			context.getCurrentPurchaser().setOwnedSkus(ownedSkus);
			event = response.getRequestStatus() == RequestStatus.SUCCESSFUL ? TrackableEvent.IAP_BOUGHT : TrackableEvent.IAP_ALREADY_OWNED;
		}
		// The price is null when no price was stored for this SKU.
		activity.trackEventWithParams(event, activity.buildPurchaseParams(sku, context.getGameData().getSkuPrices().get(sku)));
		activity.logPurchaseResult(success, BillingRequestType.PURCHASE, sku, response.getRequestStatus().toString());
	}
}
