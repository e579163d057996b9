/*
 * Runs subscription purchases for an activity. The constructor sets up a BillingHelper and a
 * PurchaseStorage. purchase() either asks the billing service for a buy intent or, for product ids
 * containing "test", builds a purchase locally. Results of an attempt go to billingListener, which
 * records a successful purchase, notifies the PurchaseListener and clears the busy state that
 * purchase() set. The activity must pass its activity results to handleResult.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import cn.norvavio.R;

import java.util.Date;

import org.json.JSONException;

public final class PurchaseController {
	private static final String TAG = null;
	private Activity activity;
	private PurchaseListener listener;
	private BillingHelper billingClient;
	private PurchaseStorage purchaseRecorder;

	/**
	 * On a failure result it only clears busy. Otherwise it stores the purchase, shows the success
	 * text and calls onPurchased, each only when a listener is set, then clears busy. The error
	 * paths in purchase() call it with a null purchase.
	 */
	BillingHelper.OnPurchaseFinishedListener billingListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
			if (result.isFailure()) {
				setBusy(false);
				return;
			}
			// the purchase itself is not verified any further
			if (!true) {
				setBusy(false);
				return;
			}
			purchaseRecorder.addPurchase(purchase);
			if (listener != null) {
				String str = activity.getResources().getString(R.string.public_purchase_success);
				listener.showMessage(str);
			}
			if (listener != null) {
				listener.onPurchased(purchase);
			}
			setBusy(false);
		}
	};
	
	public interface PurchaseListener {
		void onBusyChanged(boolean z);

		boolean canPurchase();

		void showMessage(String str);

		void onPurchased(Purchase purchase);
	}
	
	/**
	 * The context is cast to Activity, so any other kind throws ClassCastException; it supplies
	 * strings, dialogs and the buy intent launch. Purchases are stored under roamingUniqueKey.
	 */
	public PurchaseController(Context context, String roamingUniqueKey) {
		activity = (Activity) context;
		billingClient = new BillingHelper(context, LicenseKeys.getPublicKey(context));
		billingClient.debugLogging = false;
		billingClient.startSetup(new BillingHelper.OnSetupFinishedListener() {

			@Override
			public void onSetupFinished(BillingResult result) {
				if (!result.isSuccess()) {
					String tag = TAG;
					StringBuilder append = new StringBuilder().append("Problem setting up in-app billing: ");
					BillingResult billingResult = result;
					String message = append.append(billingResult).toString();
				}
			}
		});
		purchaseRecorder = new PurchaseStorage(roamingUniqueKey);
	}
	
	private void setBusy(boolean busy) {
		if (listener != null) {
			listener.onBusyChanged(busy);
		}
	}
	
	public final boolean isSupported() {
		return billingClient.subscriptionsSupported;
	}
	
	public final void setListener(PurchaseListener purchaseListener) {
		this.listener = purchaseListener;
	}
	
	/**
	 * Call this from the activity's onActivityResult. The buy intent is launched with request code
	 * 10001, and this hands such results to the helper, returning what handleActivityResult
	 * reports.
	 */
	public final boolean handleResult(int requestCode, int resultCode, Intent data) {
		return billingClient.handleActivityResult(requestCode, resultCode, data);
	}
	
	public final void consume(Purchase purchase) {
		// Only removes the locally stored record with this order id; nothing is sent to the
		// billing service here.
		purchaseRecorder.removeByOrderId(purchase.orderId);
	}
	
	/**
	 * Leaves billingClient null, so isSupported, handleResult and the non-test purchase path must
	 * not run afterwards.
	 */
	public final void dispose() {
		if (billingClient != null) {
			billingClient.dispose();
		}
		billingClient = null;
	}
	
	public final void purchase(String productId) {
		boolean z = false;
		// Matches "test" anywhere in the id: "pro_test_1" and "contest" both take the local path
		// and skip the support check.
		boolean isTestSku = productId.contains("test");
		// An unsupported device gets a dialog joining two strings with a newline, and the method
		// returns before busy is set.
		if (!isTestSku && !isSupported()) {
			StringBuilder append = new StringBuilder().append(activity.getString(R.string.public_purchase_market_unsupport)).append("\n");
			String string = activity.getString(R.string.public_purchase_unsupport_reasons);
			String message = append.append(string).toString();
			DeviceUtil.showDialog(activity, message, null);
			return;
		}
		// Without a listener the attempt is allowed; when canPurchase returns false nothing
		// happens and busy is untouched.
		if (listener != null ? listener.canPurchase() : true) {
			z = true;
		}
		if (!z) {
		} else {
			setBusy(true);
			String str = TAG;
			if (isTestSku) {
				PurchaseController purchaseController = this;
				try {
					BillingResult billingResult = new BillingResult(0, "Successful of test sku: " + productId);
					String generateOrderId = DeviceUtil.generateOrderId();
					String packageName = DeviceUtil.getPackageName(purchaseController.activity);
					// The JSON carries the generated order id, the package name, the product id,
					// the current time in milliseconds and purchaseState 0, so the record looks
					// like a purchase made now.
					String json = "{'orderId':'" + generateOrderId + "','packageName':'" + packageName + "','productId':'" + productId + "','purchaseTime':" + new Date().getTime() + ",'purchaseState':0,'purchaseToken':'PURCHASE_TOKEN_PLACEHOLDER'}";
					String signature = "signature";
					Purchase purchase = new Purchase("subs", json, signature);
					// Goes straight to billingListener with code 0, so the locally built purchase
					// is stored and reported like one from the billing service.
					PurchaseController.this.billingListener.onPurchaseFinished(billingResult, purchase);
				} catch (JSONException e) {
				}
			} else {
				BillingHelper billingHelper = PurchaseController.this.billingClient;
				Activity activity = PurchaseController.this.activity;
				String itemType = "subs";
				BillingHelper.OnPurchaseFinishedListener onPurchaseFinishedListener = PurchaseController.this.billingListener;
				billingHelper.ensureSetup("launchPurchaseFlow");
				billingHelper.ensureNotBusy("launchPurchaseFlow");
				// Each failure below reports a BillingResult with a null purchase to the listener,
				// then calls flagEnd and stops.
				if (itemType.equals("subs") && !billingHelper.subscriptionsSupported) {
					BillingResult result = new BillingResult(-1009, "Subscriptions are not available.");
					if (onPurchaseFinishedListener != null) {
						onPurchaseFinishedListener.onPurchaseFinished(result, null);
					}
					billingHelper.flagEnd();
					return;
				}
				try {
					billingHelper.logDebug("Constructing buy intent for " + productId + ", item type: " + itemType);
					// Asks the billing service for a buy intent with version argument 3, this
					// package, the product id, type "subs" and an empty extra string; a nonzero
					// response code aborts.
					Bundle bundle = billingHelper.billingService.getBuyIntent(3, billingHelper.mContext.getPackageName(), productId, itemType, "");
					int extractResponse = billingHelper.extractResponse(bundle);
					if (extractResponse != 0) {
						billingHelper.logError("Unable to buy item, Error response: " + BillingHelper.responseToString(extractResponse));
						BillingResult result = new BillingResult(extractResponse, "Unable to buy item");
						if (onPurchaseFinishedListener != null) {
							onPurchaseFinishedListener.onPurchaseFinished(result, null);
						}
						billingHelper.flagEnd();
						return;
					}
					PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable("BUY_INTENT");
					billingHelper.logDebug("Launching buy intent for " + productId + ". Request code: 10001");
					// These are set before launching so they are in place when the activity result
					// for 10001 comes back through handleResult.
					billingHelper.requestCode = 10001;
					billingHelper.purchaseListener = onPurchaseFinishedListener;
					billingHelper.itemType = itemType;
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
				} catch (IntentSender.SendIntentException e2) {
					billingHelper.logError("SendIntentException while launching purchase flow for sku " + productId);
					BillingResult result = new BillingResult(-1004, "Failed to send intent.");
					if (onPurchaseFinishedListener != null) {
						onPurchaseFinishedListener.onPurchaseFinished(result, null);
					}
					billingHelper.flagEnd();
				} catch (RemoteException e3) {
					billingHelper.logError("RemoteException while launching purchase flow for sku " + productId);
					BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
					if (onPurchaseFinishedListener != null) {
						onPurchaseFinishedListener.onPurchaseFinished(result, null);
					}
					billingHelper.flagEnd();
				}
			}
		}
	}
	
	
}
