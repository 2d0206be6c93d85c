/*
 * Stand-in (see PurchasingService): how a request to the Amazon purchasing service ended.
 */
package com.amazon.device.iap.model;

public enum RequestStatus {
	SUCCESSFUL, FAILED, ALREADY_PURCHASED
}
