/*
 * Declares the calls of the roaming service. File upload, sync and download each return a long.
 * Document, lock, listener and settings calls sit beside plain queries of the token, session, user
 * and state, and many calls take a StatusCallback. The nested abstract Stub is a Binder that
 * implements the interface itself: its constructor registers it under DESCRIPTOR, so
 * queryLocalInterface on it returns the same object, which asInterface casts. A concrete subclass
 * of Stub must supply every method, and a caller turns a binder back into the interface through
 * asInterface.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The binder interface of the roaming service. The service runs in the app's process. */
public interface RoamingServiceStub extends IInterface {
	long startUpload(String key, String filePath, String mimeType, StatusCallback callback) throws RemoteException;

	long startSync(String key, String toFilePath, String filePath, boolean failOnError, StatusCallback callback) throws RemoteException;

	long startDownload(String key, String toFilePath, String filePath, String cookie, StatusCallback callback) throws RemoteException;

	void addRecord(String key, long localId, String filePath, String fileId, String parentId, StatusCallback callback) throws RemoteException;

	void registerListener(String key, DocListener listener) throws RemoteException;

	void requestLock(String key, StatusCallback callback) throws RemoteException;

	void setLock(String key, boolean isLocked, StatusCallback callback) throws RemoteException;

	void setWifiOnly(boolean isWiFiOnly, StatusCallback callback) throws RemoteException;

	void updateSettings(boolean cacheSyncEnabled, boolean autoSyncEnabled, long interval, int networkType, long cacheSize, long cacheLimit, int intervalExt, StatusCallback callback) throws RemoteException;

	String getToken() throws RemoteException;

	String getSessionId() throws RemoteException;

	String getDeviceId() throws RemoteException;

	Bundle getStatus() throws RemoteException;

	boolean isLoggedIn() throws RemoteException;

	long getUserId() throws RemoteException;

	String getUserName() throws RemoteException;

	void disableAutoSync() throws RemoteException;

	int getState() throws RemoteException;

	long getSyncTime() throws RemoteException;

	void removeListener(String key, DocListener listener) throws RemoteException;

	void queryStatus(String key, StatusCallback callback) throws RemoteException;

	void uploadDocument(String key, String filePath, String recordId, boolean uploadOnclose, StatusCallback callback) throws RemoteException;

	void openDocument(String key, StatusCallback callback) throws RemoteException;

	void syncDocument(String key, StatusCallback callback) throws RemoteException;

	void checkEditable(String key, StatusCallback callback) throws RemoteException;

	void deleteDocument(String key, StatusCallback callback) throws RemoteException;

	void setEnabled(boolean isEnabled) throws RemoteException;

	void setEnabledGlobal(boolean isEnabled) throws RemoteException;

	void checkUploadable(String recordId, StatusCallback callback) throws RemoteException;

	void setMode(int newMode) throws RemoteException;

	void clearDocument(String recordId) throws RemoteException;

	void setTimeout(long v) throws RemoteException;

	void setInterval(long interval) throws RemoteException;

	boolean isRunning() throws RemoteException;

	abstract class Stub extends Binder implements RoamingServiceStub {
		/**
		 * The same string must go to attachInterface and to queryLocalInterface; asInterface finds
		 * the stub only when both match.
		 */
		private static final String DESCRIPTOR = "unnamed.RoamingServiceStub";

		public Stub() {
			// Registers this object under the descriptor, so this binder's
			// queryLocalInterface(DESCRIPTOR) returns the stub itself.
			attachInterface(this, DESCRIPTOR);
		}

		/** The stub behind a binder from this process, or null. */
		public static RoamingServiceStub asInterface(IBinder binder) {
			// queryLocalInterface gives null for a binder from another process, so such a binder
			// yields null here, as a null binder does.
			return binder == null ? null : (RoamingServiceStub) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			// The stub is its own Binder, so a caller asking for the binder gets this very object.
			return this;
		}
	}
}
