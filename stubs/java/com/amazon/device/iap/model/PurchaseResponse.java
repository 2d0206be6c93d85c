/*
 * Stand-in (see PurchasingService): an answer of the Amazon purchasing service.
 */
package com.amazon.device.iap.model;

public final class PurchaseResponse extends Response {

	private final Receipt receipt;

	public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, Receipt receipt) {
		super(requestId, requestStatus);
		this.receipt = receipt;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
