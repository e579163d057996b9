/*
 * Keeps purchase records in memory, loaded through JsonStorage from a file under the app data path
 * with a fixed key. Each change rewrites the whole list. getItems rebuilds Purchase objects from
 * the stored fields.
 */
package unnamed;

import cn.norvavio.moffice.OfficeApp;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 持久化数据
 */
public final class PurchaseStorage {

	private static final String storageKey = ConfigKeys.storageKey;
	private String storagePath;
	private List<PurchaseRecord> purchases;

	public PurchaseStorage(String path) {
		this.storagePath = OfficeApp.getInstance().dataPath +  path;

		this.purchases = JsonStorage.load(this.storagePath, new TypeToken<List<PurchaseRecord>>() {
		}.getType(), PurchaseStorage.storageKey);

		// A missing or unreadable file gives null, which becomes an empty list.
		if (this.purchases == null) {
			this.purchases = new ArrayList<PurchaseRecord>();
		}
	}
	
	private void save() {
		JsonStorage.save(this.purchases, this.storagePath, PurchaseStorage.storageKey);
	}

	/**
	 * 清除缓存
	 */
	public final void clearPurchases() {
		this.purchases.clear();
		this.save();
	}
	
	public final List<Purchase> getItems() {
		List<Purchase> items = new ArrayList<Purchase>();
		for (PurchaseRecord record : this.purchases) {
			try {
				Purchase purchase = new Purchase(record.itemType, record.originalJson, record.signature);
				items.add(purchase);
			} catch (JSONException e) {
			}
		}

		return items;
	}

	/**
	 * 存储Purchase获取的数据
	 */
	public final void addPurchase(Purchase purchase) {
		PurchaseRecord record = new PurchaseRecord();

		record.itemType = purchase.itemType;
		record.originalJson = purchase.originalJson;
		record.orderId = purchase.orderId;
		record.signature = purchase.signature;
		// No duplicate check, so adding the same purchase twice stores two records.
		this.purchases.add(record);
		this.save();
	}
	
	/**
	 * 查询删除指定orderId数据
	 */
	public final void removeByOrderId(String orderId) {
		Iterator<PurchaseRecord> iterator = this.purchases.iterator();

		while (iterator.hasNext()) {
			PurchaseRecord next = iterator.next();
			// Removes every matching record, not just the first; save runs even when nothing
			// matched.
			if (next.orderId.equals(orderId)) {
				iterator.remove();
			}
		}

		this.save();
	}
}
