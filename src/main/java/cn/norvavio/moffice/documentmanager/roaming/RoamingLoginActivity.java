/*
 * Signs the user in under a typed account name and, on success, starts roaming and closes the
 * screen. The click handler reads and trims the name on the UI thread, runs the login on a
 * background executor, then returns to the UI thread to act on the result. An empty name never
 * reaches RoamingService.login and counts as a failure. The layout is a vertical field and button
 * built in code.
 */
package cn.norvavio.moffice.documentmanager.roaming;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.norvavio.moffice.R;

import unnamed.BackgroundExecutor;
import unnamed.RoamingManager;
import unnamed.RoamingService;
import unnamed.ToastHelper;
import unnamed.UiExecutor;

/** Signs in to the cloud with an account name, then shows the sync settings. */
public class RoamingLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(this);
        account.setHint(R.string.roaming_login_account);
        Button login = new Button(this);
        login.setText(R.string.roaming_login_button);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read here on the UI thread, so the background task only uses this
                // captured copy and never touches the view.
                final String name = account.getText().toString().trim();
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The length check comes first, so an all-blank entry such as "  " trims
                        // to "" and fails without calling the service.
                        final boolean done = name.length() > 0 && RoamingService.login(name);
                        UiExecutor.run(new Runnable() {
                            @Override
                            public void run() {
                                // The result is read here on the UI thread because starting
                                // roaming, finishing the activity and showing a toast all touch
                                // the UI.
                                if (done) {
                                    // Roaming is started before finish(), so the sync work is
                                    // running by the time the screen goes away.
                                    RoamingManager.start();
                                    finish();
                                } else {
                                    ToastHelper.showRes(R.string.roaming_login_failed, Toast.LENGTH_SHORT);
                                }
                            }
                        }, true);
                    }
                });
            }
        });
        layout.addView(account);
        layout.addView(login);
        setContentView(layout);
    }
}
