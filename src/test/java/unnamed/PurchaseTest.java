/*
 * Drives the subscription purchase flow under Robolectric, against a test billing store and a
 * local cloud server. Each test first signs in and opens the screen the way a user reaches it:
 * document manager menu, then account screen, then subscription screen. Setup and teardown reset
 * the shared static roaming state around every test. await() polls the main looper because
 * inventory loads finish through posted callbacks. Purchases land in PurchaseStorage under the
 * signed-in account's key, which several tests read back.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.norvavio.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.roaming.RoamingSettingActivity;
import cn.norvavio.moffice.documentmanager.roaming.service.WPSQingService;
import stubs.BillingStore;
import stubs.CloudServer;
import stubs.ServiceHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final String SKU = SubscriptionActivity.SUBSCRIPTION_SKU;
    private BillingStore store;
    private CloudServer cloud;

    @Before
    public void installStore() throws Exception {
        // The store is installed into the application before each test. RoamingConfig is pointed
        // at the freshly started server, so logins go there.
        store = BillingStore.install(RuntimeEnvironment.getApplication());
        cloud = CloudServer.start();
        RoamingConfig.cloudHostA = cloud.url();
        RoamingConfig.qingLoginUrl = cloud.loginUrl();
        // Clearing the holder and disposing the manager drops any sign-in left by an earlier test.
        // Hosting WPSQingService lets the app bind to it.
        RoamingHolder.instance = null;
        RoamingManager.dispose();
        ServiceHost.host(WPSQingService.class);
    }

    @After
    public void stopCloud() {
        // The server is stopped and the static roaming state is cleared again, so nothing leaks
        // into the next test class.
        cloud.stop();
        RoamingManager.dispose();
        RoamingHolder.instance = null;
    }

    /** The signed-in cloud account's unique key. */
    private static String key() {
        // PurchaseStorage is keyed by this string. Items stored under it are not visible under any
        // other key.
        return String.valueOf(RoamingHolder.get().userId);
    }

    /** Runs the main looper and background work until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 10 ms, about one second. Each round idles the main looper so posted
        // callbacks can run. The final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /** The subscription screen as a signed-in user opens it: the document manager's cloud entry, then the account screen. */
    private static SubscriptionActivity openFromDocumentManager() throws Exception {
        // Sign-in must come first, since the subscription intent carries the account key.
        assertTrue(RoamingService.login("alice"));
        DocumentManager manager = Robolectric.buildActivity(DocumentManager.class).setup().get();
        assertTrue(shadowOf(manager).clickMenuItem(R.string.roaming_menu_title));
        // getNextStartedActivity returns the next intent the application recorded, so each call
        // checks the activity just started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoamingSettingActivity.class.getName(), next.getComponent().getClassName());
        RoamingSettingActivity account = Robolectric.buildActivity(RoamingSettingActivity.class, next).setup().get();
        ((ViewGroup) ((ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(key(), next.getStringExtra(SubscriptionActivity.EXTRA_ACCOUNT_KEY));
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        // Runs work posted during setup, such as the billing connection.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void setupSaysSubscriptionsAreSupported() throws Exception {
        SubscriptionActivity screen = openFromDocumentManager();
        assertTrue(screen.controller.isSupported());
        // Owned items stay null until the inventory has loaded, so the test waits before checking
        // the list is empty.
        await(() -> screen.billingManager.getOwnedItems() != null);
        assertTrue(screen.billingManager.getOwnedItems().isEmpty());
        screen.showStatus();
        assertEquals(screen.getString(R.string.public_purchase_supported), text(screen.status));
    }

    @Test
    public void buyingFromAnUnpaidStoreIsNotPurchased() throws Exception {
        SubscriptionActivity screen = openFromDocumentManager();
        // The click disables the button until the store answers. answerBuy returns the purchase
        // intent that was sent to the store.
        screen.subscribe.performClick();
        assertFalse(screen.subscribe.isEnabled());
        Intent buy = store.answerBuy(screen);
        assertNotNull(buy);
        assertEquals(SKU, buy.getStringExtra("sku"));
        assertEquals("subs", buy.getStringExtra("type"));
        assertTrue(screen.subscribe.isEnabled());
        // With nothing given to the store, the answer yields no purchase: no toast and an empty
        // storage, while the button is re-enabled.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(new PurchaseStorage(key()).getItems().isEmpty());
    }

    @Test
    public void givenPurchaseIsRecordedUnderTheAccountKeyAndConsumed() throws Exception {
        // Given before the screen opens, so the store answers the buy with this purchase.
        store.givePurchase(SKU, "subs", 0);
        SubscriptionActivity screen = openFromDocumentManager();
        screen.subscribe.performClick();
        store.answerBuy(screen);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.public_purchase_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.subscribe.isEnabled());
        assertTrue(text(screen.status).contains(screen.getString(R.string.public_purchase_owned, SKU)));

        List<Purchase> recorded = new PurchaseStorage(key()).getItems();
        assertEquals(1, recorded.size());
        assertEquals(SKU, recorded.get(0).sku);
        // A different account key sees nothing. Consuming the item removes it from this key's
        // storage.
        assertTrue(new PurchaseStorage("other").getItems().isEmpty());
        screen.controller.consume(recorded.get(0));
        assertTrue(new PurchaseStorage(key()).getItems().isEmpty());
    }

    @Test
    public void testProductsKeepTheirOwnPath() throws Exception {
        SubscriptionActivity screen = openFromDocumentManager();
        // "premium_test" completes without launching the store screen, yet still records one item.
        screen.controller.purchase("premium_test");
        assertNull(shadowOf(screen).getLastIntentSenderRequest());
        assertEquals(1, new PurchaseStorage(key()).getItems().size());
    }

    @Test
    public void withoutTheStoreServiceSubscriptionsAreUnsupported() throws Exception {
        // Removing the resolve info for the bind intent leaves no store service to bind, so
        // subscriptions report unsupported.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(BillingHelper.BIND_ACTION).setPackage(BillingHelper.STORE_PACKAGE), BillingHelper.STORE_PACKAGE);
        SubscriptionActivity screen = openFromDocumentManager();
        assertFalse(screen.controller.isSupported());
        assertEquals(screen.getString(R.string.public_purchase_unsupported), text(screen.status));
        screen.subscribe.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message joins the two strings with a newline.
        assertEquals(screen.getString(R.string.public_purchase_market_unsupport) + "\n"
                + screen.getString(R.string.public_purchase_unsupport_reasons), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(screen).getLastIntentSenderRequest());

        // codes is null here, so onPurchaseResult would throw. The test relies on the failure
        // callback alone, which handlePurchaseResult calls once.
        List<Integer> failed = new ArrayList<>();
        screen.billingManager.refreshInventory(listener(null, failed));
        screen.billingManager.handlePurchaseResult(new PurchaseRequest(SKU, "token"));
        assertEquals(1, failed.size());
        assertNull(screen.billingManager.getOwnedItems());
    }

    /**
     * Appends each result code to codes and a 1 to failed for each failure. Either list may be
     * null when its callback is not expected.
     */
    private static BillingManager.PurchaseListener listener(List<Integer> codes, List<Integer> failed) {
        return new BillingManager.PurchaseListener() {
            @Override
            public void onPurchaseResult(BillingManager.PurchaseResult result) {
                codes.add(result.code);
            }

            @Override
            public void onPurchaseFailed(PurchaseRequest purchase) {
                failed.add(1);
            }
        };
    }

    @Test
    public void purchaseResultsFollowTheStoreInventory() throws Exception {
        // The SKU named "refunded" is given the value 2, and below its result is
        // RESULT_CODE_REFUNDED.
        store.givePurchase("bought", "subs", 0);
        store.givePurchase("refunded", "subs", 2);
        // A standalone manager on the application context. setup() loads the inventory
        // asynchronously, hence the await.
        BillingManager manager = new BillingManager(RuntimeEnvironment.getApplication());
        manager.setup();
        await(() -> manager.getOwnedItems() != null);
        assertEquals(2, manager.getOwnedItems().size());
        String boughtToken = null;
        String refundedToken = null;
        // Tokens are picked out by SKU. Any SKU other than "bought" is taken as the refunded one.
        for (Purchase purchase : manager.getOwnedItems()) {
            if (purchase.sku.equals("bought")) {
                boughtToken = purchase.token;
            } else {
                refundedToken = purchase.token;
            }
        }

        List<Integer> codes = new ArrayList<>();
        manager.refreshInventory(listener(codes, null));
        await(() -> manager.getOwnedItems() != null);
        // Success needs both the SKU and the token to match an owned item. A foreign token, or an
        // unknown SKU with a valid token, gives RESULT_CODE_INCOMPLETE.
        manager.handlePurchaseResult(new PurchaseRequest("bought", boughtToken));
        manager.handlePurchaseResult(new PurchaseRequest("refunded", refundedToken));
        manager.handlePurchaseResult(new PurchaseRequest("bought", "another token"));
        manager.handlePurchaseResult(new PurchaseRequest("never", boughtToken));
        assertEquals(List.of(BillingManager.PurchaseResult.RESULT_CODE_SUCCESS, BillingManager.PurchaseResult.RESULT_CODE_REFUNDED,
                BillingManager.PurchaseResult.RESULT_CODE_INCOMPLETE, BillingManager.PurchaseResult.RESULT_CODE_INCOMPLETE), codes);
    }

    @Test
    public void responseCodesAndDescriptions() {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), "key");
        // A missing RESPONSE_CODE reads as 0 and a long value is read as an int. A string value
        // throws a RuntimeException.
        assertEquals(0, helper.extractResponse(new Bundle()));
        Bundle bundle = new Bundle();
        bundle.putLong("RESPONSE_CODE", 7L);
        assertEquals(7, helper.extractResponse(bundle));
        bundle.putString("RESPONSE_CODE", "7");
        try {
            helper.extractResponse(bundle);
            fail();
        } catch (RuntimeException expected) {
        }
        // Descriptions take the form "code:text". Codes without a text, such as -1000 and 42, get
        // "Unknown".
        assertEquals("7:Item already owned", BillingHelper.getResponseDesc(7));
        assertEquals("-1009:Subscriptions not available", BillingHelper.getResponseDesc(-1009));
        assertEquals("-1000:Unknown", BillingHelper.getResponseDesc(-1000));
        assertEquals("42:Unknown", BillingHelper.getResponseDesc(42));
        // Code 1 counts as a failure, and the message appends the description in parentheses.
        assertTrue(new BillingResult(1, "Buy").isFailure());
        assertEquals("Buy (response: 1:User canceled)", new BillingResult(1, "Buy").message);
    }

    @Test
    public void purchaseResultsOfTheStoreScreen() throws Exception {
        SubscriptionActivity screen = openFromDocumentManager();
        List<BillingResult> results = new ArrayList<>();
        BillingHelper helper = new BillingHelper(screen, "key");
        // Setup has no listener, and idling lets the binding finish before results are fed in.
        helper.startSetup(null);
        ShadowLooper.idleMainLooper();
        // Results are only accepted for this request code. Code 1 returns false and adds nothing.
        helper.requestCode = 10001;
        helper.purchaseListener = (result, purchase) -> results.add(result);
        assertFalse(helper.handleActivityResult(1, Activity.RESULT_OK, new Intent()));
        helper.handleActivityResult(10001, Activity.RESULT_OK, null);
        helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent());
        helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 4));
        helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{").putExtra("INAPP_DATA_SIGNATURE", ""));
        helper.handleActivityResult(10001, 5, new Intent());
        // Null data gives -1002. No code and no purchase data gives -1008. Code 4 passes through.
        // Unparsable data "{" gives -1002. A result code other than RESULT_OK gives -1006.
        assertEquals(List.of(-1002, -1008, 4, -1002, -1006), results.stream().map(r -> r.responseCode).toList());
    }
}
