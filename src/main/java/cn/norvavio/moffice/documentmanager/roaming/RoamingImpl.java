/*
 * Binds the roaming service at construction and keeps its binder stub in a volatile field, opening
 * a one-shot latch on the first connection. Login and file checks read DocRecordStore and the
 * static login state; status and download calls go through the stub, with downloads run on
 * BackgroundExecutor and answered through callbacks. getService lets a background thread wait up
 * to ten seconds for the first binding.
 */
package cn.norvavio.moffice.documentmanager.roaming;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.JsonParser;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.roaming.service.WPSQingService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ActionHandler;
import unnamed.ActionIds;
import unnamed.BackgroundExecutor;
import unnamed.DocRecord;
import unnamed.DocRecordStore;
import unnamed.RoamingManager;
import unnamed.RoamingServiceStub;
import unnamed.StatusCallbackAdapter;

/**
 * The app's side of roaming, loaded by RoamingManager: binds WPSQingService and goes through its
 * binder; registers the sign-in and settings actions. A document is a roaming file while it has a
 * record.
 */
public class RoamingImpl implements RoamingManager.RoamingService {
	private final Context context;
	/**
	 * Count 1: only the first connection opens it; reconnections only set service.
	 */
	private final CountDownLatch connected = new CountDownLatch(1);
	/**
	 * Volatile because the connection callbacks write it and background threads read it.
	 */
	private volatile RoamingServiceStub service;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = RoamingServiceStub.Stub.asInterface(binder);
			connected.countDown();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The latch stays open, so after a disconnect getService returns null at once.
			service = null;
		}
	};

	public RoamingImpl(Context context) {
		// The application context outlives any activity; starting activities from it needs
		// FLAG_ACTIVITY_NEW_TASK, which start adds.
		this.context = context.getApplicationContext();
		this.context.bindService(new Intent(this.context, WPSQingService.class), connection, Context.BIND_AUTO_CREATE);
		new ActionHandler() {
			@Override
			public void handle(Object[] out, Object[] args) {
				start(RoamingLoginActivity.class);
			}

			@Override
			public ActionIds getActionId() {
				return ActionIds.qing_roamingdoc_do_login;
			}
		};
		new ActionHandler() {
			@Override
			public void handle(Object[] out, Object[] args) {
				start(RoamingSettingActivity.class);
			}

			@Override
			public ActionIds getActionId() {
				return ActionIds.qing_roamingdoc_show_setting;
			}
		};
	}

	private void start(Class<?> screen) {
		context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The bound service, or null; off the main thread it waits for the connection. */
	private RoamingServiceStub getService() {
		// The main thread never waits and may get null right after construction.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				// After ten seconds without a connection it goes on and returns whatever the field
				// holds.
				connected.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		}
		return service;
	}

	@Override
	public boolean isRoamingEnabled() {
		// Reads the field without waiting; false when unbound, logged out, not enabled, or on a
		// RemoteException.
		RoamingServiceStub s = service;
		try {
			return s != null && s.isLoggedIn() && s.getStatus().getBoolean("enabled");
		} catch (RemoteException e) {
			return false;
		}
	}

	@Override
	public boolean isRoamingLogin() {
		return unnamed.RoamingService.isLoggedIn();
	}

	@Override
	public boolean isRoamingFile(String path) {
		return DocRecordStore.getInstance().getRecord(path) != null;
	}

	@Override
	public boolean isAvailableFor(Context context, String path) {
		return isRoamingLogin() && isRoamingFile(path);
	}

	/** True when the cloud holds content for the path's record other than what was last synced. */
	@Override
	public boolean existsRemote(String path) {
		final DocRecord record = DocRecordStore.getInstance().getRecord(path);
		RoamingServiceStub s = getService();
		if (record == null || s == null) {
			return false;
		}
		// The array lets the callback write the answer; it is read once queryStatus returns, so it
		// stays false unless onStatus ran by then.
		final boolean[] newer = new boolean[1];
		try {
			s.queryStatus(record.id, new StatusCallbackAdapter() {
				@Override
				public void onStatus(Bundle data) {
					// key_result holds JSON: with contentKey "k1", {"key":"k2"} gives true and
					// {"key":"k1"} gives false.
					String key = JsonParser.parseString(data.getString("key_result")).getAsJsonObject().get("key").getAsString();
					newer[0] = !key.equals(record.contentKey);
				}
			});
		} catch (RemoteException e) {
		}
		return newer[0];
	}

	@Override
	public void fetchDocument(Context context, final String path, final RoamingManager.ResultCallback<String> callback) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The file downloads over its own path; on failure the callback gets null.
				callback.onResult(fetch(path, path));
			}
		});
	}

	/** Fetches the cloud copy (for a preview, to a temp file) and hands its path, or "" on failure, to the callback. */
	@Override
	public void fetchDocumentChecked(Context context, final String path, final boolean isPreview, final RoamingManager.FilterCallback callback) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// A preview of "/sdcard/a.doc" goes to the temp directory's "preview/" folder
				// under the name OfficeApp.getFileName gives.
				String target = isPreview ? OfficeApp.getTempDirectory() + "preview/" + OfficeApp.getFileName(path) : path;
				String result = fetch(path, target);
				callback.accept(result == null ? "" : result);
			}
		});
	}

	private String fetch(String path, final String target) {
		DocRecord record = DocRecordStore.getInstance().getRecord(path);
		RoamingServiceStub s = getService();
		if (record == null || s == null) {
			return null;
		}
		final String[] result = new String[1];
		try {
			// The third argument is the path only for an in-place download, null for a preview.
			s.startDownload(record.id, target, target.equals(path) ? path : null, null, new StatusCallbackAdapter() {
				@Override
				public void onSuccess() {
					// Only success sets the result; otherwise null is returned.
					result[0] = target;
				}
			});
		} catch (RemoteException e) {
		}
		return result[0];
	}
}
