package activities;

/**
 * The billing request type, which can be a purchase or an inventory query
 *
 */
public enum BillingRequestType {
	PURCHASE,
	QUERY_INVENTORY;
}
