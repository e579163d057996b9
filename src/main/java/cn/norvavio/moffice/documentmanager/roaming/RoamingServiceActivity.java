/*
 * Keeps a remote handle to WPSQingService for as long as the activity exists, so subclasses can
 * call the service through the service field. The service is bound in onCreate and unbound in
 * onDestroy. The field is set when the connection arrives and cleared when it drops.
 */
package cn.norvavio.moffice.documentmanager.roaming;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import cn.norvavio.moffice.documentmanager.roaming.service.WPSQingService;

import unnamed.RoamingServiceStub;

/** A roaming screen bound to WPSQingService while it lives. */
public class RoamingServiceActivity extends Activity {
    /**
     * Null until onServiceConnected runs, which happens after onCreate returns, and null again
     * after a disconnect.
     */
    protected RoamingServiceStub service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The raw binder is turned into the typed interface, so callers use service methods
            // and not binder transactions.
            service = RoamingServiceStub.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE starts the service if it isn't running, so the bind works without a
        // separate startService call.
        bindService(new Intent(this, WPSQingService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // The unbind comes before super.onDestroy(), and it pairs with the bind made in onCreate.
        unbindService(connection);
        super.onDestroy();
    }
}
