package unnamed;

/** A purchase to be checked against the store's inventory: its product id and purchase token. */
public final class PurchaseRequest {
	private final String sku;
	private final String token;

	public PurchaseRequest(String sku, String token) {
		this.sku = sku;
		this.token = token;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}
}
