package cn.norvavio.moffice.documentmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import unnamed.SubscriptionActivity;

/** The document manager's screen. */
public class DocumentManager extends ActivityController {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.public_app_name);
        setContentView(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.string.public_purchase_title, Menu.NONE, R.string.public_purchase_title)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /** The subscription entry; without a cloud account the purchases are kept under the "local" key. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.string.public_purchase_title) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, SubscriptionActivity.class).putExtra(SubscriptionActivity.EXTRA_ACCOUNT_KEY, "local"));
        return true;
    }
}
