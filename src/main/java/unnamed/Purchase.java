package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its JSON and signature, and the values read from the JSON. */
public final class Purchase {
	public String itemType;
	public String originalJson;
	public String orderId;
	public String signature;
	public String sku;
	public String token;
	public int purchaseState;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.orderId = json.optString("orderId");
		this.sku = json.optString("productId");
		this.purchaseState = json.optInt("purchaseState");
		this.token = json.optString("token", json.optString("purchaseToken"));
		this.signature = signature;
	}
}
