/*
 * Stand-in (see PurchasingService): what every answer of the Amazon purchasing service holds.
 */
package com.amazon.device.iap.model;

public abstract class Response {

	private final RequestId requestId;
	private final RequestStatus requestStatus;

	Response(RequestId requestId, RequestStatus requestStatus) {
		this.requestId = requestId;
		this.requestStatus = requestStatus;
	}

	public RequestId getRequestId() {
		return requestId;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}
}
