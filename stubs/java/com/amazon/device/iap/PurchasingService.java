/*
 * Stand-in for the Amazon Appstore in-app purchasing service, which can't be had here. One local
 * user, whose store holds no purchases and knows no prices; a purchase ends unpaid (FAILED). Only
 * a test's own call to addReceipt gives the user an item. Answers reach the registered listener
 * on the main thread, as the store's would.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.RequestStatus;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {

	private static final String USER_ID = UUID.randomUUID().toString();
	private static final List<Receipt> receipts = new ArrayList<Receipt>();
	private static PurchasingListener listener;

	private PurchasingService() {
	}

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId getUserData() {
		final RequestId id = new RequestId();
		post(new Runnable() {
			public void run() {
				listener.onUserDataResponse(new UserDataResponse(id, RequestStatus.SUCCESSFUL, USER_ID));
			}
		});
		return id;
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId id = new RequestId();
		final List<Receipt> current = new ArrayList<Receipt>(receipts);
		post(new Runnable() {
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, RequestStatus.SUCCESSFUL, current));
			}
		});
		return id;
	}

	public static RequestId getProductData(Set<String> skus) {
		final RequestId id = new RequestId();
		post(new Runnable() {
			public void run() {
				listener.onProductDataResponse(new ProductDataResponse(id, RequestStatus.SUCCESSFUL, new HashMap<String, String>()));
			}
		});
		return id;
	}

	public static RequestId purchase(String sku) {
		final RequestId id = new RequestId();
		post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(new PurchaseResponse(id, RequestStatus.FAILED));
			}
		});
		return id;
	}

	/** For tests only: the store records that the user owns this item. */
	public static void addReceipt(Receipt receipt) {
		receipts.add(receipt);
	}

	/** For tests only: the store forgets every item. */
	public static void clearReceipts() {
		receipts.clear();
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
