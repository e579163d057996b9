/*
 * Bound Android service that exposes a RoamingService to clients through a binder stub. Binding
 * builds one RoamingService on first use, registers a receiver for the roaming open, save and
 * close broadcasts that works on that same instance, and hooks app-wide flush and event listeners.
 * Every stub method then forwards its call to getRoamingService(). Destruction removes the
 * listeners and the receiver, resets two shared static instances, stops the RoamingService and
 * drops it, so any later call builds a fresh one. Returning START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package cn.norvavio.moffice.documentmanager.roaming.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.roaming.service.bc.WPSQingServiceBroadcastReceiver;

import unnamed.DocListener;
import unnamed.DocRecordStore;
import unnamed.RoamingHolder;
import unnamed.RoamingServiceStub;
import unnamed.RoamingService;
import unnamed.StatusCallback;

public class WPSQingService extends Service {
	final static String TAG = null;

	private BroadcastReceiver roamingReceiver;

	private RoamingService roamingService;

	/**
	 * Creates the RoamingService on first use and caches it in the field. The stub methods, the
	 * flush listener and the receiver all reach it through here, so they share one instance until
	 * onDestroy clears the field.
	 */
	final RoamingService getRoamingService() {
		if (roamingService == null) {
			roamingService = new RoamingService(WPSQingService.this);
		}
		return roamingService;
	}

	/**
	 * Flushes the roaming service whenever the app reports a flush. Because it goes through
	 * getRoamingService(), a flush can create the instance if none exists yet.
	 */
	private OfficeApp.FlushListener roamingListener = new OfficeApp.FlushListener() {

		@Override
		public void onFlush() {
			getRoamingService().flush();
		}
	};

	/**
	 * Event listener whose handler body is empty; it is added in onBind and removed in onDestroy.
	 */
	private OfficeApp.AppEventListener noopListener = new OfficeApp.AppEventListener() {

		@Override
		public void onAppEvent() {

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// 注册roaming广播
		if (roamingReceiver == null) {
			// The receiver is built and registered only while the field is null, so repeated binds
			// register it once. It is handed the RoamingService current at this moment and keeps
			// that reference.
			roamingReceiver = new WPSQingServiceBroadcastReceiver(WPSQingService.this, getRoamingService());
			final IntentFilter roamingFilter = new IntentFilter();
			roamingFilter.addAction("cn.norvavio.moffice.qing.roamingdoc.file.close");
			roamingFilter.addAction("cn.norvavio.moffice.qing.roamingdoc.file.open");
			roamingFilter.addAction("cn.norvavio.moffice.qing.roamingdoc.file.save");
			// From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts
			// sent by other apps are not delivered to it; older versions register without that
			// flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(roamingReceiver, roamingFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(roamingReceiver, roamingFilter);
			}
		}

		// These two listeners are added on every bind, while onDestroy removes each of them once.
		OfficeApp.getInstance().addFlushListener(roamingListener);
		OfficeApp.getInstance().addAppEventListener(noopListener);

		// Each bind returns a new stub, but every stub delegates to the same cached RoamingService
		// and keeps no state of its own.
		return new RoamingServiceStub.Stub() {

			@Override
			public long startUpload(String key, String filePath, String mimeType, StatusCallback callback) throws RemoteException {
				return getRoamingService().startUpload(key, filePath, mimeType, callback);
			}

			@Override
			public long startSync(String key, String toFilePath, String filePath, boolean failOnError, StatusCallback callback) throws RemoteException {
				return getRoamingService().startSync(key, toFilePath, filePath, failOnError, callback);
			}

			@Override
			public long startDownload(String key, String toFilePath, String filePath, String cookie, StatusCallback callback) throws RemoteException {
				return getRoamingService().startDownload(key, toFilePath, filePath, cookie, callback);
			}

			@Override
			public void addRecord(String key, long localId, String filePath, String fileId, String parentId, StatusCallback callback) throws RemoteException {
				getRoamingService().addRecord(key, localId, filePath, fileId, parentId, callback);
			}

			@Override
			public void registerListener(String key, DocListener listener) throws RemoteException {
				getRoamingService().registerListener(key, listener);
			}

			@Override
			public void requestLock(String key, StatusCallback callback) throws RemoteException {
				getRoamingService().requestLock(key, callback);
			}

			@Override
			public void setLock(String key, boolean isLocked, StatusCallback callback) throws RemoteException {
				getRoamingService().setLock(key, isLocked, callback);
			}

			@Override
			public void setWifiOnly(boolean isWiFiOnly, StatusCallback callback) throws RemoteException {
				getRoamingService().setWifiOnly(isWiFiOnly, callback);
			}

			@Override
			public void updateSettings(boolean cacheSyncEnabled, boolean autoSyncEnabled, long interval, int networkType, long cacheSize, long cacheLimit, int intervalExt, StatusCallback callback) throws RemoteException {
				getRoamingService().updateSettings(cacheSyncEnabled, autoSyncEnabled, interval, networkType, cacheSize, cacheLimit, intervalExt, callback);
			}

			@Override
			public String getToken() throws RemoteException {
				return getRoamingService().getToken();
			}

			@Override
			public String getSessionId() throws RemoteException {
				return getRoamingService().getSessionId();
			}

			@Override
			public String getDeviceId() throws RemoteException {
				return getRoamingService().getDeviceId();
			}

			@Override
			public Bundle getStatus() throws RemoteException {
				return getRoamingService().getStatus();
			}

			@Override
			public boolean isLoggedIn() {
				return getRoamingService().isLoggedIn();
			}

			@Override
			public long getUserId() throws RemoteException {
				return getRoamingService().getUserId();
			}

			@Override
			public String getUserName() throws RemoteException {
				return getRoamingService().getUserName();
			}

			@Override
			public void disableAutoSync() throws RemoteException {
				// The client's disable request becomes setAutoSync(false).
				getRoamingService().setAutoSync(false);
			}

			@Override
			public int getState() throws RemoteException {
				return getRoamingService().getState();
			}

			@Override
			public long getSyncTime() throws RemoteException {
				return getRoamingService().getSyncTime();
			}

			@Override
			public void removeListener(String key, DocListener listener) throws RemoteException {
				// Only the key is forwarded to unregisterListener; the listener argument plays no
				// part.
				getRoamingService().unregisterListener(key);

			}

			@Override
			public void queryStatus(String key, StatusCallback callback) throws RemoteException {
				getRoamingService().queryStatus(key, callback);
			}

			@Override
			public void uploadDocument(String key, String filePath, String recordId, boolean uploadOnclose, StatusCallback callback) {
				getRoamingService().uploadDocument(key, filePath, recordId, uploadOnclose, callback);
			}

			@Override
			public void openDocument(String key, StatusCallback callback) throws RemoteException {
				getRoamingService().openDocument(key, callback);
			}

			@Override
			public void syncDocument(String key, StatusCallback callback) throws RemoteException {
				getRoamingService().syncDocument(key, callback);
			}

			@Override
			public void checkEditable(String key, StatusCallback callback) throws RemoteException {
				getRoamingService().checkEditable(key, callback);
			}

			@Override
			public void deleteDocument(String key, StatusCallback callback) throws RemoteException {
				getRoamingService().deleteDocument(key, callback);
			}

			@Override
			public void setEnabled(boolean isEnabled) throws RemoteException {
				getRoamingService().setEnabled(isEnabled);
			}

			@Override
			public void setEnabledGlobal(boolean isEnabled) throws RemoteException {
				getRoamingService().setEnabledGlobal(isEnabled);
			}

			@Override
			public void checkUploadable(String recordId, StatusCallback callback) throws RemoteException {
				getRoamingService().checkUploadable(recordId, callback);
			}

			@Override
			public void setMode(int newMode) throws RemoteException {
				getRoamingService().setMode(newMode);
			}

			@Override
			public void clearDocument(String recordId) throws RemoteException {
				getRoamingService().clearDocument(recordId);
			}

			@Override
			public void setTimeout(long v) throws RemoteException {
				getRoamingService().setTimeout(v);
			}

			@Override
			public void setInterval(long interval) {
				getRoamingService().setInterval(interval);
			}

			@Override
			public boolean isRunning() throws RemoteException {
				return getRoamingService().isRunning();
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The listeners are removed before the service is stopped, so the flush listener is no
		// longer called once the field is cleared below.
		OfficeApp.getInstance().removeFlushListener(roamingListener);
		OfficeApp.getInstance().removeAppEventListener(noopListener);

		// 反注册roaming广播
		if (roamingReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; that case is ignored so that destruction carries on.
			try {
				unregisterReceiver(roamingReceiver);
			} catch (IllegalArgumentException e) {
			}
		}

		// Both shared static instance fields are set to null here.
		RoamingHolder.instance = null;
		DocRecordStore.instance = null;
		// getRoamingService() creates an instance if the field is null, so stop() always has a
		// target. Nulling the field afterwards makes any later call build a new RoamingService.
		getRoamingService().stop();
		roamingService = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY makes the system recreate the service after its process is killed, calling
		// onStartCommand again, possibly with a null intent; the intent is not read here.
		return START_STICKY;
	}
}
