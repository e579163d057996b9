package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The result of a roaming call. onStatus carries "key_status_code" ("key_status_ok") and
 * "key_result" (JSON); onError carries the error code as "key_result".
 */
public interface StatusCallback extends IInterface {
	void onStatus(Bundle data) throws RemoteException;

	void onError(Bundle data) throws RemoteException;

	void onSuccess() throws RemoteException;

	void onStateChanged(int state) throws RemoteException;
}
