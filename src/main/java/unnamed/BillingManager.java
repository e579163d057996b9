/*
 * Wraps a BillingHelper and caches the last queried Inventory. setup starts the helper once, and
 * on success marks the manager usable and starts an async inventory refresh. Both query paths
 * deliver into queryInventoryListener, which stores or drops the cache. handlePurchaseResult
 * checks a PurchaseRequest against that cache and reports to the listener given in the latest
 * query call. dispose drops the cache and listener and releases the helper.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingManager {
	/**
	 * Never reset, so a second setup call returns at once, even after dispose or a failed setup.
	 */
	private boolean setupStarted;
	/**
	 * True only after the helper reports success; queries are skipped and purchases reported as
	 * failed until then.
	 */
	private boolean setupSuccessful;
	/**
	 * Replaced on every queryInventoryAsync or refreshInventory call, including with null.
	 */
	private PurchaseListener listener;
	private BillingHelper helper;
	private Inventory inventory;

	public BillingManager(Context ctx) {
		this.helper = new BillingHelper(ctx, LicenseKeys.getPublicKey(ctx));
		
		this.helper.debugLogging = false;
	}

	/**
	 * 初始化
	 */
	public final void setup() {
		if (this.setupStarted) {
			return;
		}

		// Set before the helper starts, so a failed setup leaves the manager permanently unusable.
		this.setupStarted = true;

		/*
		 * 只有当setupSuccessful标记为true之后，才真正“setup”成功到可用状态
		 */
		this.helper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				if (result.isSuccess()) {
					BillingManager.this.setupSuccessful = true;

					// The null listener here clears any listener registered before setup finished.
					BillingManager.this.refreshInventory(null);
				}
			}
		});
	}

	/**
	 * Returns null rather than an empty list when nothing is cached; otherwise a fresh list of the
	 * cached purchases.
	 */
	public final List<Purchase> getOwnedItems() {
		List<Purchase> objectItems = null;
		if (this.inventory!=null) {
			Inventory currentInventory = this.inventory;
			objectItems = new ArrayList<Purchase>(currentInventory.skuDetails.values());
		}
		return objectItems;
	}
	
	/*
	 * Listener that's called when we finish querying the items and subscriptions
	 * 	we own
	 */
	BillingHelper.QueryInventoryListener queryInventoryListener = new BillingHelper.QueryInventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
			/*
			 * Was the inventory refresh successful? Otherwise drop the inventory
			 */
			if (result.isFailure()) {
				BillingManager.this.inventory = null;
				return;
			}
			
			BillingManager.this.inventory = inv;
		}
	};
	
	/**
	 * Runs the query on the calling thread, then reuses the async path's listener so the cache is
	 * updated the same way.
	 */
	public final void queryInventoryAsync(PurchaseListener listener) {
		this.listener = listener;
		
		/*
		 * Don't query if not yet setup
		 */
		if (setupSuccessful) {
			BillingHelper currentHelper = this.helper;
			currentHelper.checkSetupDone("queryInventory");
			// Response 0 counts as success; on exception the failure result replaces it and inv
			// stays null, so the cache is dropped.
			BillingResult result = new BillingResult(0, "Inventory refresh successful.");
			Inventory inv = null;
			try {
				inv = currentHelper.queryInventory(true, null);
			} catch (BillingException e) {
				result = e.getResult();
			}
			queryInventoryListener.onQueryInventoryFinished(result, inv);
		}
	}
	
	public final void refreshInventory(PurchaseListener listener) {
		this.listener = listener;
		
		/*
		 * Useless to refresh anything not yet setup
		 */
		if (setupSuccessful) {
			helper.queryInventoryAsync(true, null, queryInventoryListener);
		} 
	}
	
	/**
	 * Example: if the cached purchase has the same token and purchaseState 1, the code is REFUNDED
	 * (2). An unknown SKU or a different token gives INCOMPLETE (1). Without setup or a cache,
	 * onPurchaseFailed is called instead.
	 */
	public final void handlePurchaseResult(PurchaseRequest purchase) {
		if (null == this.listener) {
			return;
		}
		
		PurchaseResult result = null;
		
		if (this.setupSuccessful && null != this.inventory) {
			Inventory currentInventory = this.inventory;
			Purchase savedPurchase = currentInventory.skuDetails.get(purchase.getSku());
			// The request's token must be non-null, since equals is called on it.
			if (null != savedPurchase && purchase.getToken().equals(savedPurchase.token)) {
				int resultCode = savedPurchase.purchaseState == 0 ? PurchaseResult.RESULT_CODE_SUCCESS : PurchaseResult.RESULT_CODE_REFUNDED;
				result = new PurchaseResult(resultCode, purchase, savedPurchase);
			} else {
				result = new PurchaseResult(PurchaseResult.RESULT_CODE_INCOMPLETE, purchase, null);
			}
		} else {
			this.listener.onPurchaseFailed(purchase);
			return;
		}
		
		this.listener.onPurchaseResult(result);
	}
	
	public final void dispose() {
		this.inventory = null;
		this.listener = null;

		if (null != this.helper) {
			this.helper.dispose();
			this.helper = null;
		}
	}

	/**
	 * Inner class, so an instance needs an enclosing BillingManager; skuDetails is null for
	 * INCOMPLETE results.
	 */
	public final class PurchaseResult {
		public static final int RESULT_CODE_INCOMPLETE = 1;
		public static final int RESULT_CODE_REFUNDED = 2;
		public static final int RESULT_CODE_SUCCESS = 0;

		public int code;
		public PurchaseRequest purchase;
		public Purchase skuDetails;

		public PurchaseResult(int code, PurchaseRequest purchase, Purchase skuDetails) {
			this.code = code;
			this.purchase = purchase;
			this.skuDetails = skuDetails;
		}
	}
	
	public interface PurchaseListener {
		void onPurchaseResult(PurchaseResult result);

		void onPurchaseFailed(PurchaseRequest purchase);
	}
}
