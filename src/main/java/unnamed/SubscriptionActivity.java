/*
 * Builds a screen in code with a status text and a subscribe button. A PurchaseController, made
 * for the account key from the intent, runs the purchase, and a BillingManager lists what the
 * account owns. The status text is rebuilt from both objects on create, on resume and after every
 * purchase outcome, and a note may then be appended. The button is disabled while the controller
 * is busy. Both objects are disposed when the screen is destroyed.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.R;
import cn.norvavio.moffice.common.beans.ActivityController;

import java.util.List;

/**
 * Offers the subscription to a cloud account: says whether the store supports subscriptions and
 * what the account owns, and buys the subscription. The caller hands in the account's unique key.
 */
public class SubscriptionActivity extends ActivityController
		implements PurchaseController.PurchaseListener, BillingManager.PurchaseListener {
	/**
	 * getStringExtra gives null when the caller leaves this out, and that null is passed to the
	 * controller as it is.
	 */
	public static final String EXTRA_ACCOUNT_KEY = "roamingUniqueKey";
	static final String SUBSCRIPTION_SKU = "moffice_premium_subscription";
	PurchaseController controller;
	BillingManager billingManager;
	TextView status;
	Button subscribe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new PurchaseController(this, getIntent().getStringExtra(EXTRA_ACCOUNT_KEY));
		controller.setListener(this);
		billingManager = new BillingManager(this);
		// Setup runs before any showStatus call, because showStatus reads the owned items from
		// this manager.
		billingManager.setup();
		status = new TextView(this);
		subscribe = new Button(this);
		subscribe.setText(R.string.public_purchase_subscribe);
		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.purchase(SUBSCRIPTION_SKU);
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(status);
		layout.addView(subscribe);
		setContentView(layout);
		// the store answers the binding after this screen is up
		status.post(new Runnable() {
			@Override
			public void run() {
				showStatus();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the status is drawn here first and again by the
		// posted call.
		showStatus();
	}

	void showStatus() {
		// The text starts with the support line and gets one line per owned item, so two owned
		// subscriptions give three lines.
		String text = getString(controller.isSupported() ? R.string.public_purchase_supported : R.string.public_purchase_unsupported);
		List<Purchase> owned = billingManager.getOwnedItems();
		// A null list adds nothing, and the text holds only the support line.
		if (owned != null) {
			for (Purchase purchase : owned) {
				text += "\n" + getString(R.string.public_purchase_owned, purchase.sku);
			}
		}
		status.setText(text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The controller handles its own request codes; any result it does not claim goes to the
		// superclass.
		if (!controller.handleResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Both objects are released before the superclass tears the screen down.
		controller.dispose();
		billingManager.dispose();
		super.onDestroy();
	}

	@Override
	public void onBusyChanged(boolean busy) {
		// While a purchase is under way, the button stays off, so a tap cannot start a second one.
		subscribe.setEnabled(!busy);
	}

	@Override
	public boolean canPurchase() {
		// Once the screen is finishing, no purchase is allowed.
		return !isFinishing();
	}

	@Override
	public void showMessage(String message) {
		ToastHelper.show(message, Toast.LENGTH_LONG);
	}

	/** Checks the new purchase against what the store now lists for the account. */
	@Override
	public void onPurchased(Purchase purchase) {
		billingManager.queryInventoryAsync(this);
		// The purchase's SKU and token go to the billing manager as a new request.
		billingManager.handlePurchaseResult(new PurchaseRequest(purchase.sku, purchase.token));
	}

	@Override
	public void onPurchaseResult(BillingManager.PurchaseResult result) {
		// The status is rebuilt first, so the note follows fresh text; result codes other than
		// incomplete and refunded add no note.
		showStatus();
		if (result.code == BillingManager.PurchaseResult.RESULT_CODE_INCOMPLETE) {
			status.append("\n" + getString(R.string.public_purchase_incomplete));
		} else if (result.code == BillingManager.PurchaseResult.RESULT_CODE_REFUNDED) {
			status.append("\n" + getString(R.string.public_purchase_refunded));
		}
	}

	@Override
	public void onPurchaseFailed(PurchaseRequest purchase) {
		// The failure note goes under the freshly rebuilt status.
		showStatus();
		status.append("\n" + getString(R.string.public_purchase_failed));
	}
}
