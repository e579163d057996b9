package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a block of information about in-app items.
 * An Inventory is returned by such methods as {@link BillingHelper#queryInventory}.
 */
public final class Inventory {
	Map<String, OwnedItem> purchaseMap = new HashMap<String, OwnedItem>();

	/**
	 * Keyed by SKU, as BillingManager looks purchases up with getSku().
	 */
	public Map<String, Purchase> skuDetails = new HashMap<String, Purchase>();
	
	Inventory() {
	}
	
	/** Returns the SKUs of all items whose item type matches.
	 * @param itemType The itemType to look up.
	 * @return All the SKUs of that inventory that fall into that category. */
	final List<String> getSkusOfType(String itemType) {
		List<String> result = new ArrayList<String>();
		
		// SKUs come back in HashMap order, and no match gives an empty list.
		for (Purchase d : this.skuDetails.values()) {
			// Every stored Purchase needs a non-null itemType, or this call throws.
			if (d.itemType.equals(itemType)) {
				result.add(d.sku);
			}
		}
		
		return result;
	}
}
