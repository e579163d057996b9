/*
 * An empty StatusCallback that is its own Binder, so a subclass overrides only the callbacks it
 * needs.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public class StatusCallbackAdapter extends Binder implements StatusCallback {
	@Override
	public void onStatus(Bundle data) throws RemoteException {
	}

	@Override
	public void onError(Bundle data) throws RemoteException {
	}

	@Override
	public void onSuccess() throws RemoteException {
	}

	@Override
	public void onStateChanged(int state) throws RemoteException {
	}

	@Override
	public IBinder asBinder() {
		// The object itself is the binder handed out.
		return this;
	}
}
