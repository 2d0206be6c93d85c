package app.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase: its JSON data as the store signed it, and that signature. Purchase state 0 is
 * purchased, 1 cancelled and 2 refunded.
 */
public class Purchase {

	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final int purchaseState;

	public Purchase(String itemType, String originalJson, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = originalJson;
		this.signature = signature;
		JSONObject json = new JSONObject(originalJson);
		this.sku = json.getString("productId");
		this.purchaseState = json.optInt("purchaseState");
	}

	public String getItemType() {
		return itemType;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}
}
