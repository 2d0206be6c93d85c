/*
 * Stand-in (see PurchasingService): an answer of the Amazon purchasing service.
 */
package com.amazon.device.iap.model;

import java.util.Map;

public final class ProductDataResponse extends Response {

	private final Map<String, String> prices;

	public ProductDataResponse(RequestId requestId, RequestStatus requestStatus, Map<String, String> prices) {
		super(requestId, requestStatus);
		this.prices = prices;
	}

	public Map<String, String> getPrices() {
		return prices;
	}
}
