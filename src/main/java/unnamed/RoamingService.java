/*
 * Maps each request to an HTTP call on RoamingConfig.cloudHostA, sending the stored token as
 * X-Token, and reports the outcome as result bundles through succeed or fail. A local record in
 * DocRecordStore ties each document key to a path and a content key, and startSync compares that
 * key to decide between uploading and downloading. Uploads that are not sent at once wait in
 * pending until flush or syncDocument. One state field and the per-key listeners follow each
 * transfer through changeState.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.util.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The roaming engine inside WPSQingService: syncs documents with the cloud server at
 * RoamingConfig.cloudHostA for the account signed in at RoamingConfig.qingLoginUrl. Calls run on
 * the caller's thread and answer through their StatusCallback before they return.
 */
public class RoamingService {
	/**
	 * One field for the whole service, so getState shows the latest transfer of any document.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PENDING = 1;
	public static final int STATE_UPLOADING = 2;
	public static final int STATE_DOWNLOADING = 3;
	public static final int STATE_UPLOADED = 4;
	public static final int STATE_FAILED = 5;

	/** Error codes in onError's "key_result". */
	public static final int ERROR_NOT_LOGGED_IN = -1;
	/**
	 * Comes from HTTP 404, or from syncDocument when nothing is known for the key. A missing token
	 * or HTTP 401 gives ERROR_NOT_LOGGED_IN.
	 */
	public static final int ERROR_NOT_FOUND = -2;
	public static final int ERROR_REFUSED = -17;
	public static final int ERROR_NETWORK = -18;
	public static final int ERROR_FILE = -19;

	private final Context context;
	private volatile boolean running = true;
	private volatile int state = STATE_IDLE;
	/**
	 * Counts up from 1. Each start method returns the next id only after its work has finished.
	 */
	private long lastTaskId;
	/**
	 * Connect and read timeout in milliseconds for call and download. login always uses 12000.
	 */
	private int timeout = 12000;
	/**
	 * Listeners are keyed by document key. changeState notifies the one registered for the key in
	 * transfer.
	 */
	private final Map<String, DocListener> listeners = new ConcurrentHashMap<String, DocListener>();
	/**
	 * Key to {filePath, name}, guarded by synchronized(pending). Insertion order sets the order
	 * flush uploads in, and queueing a key again replaces its path but keeps its place.
	 */
	private final Map<String, String[]> pending = new LinkedHashMap<String, String[]>();

	public RoamingService(Context context) {
		this.context = context;
	}

	/** Refused by the server, with its HTTP status. */
	static final class RefusedException extends IOException {
		/**
		 * The HTTP status; errorOf turns it into an error code.
		 */
		final int status;

		RefusedException(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}

	public static boolean isLoggedIn() {
		return RoamingHolder.get().token != null;
	}

	/** Signs the account in at the login server; false when it refuses or cannot be reached. */
	public static boolean login(String account) {
		// Adds the account with '?' or '&', depending on whether the URL already has a query.
		String url = RoamingConfig.qingLoginUrl + (RoamingConfig.qingLoginUrl.contains("?") ? "&" : "?") + "account="
				+ encode(account);
		try {
			// Sends no token. A non-JSON answer or a missing field throws a RuntimeException,
			// caught below as a refusal.
			JsonObject answer = JsonParser.parseString(new String(request("GET", url, null, null, null, 12000),
					StandardCharsets.UTF_8)).getAsJsonObject();
			RoamingHolder holder = RoamingHolder.get();
			holder.token = answer.get("token").getAsString();
			holder.sessionId = answer.get("sessionId").getAsString();
			holder.userId = answer.get("userId").getAsLong();
			holder.userName = answer.get("userName").getAsString();
			holder.save();
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/**
	 * Copies and clears the queue under the lock, then uploads outside it, so calls to
	 * uploadDocument during slow uploads do not wait. Entries go without callback or MIME type,
	 * and one that fails is not queued again.
	 */
	public void flush() {
		Map<String, String[]> work;
		synchronized (pending) {
			work = new LinkedHashMap<String, String[]>(pending);
			pending.clear();
		}
		for (Map.Entry<String, String[]> e : work.entrySet()) {
			upload(e.getKey(), e.getValue()[0], e.getValue()[1], null, null);
		}
	}

	public void stop() {
		running = false;
		listeners.clear();
	}

	public boolean isRunning() {
		return running;
	}

	public void setAutoSync(boolean autoSync) {
		RoamingHolder holder = RoamingHolder.get();
		holder.autoSync = autoSync;
		holder.save();
	}

	public void unregisterListener(String key) {
		listeners.remove(key);
	}

	public long startUpload(String key, String filePath, String mimeType, StatusCallback callback) {
		upload(key, filePath, new File(filePath).getName(), mimeType, callback);
		return nextTaskId();
	}

	/** Uploads filePath when it changed since the last sync, else downloads the cloud copy to toFilePath. */
	public long startSync(String key, String toFilePath, String filePath, boolean failOnError, StatusCallback callback) {
		StatusCallback target = failOnError ? callback : new QuietCallback(callback);
		DocRecord record = DocRecordStore.getInstance().getRecordById(key);
		String localKey = FileKeyUtil.getKey(filePath);
		// Uploads only when a record exists and the file's current key differs from the one last
		// synced. Without a record or a key it downloads.
		if (record != null && localKey != null && !localKey.equals(record.contentKey)) {
			upload(key, filePath, new File(filePath).getName(), null, target);
		} else {
			download(key, toFilePath, filePath, null, target);
		}
		return nextTaskId();
	}

	/** Writes the cloud document to toFilePath and binds it to filePath when that is given. */
	public long startDownload(String key, String toFilePath, String filePath, String cookie, StatusCallback callback) {
		download(key, toFilePath, filePath, cookie, callback);
		return nextTaskId();
	}

	/**
	 * Binds key to filePath with the file's current content key, without contacting the server.
	 * Answers the key as a JSON string, so abc comes back as "abc" with quotes.
	 */
	public void addRecord(String key, long localId, String filePath, String fileId, String parentId, StatusCallback callback) {
		DocRecord record = new DocRecord();
		record.id = key;
		record.path = filePath;
		record.contentKey = FileKeyUtil.getKey(filePath);
		DocRecordStore.getInstance().saveRecord(record);
		succeed(callback, JSONUtil.getGson().toJson(key));
	}

	public void registerListener(String key, DocListener listener) {
		listeners.put(key, listener);
	}

	public void requestLock(String key, StatusCallback callback) {
		setLock(key, true, callback);
	}

	public void setLock(String key, boolean isLocked, StatusCallback callback) {
		try {
			// Answers "true" or "false" as sent.
			call("POST", "/lock?id=" + encode(key) + "&locked=" + isLocked, null, null);
			succeed(callback, String.valueOf(isLocked));
		} catch (IOException e) {
			fail(callback, errorOf(e));
		}
	}

	public void setWifiOnly(boolean isWiFiOnly, StatusCallback callback) {
		RoamingHolder holder = RoamingHolder.get();
		holder.wifiOnly = isWiFiOnly;
		holder.save();
		succeed(callback, String.valueOf(isWiFiOnly));
	}

	public void updateSettings(boolean cacheSyncEnabled, boolean autoSyncEnabled, long interval, int networkType, long cacheSize, long cacheLimit, int intervalExt, StatusCallback callback) {
		RoamingHolder holder = RoamingHolder.get();
		holder.cacheSyncEnabled = cacheSyncEnabled;
		holder.autoSync = autoSyncEnabled;
		holder.interval = interval;
		holder.networkType = networkType;
		holder.cacheSize = cacheSize;
		holder.cacheLimit = cacheLimit;
		holder.intervalExt = intervalExt;
		holder.save();
		succeed(callback, "true");
	}

	public String getToken() {
		return RoamingHolder.get().token;
	}

	public String getSessionId() {
		return RoamingHolder.get().sessionId;
	}

	/**
	 * Made once and kept, so the same id returns from then on.
	 */
	public String getDeviceId() {
		RoamingHolder holder = RoamingHolder.get();
		if (holder.deviceId == null) {
			holder.deviceId = UUID.randomUUID().toString();
			holder.save();
		}
		return holder.deviceId;
	}

	public Bundle getStatus() {
		RoamingHolder holder = RoamingHolder.get();
		Bundle bundle = new Bundle();
		bundle.putBoolean("logged_in", holder.token != null);
		bundle.putString("user_name", holder.userName);
		// Reported as enabled only when both the per-user and the global flag are on.
		bundle.putBoolean("enabled", holder.enabled && holder.enabledGlobal);
		bundle.putBoolean("auto_sync", holder.autoSync);
		bundle.putBoolean("wifi_only", holder.wifiOnly);
		bundle.putInt("state", state);
		bundle.putLong("sync_time", RoamingConfig.lastSyncTime);
		synchronized (pending) {
			bundle.putInt("pending", pending.size());
		}
		return bundle;
	}

	public long getUserId() {
		return RoamingHolder.get().userId;
	}

	public String getUserName() {
		return RoamingHolder.get().userName;
	}

	public int getState() {
		return state;
	}

	public long getSyncTime() {
		return RoamingConfig.lastSyncTime;
	}

	/** Answers the cloud document's information as JSON: id, name, key, size, version, locked, editable, uploadable. */
	public void queryStatus(String key, StatusCallback callback) {
		// A null info means info already reported the failure.
		JsonObject info = info(key, callback);
		if (info != null) {
			succeed(callback, info.toString());
		}
	}

	/** Uploads now when asked on close or with auto sync on; otherwise keeps it for flush or syncDocument. */
	public void uploadDocument(String key, String filePath, String name, boolean uploadOnClose, StatusCallback callback) {
		if (uploadOnClose || RoamingHolder.get().autoSync) {
			upload(key, filePath, name, null, callback);
		} else {
			synchronized (pending) {
				pending.put(key, new String[] {filePath, name});
			}
			// Reports the queued state, then succeeds with "false" to say nothing was sent yet.
			changeState(key, STATE_PENDING, callback);
			succeed(callback, "false");
		}
	}

	/** Fetches the cloud document into the account's roaming folder and binds it there; answers the path. */
	public void openDocument(String key, StatusCallback callback) {
		JsonObject info = info(key, callback);
		if (info != null) {
			// For example, user u and name a.docx give dataPath + roaming/u/a.docx. The same path
			// is both written and bound.
			String path = OfficeApp.getInstance().getDataPath() + "roaming/" + RoamingHolder.get().userName + "/"
					+ info.get("name").getAsString();
			download(key, path, path, null, callback);
		}
	}

	public void syncDocument(String key, StatusCallback callback) {
		String[] work;
		synchronized (pending) {
			// Taken out of the queue first, so flush cannot upload it a second time.
			work = pending.remove(key);
		}
		DocRecord record = DocRecordStore.getInstance().getRecordById(key);
		if (work != null) {
			upload(key, work[0], work[1], null, callback);
		} else if (record != null && record.path != null) {
			// With failOnError true, a failed sync reaches the caller as an error.
			startSync(key, record.path, record.path, true, callback);
		} else {
			fail(callback, ERROR_NOT_FOUND);
		}
	}

	public void checkEditable(String key, StatusCallback callback) {
		JsonObject info = info(key, callback);
		if (info != null) {
			// Answers the raw JSON text of the field, such as true.
			succeed(callback, info.get("editable").toString());
		}
	}

	public void deleteDocument(String key, StatusCallback callback) {
		try {
			call("POST", "/delete?id=" + encode(key), null, null);
			// The local record goes only after the server confirms.
			DocRecordStore.getInstance().removeRecord(key);
			succeed(callback, "true");
		} catch (IOException e) {
			fail(callback, errorOf(e));
		}
	}

	public void setEnabled(boolean isEnabled) {
		RoamingHolder holder = RoamingHolder.get();
		holder.enabled = isEnabled;
		holder.save();
	}

	public void setEnabledGlobal(boolean isEnabled) {
		RoamingHolder holder = RoamingHolder.get();
		holder.enabledGlobal = isEnabled;
		holder.save();
	}

	public void checkUploadable(String recordId, StatusCallback callback) {
		JsonObject info = info(recordId, callback);
		if (info != null) {
			succeed(callback, info.get("uploadable").toString());
		}
	}

	public void setMode(int newMode) {
		RoamingHolder holder = RoamingHolder.get();
		holder.mode = newMode;
		holder.save();
	}

	/** Forgets the local record and any upload kept for it; the cloud copy stays. */
	public void clearDocument(String recordId) {
		synchronized (pending) {
			pending.remove(recordId);
		}
		DocRecordStore.getInstance().removeRecord(recordId);
	}

	public void setTimeout(long v) {
		// The int cast keeps only the low 32 bits of larger values.
		timeout = (int) v;
	}

	public void setInterval(long interval) {
		RoamingHolder holder = RoamingHolder.get();
		holder.interval = interval;
		holder.save();
	}

	/**
	 * Synchronized so that concurrent callers get distinct ids.
	 */
	private synchronized long nextTaskId() {
		return ++lastTaskId;
	}

	private void upload(String key, String filePath, String name, String mimeType, StatusCallback callback) {
		// These checks come before any state change, so these failures leave the state as it was.
		if (!isLoggedIn()) {
			fail(callback, ERROR_NOT_LOGGED_IN);
			return;
		}
		File file = new File(filePath);
		if (!file.canRead()) {
			fail(callback, ERROR_FILE);
			return;
		}
		changeState(key, STATE_UPLOADING, callback);
		try {
			// A null key is sent as an empty id, and the name is optional.
			String query = "/upload?id=" + encode(key == null ? "" : key) + (name == null ? "" : "&name=" + encode(name));
			JsonObject doc = JsonParser.parseString(new String(call("POST", query, file, mimeType),
					StandardCharsets.UTF_8)).getAsJsonObject();
			// The record is found by the id the server returns, and only updated, never created.
			// Its content key becomes the server's "key".
			DocRecord record = DocRecordStore.getInstance().getRecordById(doc.get("id").getAsString());
			if (record != null) {
				record.contentKey = doc.get("key").getAsString();
				DocRecordStore.getInstance().saveRecord(record);
			}
			RoamingConfig.lastSyncTime = System.currentTimeMillis();
			changeState(key, STATE_UPLOADED, callback);
			succeed(callback, doc.toString());
		} catch (IOException e) {
			changeState(key, STATE_FAILED, callback);
			fail(callback, errorOf(e));
		}
	}

	private void download(String key, String toFilePath, String filePath, String cookie, StatusCallback callback) {
		changeState(key, STATE_DOWNLOADING, callback);
		try {
			// A non-empty cookie is sent as the token in place of the stored one. Without either,
			// no X-Token header goes.
			byte[] data = request("GET", RoamingConfig.cloudHostA + "/download?id=" + encode(key), null, null,
					cookie == null || cookie.isEmpty() ? getToken() : cookie, timeout);
			// The whole body is held in memory, then written after the parent folders exist.
			FileUtil.createParentDirs(toFilePath);
			try (OutputStream out = new FileOutputStream(toFilePath)) {
				out.write(data);
			}
			if (filePath != null) {
				DocRecord record = new DocRecord();
				record.id = key;
				record.path = filePath;
				// The key comes from the written file, while the record points at filePath, the
				// path that startSync later hashes.
				record.contentKey = FileKeyUtil.getKey(toFilePath);
				DocRecordStore.getInstance().saveRecord(record);
			}
			RoamingConfig.lastSyncTime = System.currentTimeMillis();
			changeState(key, STATE_IDLE, callback);
			succeed(callback, JSONUtil.getGson().toJson(toFilePath));
		} catch (IOException e) {
			changeState(key, STATE_FAILED, callback);
			fail(callback, errorOf(e));
		}
	}

	private JsonObject info(String key, StatusCallback callback) {
		try {
			return JsonParser.parseString(new String(call("GET", "/info?id=" + encode(key), null, null),
					StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			fail(callback, errorOf(e));
			return null;
		}
	}

	private byte[] call(String method, String query, File body, String mimeType) throws IOException {
		if (!isLoggedIn()) {
			// Fails without touching the network, and errorOf turns it into ERROR_NOT_LOGGED_IN.
			throw new RefusedException(401);
		}
		return request(method, RoamingConfig.cloudHostA + query, body, mimeType, getToken(), timeout);
	}

	private static byte[] request(String method, String url, File body, String mimeType, String token, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			if (token != null) {
				conn.setRequestProperty("X-Token", token);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", mimeType == null ? "application/octet-stream" : mimeType);
				try (InputStream in = new FileInputStream(body); OutputStream out = conn.getOutputStream()) {
					copy(in, out);
				}
			} else if ("POST".equals(method)) {
				// A POST without a file still opens and closes an empty body.
				conn.setDoOutput(true);
				conn.getOutputStream().close();
			}
			// Any status of 400 or more becomes RefusedException.
			if (conn.getResponseCode() >= 400) {
				throw new RefusedException(conn.getResponseCode());
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				copy(in, buf);
			}
			return buf.toByteArray();
		} finally {
			// Runs after success and after failure alike.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
	}

	private static String encode(String s) {
		try {
			// Every JVM supports UTF-8, so the exception below is a checked one that does not
			// arise in practice.
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int errorOf(IOException e) {
		if (e instanceof RefusedException) {
			int status = ((RefusedException) e).status;
			// For example, 403 gives ERROR_REFUSED. Failures without an HTTP status, such as
			// timeouts, give ERROR_NETWORK.
			return status == 401 ? ERROR_NOT_LOGGED_IN : status == 404 ? ERROR_NOT_FOUND : ERROR_REFUSED;
		}
		return ERROR_NETWORK;
	}

	private void changeState(String key, int newState, StatusCallback callback) {
		// Stored before notifying, so a callback that reads getState sees the new state.
		state = newState;
		DocListener listener = key == null ? null : listeners.get(key);
		try {
			if (callback != null) {
				callback.onStateChanged(newState);
			}
			if (listener != null) {
				listener.onStateChanged(key, newState);
			}
		} catch (RemoteException e) {
		}
	}

	private static void succeed(StatusCallback callback, String json) {
		if (callback == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// Callbacks get onStatus with the result first, then onSuccess.
		bundle.putString("key_status_code", "key_status_ok");
		bundle.putString("key_result", json);
		try {
			callback.onStatus(bundle);
			callback.onSuccess();
		} catch (RemoteException e) {
		}
	}

	private static void fail(StatusCallback callback, int code) {
		if (callback == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// Holds only the code as text, such as "-18", and no key_status_code.
		bundle.putString("key_result", String.valueOf(code));
		try {
			callback.onError(bundle);
		} catch (RemoteException e) {
		}
	}

	/** Passes a sync's answers on, with a failure reported as a success that carries no result. */
	static final class QuietCallback extends StatusCallbackAdapter {
		/**
		 * May be null; each forward checks.
		 */
		private final StatusCallback callback;

		QuietCallback(StatusCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onStatus(Bundle data) throws RemoteException {
			if (callback != null) {
				callback.onStatus(data);
			}
		}

		@Override
		public void onError(Bundle data) throws RemoteException {
			// The error bundle is dropped, and no onStatus precedes the success.
			onSuccess();
		}

		@Override
		public void onSuccess() throws RemoteException {
			if (callback != null) {
				callback.onSuccess();
			}
		}

		@Override
		public void onStateChanged(int state) throws RemoteException {
			if (callback != null) {
				callback.onStateChanged(state);
			}
		}
	}
}
