package cn.norvavio.moffice.documentmanager.roaming;

import android.os.Bundle;
import android.os.RemoteException;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import unnamed.RoamingHolder;

/** The sync settings: the signed-in account and whether documents are synced. */
public class RoamingSettingActivity extends RoamingServiceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView account = new TextView(this);
        account.setText(getString(R.string.roaming_setting_account, RoamingHolder.get().userName));
        CheckBox enabled = new CheckBox(this);
        enabled.setText(R.string.roaming_setting_enabled);
        enabled.setChecked(RoamingHolder.get().enabled);
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                try {
                    service.setEnabled(isChecked);
                } catch (RemoteException e) {
                }
            }
        });
        layout.addView(account);
        layout.addView(enabled);
        setContentView(layout);
    }
}
