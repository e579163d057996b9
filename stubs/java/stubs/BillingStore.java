package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.BillingService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the app store's in-app billing service, bound under the store's intent. It answers
 * unpaid: it owns nothing, supports in-app items and subscriptions, and its buy screen comes back
 * "user canceled". Only a test's own givePurchase makes it hold a purchase, which the buy screen
 * then returns for that product.
 */
public final class BillingStore extends BillingService.Stub {
    public static final String ACTION_BUY = "stubs.BillingStore.BUY";
    private final Application app;
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private final Map<String, String> types = new LinkedHashMap<>();

    private BillingStore(Application app) {
        this.app = app;
    }

    /** Makes the store's billing service resolvable and bindable in this Robolectric process. */
    public static BillingStore install(Application app) {
        BillingStore store = new BillingStore(app);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = component.getPackageName();
        info.serviceInfo.name = component.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, store);
        return store;
    }

    /** A test's own call: the store now holds a purchase of sku with the given state (0 bought, 2 refunded). */
    public void givePurchase(String sku, String type, int purchaseState) throws JSONException {
        JSONObject json = new JSONObject().put("orderId", UUID.randomUUID().toString())
                .put("packageName", app.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", purchaseState)
                .put("purchaseToken", UUID.randomUUID().toString());
        purchases.put(sku, json);
        types.put(sku, type);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && (type.equals("inapp") || type.equals("subs")) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (type.equals(types.get(sku))) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"title\":\"" + sku + "\"}");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buy = new Intent(ACTION_BUY).setPackage("com.android.vending").putExtra("sku", sku).putExtra("type", type);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : purchases.entrySet()) {
            if (type.equals(types.get(entry.getKey()))) {
                skus.add(entry.getKey());
                data.add(entry.getValue().toString());
                signatures.add("");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /**
     * The store's buy screen answers the activity's last buy request: the purchase a test gave for
     * that product, or "user canceled". Returns the buy intent that was asked for, or null.
     */
    public Intent answerBuy(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent buy = shadowOf(app).getNextStartedActivity();
        if (request == null || buy == null || !ACTION_BUY.equals(buy.getAction())) {
            return null;
        }
        JSONObject purchase = purchases.get(buy.getStringExtra("sku"));
        Intent data = new Intent();
        if (purchase == null) {
            shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", 1));
        } else {
            data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
            shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
        }
        return buy;
    }
}
