/*
 * Shows the signed-in account's name, a check box that turns document sync on or off, and a button
 * that opens the subscription screen. The name and the box's first state are read from
 * RoamingHolder when the screen is built. Changes to the box go to the bound roaming service
 * through the service field inherited from RoamingServiceActivity.
 */
package cn.norvavio.moffice.documentmanager.roaming;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import unnamed.RoamingHolder;
import unnamed.SubscriptionActivity;

/** The sync settings: the signed-in account, whether documents are synced, and the account's subscription. */
public class RoamingSettingActivity extends RoamingServiceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate starts the service bind, but the connection only arrives later, so
        // service is null until then.
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView account = new TextView(this);
        // The account name fills the placeholder in the string resource, and it is read only once,
        // when the screen is built.
        account.setText(getString(R.string.roaming_setting_account, RoamingHolder.get().userName));
        CheckBox enabled = new CheckBox(this);
        enabled.setText(R.string.roaming_setting_enabled);
        // The box is set before the listener is attached, so this first setChecked sends nothing
        // to the service.
        enabled.setChecked(RoamingHolder.get().enabled);
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                try {
                    // A RemoteException from this call is caught and dropped, and the box keeps
                    // the state the user gave it.
                    service.setEnabled(isChecked);
                } catch (RemoteException e) {
                }
            }
        });
        Button subscription = new Button(this);
        subscription.setText(R.string.public_purchase_title);
        subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the account's user id is its unique key for purchases
                startActivity(new Intent(RoamingSettingActivity.this, SubscriptionActivity.class)
                        .putExtra(SubscriptionActivity.EXTRA_ACCOUNT_KEY, String.valueOf(RoamingHolder.get().userId)));
            }
        });
        layout.addView(account);
        layout.addView(enabled);
        layout.addView(subscription);
        setContentView(layout);
    }
}
