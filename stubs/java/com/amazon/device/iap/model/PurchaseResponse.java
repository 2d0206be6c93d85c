/*
 * Stand-in (see PurchasingService): an answer of the Amazon purchasing service.
 */
package com.amazon.device.iap.model;

public final class PurchaseResponse extends Response {

	public PurchaseResponse(RequestId requestId, RequestStatus requestStatus) {
		super(requestId, requestStatus);
	}
}
