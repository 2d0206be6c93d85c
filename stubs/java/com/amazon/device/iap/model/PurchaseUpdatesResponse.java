/*
 * Stand-in (see PurchasingService): an answer of the Amazon purchasing service.
 */
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse extends Response {

	private final List<Receipt> receipts;

	public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, List<Receipt> receipts) {
		super(requestId, requestStatus);
		this.receipts = receipts;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}
}
