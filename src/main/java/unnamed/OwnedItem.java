package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the store lists them, kept in Inventory.purchaseMap by product id. */
public final class OwnedItem {
	public String itemType;
	public String sku;
	public String title;
	public String price;

	OwnedItem(String itemType, String json) throws JSONException {
		JSONObject details = new JSONObject(json);
		this.itemType = itemType;
		this.sku = details.optString("productId");
		this.title = details.optString("title");
		this.price = details.optString("price");
	}
}
