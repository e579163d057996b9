/*
 * Connects to the store's billing service through a bound Android service and answers queries
 * through it. startSetup must succeed before any query: it binds, checks in-app support and then
 * subscription support, and sets the setup flag that checkSetupDone enforces. queryInventory
 * collects owned purchases, and optionally product details, for each item type into an Inventory;
 * queryInventoryAsync runs it on a background thread and holds a single busy flag while it does.
 * handleActivityResult turns the store's activity result into a BillingResult and Purchase for the
 * purchase listener. dispose unbinds the service and makes callbacks that arrive later do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Binds the store's billing service, tells whether it supports subscriptions, lists what the user
 * owns and completes the purchase flow that PurchaseController starts.
 */
public final class BillingHelper {
	private static final String TAG = "BillingHelper";
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String STORE_PACKAGE = "com.android.vending";
	/**
	 * Splitting on '/' puts the description of store code n at index n, so getResponseDesc can
	 * index this array by the code directly.
	 */
	private static final String[] STORE_RESPONSES = ("0:OK/1:User canceled/2:Unknown/3:Billing unavailable/"
			+ "4:Item unavailable/5:Developer error/6:Error/7:Item already owned/8:Item not owned").split("/");
	/**
	 * Index i holds the text for helper code -1000-i, with index 0 used for OK; getResponseDesc
	 * reaches an entry with -1000 - code.
	 */
	private static final String[] HELPER_RESPONSES = ("0:OK/-1001:Remote exception/-1002:Bad response/"
			+ "-1003:Verification failed/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/"
			+ "-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/-1010:Invalid consumption").split("/");

	/**
	 * This flag affects only logDebug; logError always logs.
	 */
	boolean debugLogging = true;
	/**
	 * This is set during setup from the "subs" check, and it decides whether queryInventory also
	 * queries subscriptions.
	 */
	boolean subscriptionsSupported;
	Context mContext;
	/**
	 * handleActivityResult treats only results carrying this request code as billing's.
	 */
	int requestCode;
	OnPurchaseFinishedListener purchaseListener;
	/**
	 * This is the item type given to a Purchase built from an activity result.
	 */
	String itemType;
	BillingService billingService;
	/**
	 * setupDone gates every query. disposed, once set, stops late connection callbacks and async
	 * results from reaching listeners. busy and busyOperation let one operation run at a time.
	 */
	private boolean setupDone;
	private boolean disposed;
	private boolean busy;
	private String busyOperation = "";
	private ServiceConnection serviceConnection;

	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inv);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public BillingHelper(Context context, String base64PublicKey) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Binding is asynchronous: the listener hears from onServiceConnected, or hears at once with
	 * code 3 when nothing resolves the intent or binding fails. A second call after a successful
	 * setup throws.
	 */
	public void startSetup(final OnSetupFinishedListener listener) {
		if (setupDone) {
			throw new IllegalStateException("Billing is already set up.");
		}
		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(STORE_PACKAGE);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, so it revives no state and
				// fires no listener.
				if (disposed) {
					return;
				}
				billingService = BillingService.Stub.asInterface(service);
				String packageName = mContext.getPackageName();
				BillingResult result;
				try {
					// A null service counts as code 3 (Billing unavailable). Subscriptions are
					// checked only after in-app billing answers 0.
					int response = billingService == null ? 3 : billingService.isBillingSupported(3, packageName, "inapp");
					if (response != 0) {
						result = new BillingResult(response, "Error checking for billing v3 support.");
					} else {
						subscriptionsSupported = billingService.isBillingSupported(3, packageName, "subs") == 0;
						// Only success sets this, so after a failure startSetup may be called
						// again.
						setupDone = true;
						result = new BillingResult(0, "Setup successful.");
					}
				} catch (RemoteException e) {
					result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
				}
				if (listener != null) {
					listener.onSetupFinished(result);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				billingService = null;
			}
		};
		// The connection is kept only when binding succeeds, so that dispose can unbind it; when
		// binding fails it stays null and dispose skips unbinding.
		if (!mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				&& mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			serviceConnection = connection;
		} else if (listener != null) {
			listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

	/**
	 * Clears the service and the purchase listener. setupDone becomes false, so later queries
	 * throw, and disposed stays true for good.
	 */
	public void dispose() {
		setupDone = false;
		if (serviceConnection != null) {
			mContext.unbindService(serviceConnection);
		}
		disposed = true;
		serviceConnection = null;
		billingService = null;
		purchaseListener = null;
	}

	/**
	 * Logs and then throws IllegalStateException, so any query made before setup has succeeded
	 * fails before it reaches the service.
	 */
	void checkSetupDone(String op) {
		if (!setupDone) {
			logError("Illegal state for operation (" + op + "): billing is not set up.");
			throw new IllegalStateException("Billing is not set up. Can't perform operation: " + op);
		}
	}

	void ensureSetup(String op) {
		checkSetupDone(op);
	}

	/**
	 * Claims the single busy slot for op; a second claim made before flagEnd throws and names the
	 * operation in progress.
	 */
	void ensureNotBusy(String op) {
		if (busy) {
			throw new IllegalStateException("Can't start " + op + " because " + busyOperation + " is in progress.");
		}
		busyOperation = op;
		busy = true;
	}

	void flagEnd() {
		busy = false;
		busyOperation = "";
	}

	/** Completes the purchase flow with the store's answer; false when the request isn't billing's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return false;
		}
		checkSetupDone("handleActivityResult");
		// The busy slot is released before the listener runs, so the listener can start another
		// operation.
		flagEnd();
		BillingResult result;
		Purchase purchase = null;
		if (data == null) {
			result = new BillingResult(-1002, "Null data in billing activity result.");
		} else {
			int response = extractResponse(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// RESULT_OK with code 0 needs both the data and the signature to build a purchase.
			// RESULT_OK with any other code passes that code on. RESULT_CANCELED gives -1005, and
			// any other result code gives -1006. The purchase stays null unless the first case
			// succeeds.
			if (resultCode == Activity.RESULT_OK && response == 0) {
				if (purchaseData == null || signature == null) {
					result = new BillingResult(-1008, "The store returned null purchase data or signature.");
				} else {
					try {
						// Purchase throws JSONException on data it can't parse, which is reported
						// as -1002.
						purchase = new Purchase(itemType, purchaseData, signature);
						result = new BillingResult(0, "Success");
					} catch (JSONException e) {
						result = new BillingResult(-1002, "Failed to parse purchase data.");
					}
				}
			} else if (resultCode == Activity.RESULT_OK) {
				result = new BillingResult(response, "Problem purchasing item.");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				result = new BillingResult(-1005, "User canceled.");
			} else {
				result = new BillingResult(-1006, "Unknown purchase response.");
			}
		}
		logDebug("Purchase finished: " + result);
		if (purchaseListener != null) {
			purchaseListener.onPurchaseFinished(result, purchase);
		}
		return true;
	}

	/** Lists what the user owns of each item type, and with querySkuDetails those products' details too. */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws BillingException {
		checkSetupDone("queryInventory");
		Inventory inv = new Inventory();
		// In-app items come first, then subscriptions when they are supported. The first nonzero
		// code throws, so no partial inventory is returned.
		String[] types = subscriptionsSupported ? new String[] { "inapp", "subs" } : new String[] { "inapp" };
		try {
			for (String type : types) {
				int response = queryPurchases(inv, type);
				if (response != 0) {
					throw new BillingException(response, "Error refreshing inventory (querying owned items).");
				}
				response = querySkuDetails ? querySkuDetails(inv, type, moreSkus) : 0;
				if (response != 0) {
					throw new BillingException(response, "Error refreshing inventory (querying prices of items).");
				}
			}
		} catch (RemoteException e) {
			// Remote and parse failures are wrapped as -1001 and -1002, so callers see only
			// BillingException.
			throw new BillingException(-1001, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new BillingException(-1002, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inv;
	}

	private int queryPurchases(Inventory inv, String type) throws RemoteException, JSONException {
		String continuationToken = null;
		// Pages through the owned items: each response's continuation token asks for the next
		// page, until the token comes back null or empty.
		do {
			Bundle owned = billingService.getPurchases(3, mContext.getPackageName(), type, continuationToken);
			int response = extractResponse(owned);
			if (response != 0) {
				return response;
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Data and signatures are paired by index, so missing or unequal lists are reported as
			// -1002 (Bad response).
			if (data == null || signatures == null || data.size() != signatures.size()) {
				return -1002;
			}
			for (int i = 0; i < data.size(); i++) {
				Purchase purchase = new Purchase(type, data.get(i), signatures.get(i));
				inv.skuDetails.put(purchase.sku, purchase);
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continuationToken));
		return 0;
	}

	private int querySkuDetails(Inventory inv, String type, List<String> moreSkus) throws RemoteException, JSONException {
		// Asks for details of this type's owned skus plus any moreSkus not already listed;
		// moreSkus is added for every type queried.
		ArrayList<String> skus = new ArrayList<String>(inv.getSkusOfType(type));
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// With nothing to ask about, the service isn't called and the result is OK.
		if (skus.isEmpty()) {
			return 0;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle details = billingService.getSkuDetails(3, mContext.getPackageName(), type, query);
		int response = extractResponse(details);
		if (response != 0) {
			return response;
		}
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		if (list == null) {
			return -1002;
		}
		for (String json : list) {
			OwnedItem item = new OwnedItem(type, json);
			inv.purchaseMap.put(item.sku, item);
		}
		return 0;
	}

	/** Queries the inventory on a background thread and reports it on the main thread. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryListener listener) {
		// Throws at once when setup hasn't succeeded or another operation holds the busy slot;
		// otherwise it returns right away.
		checkSetupDone("queryInventory");
		ensureNotBusy("refresh inventory");
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BillingResult result = new BillingResult(0, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory(querySkuDetails, moreSkus);
				} catch (BillingException e) {
					// A RuntimeException, such as extractResponse's on an unexpected code type,
					// becomes -1008 so the listener still hears back.
					result = e.getResult();
				} catch (RuntimeException e) {
					result = new BillingResult(-1008, e.toString());
				}
				// The busy slot is released whatever the outcome, before the result is posted; inv
				// stays null on failure.
				flagEnd();
				final BillingResult finalResult = result;
				final Inventory finalInv = inv;
				UiExecutor.run(new Runnable() {
					@Override
					public void run() {
						// The result is dropped if dispose ran while the query was in flight.
						if (!disposed && listener != null) {
							listener.onQueryInventoryFinished(finalResult, finalInv);
						}
					}
				}, true);
			}
		});
	}

	/** The store's response code in a bundle: absent means OK. */
	int extractResponse(Bundle bundle) {
		// A null bundle or a missing code both count as 0 (OK).
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		if (code == null) {
			return 0;
		}
		if (code instanceof Integer) {
			return (Integer) code;
		}
		if (code instanceof Long) {
			// A Long code is narrowed to int by truncation.
			return (int) ((Long) code).longValue();
		}
		logError("Unexpected type for bundle response code: " + code.getClass().getName());
		throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
	}

	static String responseToString(int code) {
		return getResponseDesc(code);
	}

	/** "code:description" for the store's codes (0..8) and this helper's own (-1001..-1010). */
	static String getResponseDesc(int code) {
		// Example: 7 gives "7:Item already owned", while 9 falls through to "9:Unknown".
		if (code >= 0 && code < STORE_RESPONSES.length) {
			return STORE_RESPONSES[code];
		}
		// Example: -1003 gives index 3, "-1003:Verification failed". -1000 and anything below
		// -1010 give "code:Unknown".
		if (code < -1000 && -1000 - code < HELPER_RESPONSES.length) {
			return HELPER_RESPONSES[-1000 - code];
		}
		return code + ":Unknown";
	}

	void logDebug(String msg) {
		if (debugLogging) {
			Log.d(TAG, msg);
		}
	}

	void logError(String msg) {
		Log.e(TAG, "In-app billing error: " + msg);
	}
}
