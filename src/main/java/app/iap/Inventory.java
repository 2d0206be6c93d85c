/*
 * Holds queried store data in two maps keyed by SKU, one for product details and one for
 * purchases. Adding an entry whose SKU is already present replaces the earlier entry, and the list
 * getters return fresh lists built from the map values.
 */
package app.iap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

	Map<String, SkuDetails> skuDetails;
	Map<String, Purchase> purchases;

	Inventory() {
		skuDetails = new HashMap<>();
		purchases = new HashMap<>();
	}

	 List<SkuDetails> getSkuDetails() {
		return new ArrayList<>(skuDetails.values());
	}

	/**
	 * Collects the SKUs of stored purchases whose item type equals the given type, in map
	 * iteration order.
	 */
	List<String> getSkusByType(String type) {
		List<String> skus = new ArrayList<>();
		for (Purchase p : purchases.values())
			if (p.getItemType().equals(type)) {
				skus.add(p.getSku());
			}
		return skus;
	}

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails details) {
		skuDetails.put(details.getSku(), details);
	}

	List<Purchase> getPurchases() {
		return new ArrayList<>(purchases.values());
	}
}
