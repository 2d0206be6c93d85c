/*
 * Stand-in (see PurchasingService): the store's record of one bought item.
 */
package com.amazon.device.iap.model;

public final class Receipt {

	private final String sku;
	private final boolean canceled;

	public Receipt(String sku, boolean canceled) {
		this.sku = sku;
		this.canceled = canceled;
	}

	public String getSku() {
		return sku;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
