/*
 * Stand-in (see PurchasingService): an answer of the Amazon purchasing service.
 */
package com.amazon.device.iap.model;

public final class UserDataResponse extends Response {

	private final String userId;

	public UserDataResponse(RequestId requestId, RequestStatus requestStatus, String userId) {
		super(requestId, requestStatus);
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
