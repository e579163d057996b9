/*
 * Holds one shared object of account and roaming settings. It is loaded lazily from the "roaming"
 * preferences as Gson JSON under "holder", and written back whole by save after callers change its
 * public fields.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.util.JSONUtil;

/** The signed-in cloud account and the roaming settings, kept in the app's preferences. */
public class RoamingHolder {
	/**
	 * Filled by the first get. Until then, or when there is no stored JSON, a fresh object with
	 * the field defaults below is used.
	 */
	public static RoamingHolder instance;

	public String token;
	public String sessionId;
	public String deviceId;
	public long userId;
	public String userName;
	public boolean enabled = true;
	public boolean enabledGlobal = true;
	public boolean autoSync = true;
	public boolean wifiOnly;
	public boolean cacheSyncEnabled = true;
	public long interval;
	public int networkType;
	public long cacheSize;
	public long cacheLimit = RoamingConfig.defaultCacheLimit;
	public int intervalExt;
	public int mode;

	/**
	 * Locks on the class, so two threads cannot both parse and replace the instance.
	 */
	public static synchronized RoamingHolder get() {
		if (instance == null) {
			String json = prefs().getString("holder", null);
			instance = json == null ? new RoamingHolder() : JSONUtil.getGson().fromJson(json, RoamingHolder.class);
		}
		return instance;
	}

	public synchronized void save() {
		// apply writes asynchronously. The in-memory instance holds the values at once.
		prefs().edit().putString("holder", JSONUtil.getGson().toJson(this)).apply();
	}

	private static SharedPreferences prefs() {
		return OfficeApp.getInstance().getSharedPreferences("roaming", Context.MODE_PRIVATE);
	}
}
