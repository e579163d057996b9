package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/** Told when a document's roaming state changes (see RoamingService's states). */
public interface DocListener extends IInterface {
	void onStateChanged(String key, int state) throws RemoteException;
}
