/*
 * Static settings and lookup tables for roaming and cloud storage: URLs and hosts (some of which
 * system properties can override), limits, login type strings, and paired maps between resource
 * ids, byte limits, state codes and cloud service names. Static blocks run in textual order, so
 * each table's fields must stay declared above the block that fills it.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

import cn.norvavio.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class RoamingConfig {
	/**
	 * A system property overrides this default; cloudHostA likewise reads a system property and
	 * defaults to an empty string.
	 */
	public static String qingLoginUrl = System.getProperty("moffice.qingLoginUrl", "https://cloudlogin.example/mobileLogin?appid=APP_ID_PLACEHOLDER");

	public static String roamingHelpUrl = "https://docs-cloud.example/help/roamingMobileCN.html";

	public static String cloudHostA = System.getProperty("moffice.cloudHost", "");

	public static String cloudHostB = "";

	public static String cloudHostC = "";

	public static long lastSyncTime = 0;

	public static int maxRetryCount = 10;

	public static long lastCheckTime = 0;

	/**
	 * 100 * 1024 * 1024 = 104857600 bytes.
	 */
	public static long defaultCacheLimit = 100 * 1024 * 1024;

	/**
	 * Despite the name, keys are string resource ids and values are byte limits. For example, the
	 * 5m label maps to 5 * 1024 * 1024 = 5242880, 0 goes with the off label and -1 with unlimited.
	 */
	public static SparseIntArray trafficLimitToLabel = new SparseIntArray();

	/**
	 * Inverse of trafficLimitToLabel, mapping a byte limit to its label resource id, so both must
	 * change together. append accepts the out-of-order key -1 after larger keys by falling back to
	 * a normal insert.
	 */
	public static SparseIntArray trafficLimitFromLabel = new SparseIntArray();

	static {
		trafficLimitToLabel.append(R.string.documentmanager_qing_setting_traffic_off, 0);
		trafficLimitToLabel.append(R.string.documentmanager_qing_setting_traffic_5m, 5 * 1024 * 1024);
		trafficLimitToLabel.append(R.string.documentmanager_qing_setting_traffic_10m, 10 * 1024 * 1024);
		trafficLimitToLabel.append(R.string.documentmanager_qing_setting_traffic_100m, 100 * 1024 * 1024);
		trafficLimitToLabel.append(R.string.documentmanager_qing_setting_traffic_150m, 150 * 1024 * 1024);
		trafficLimitToLabel.append(R.string.documentmanager_qing_setting_traffic_200m, 200 * 1024 * 1024);
		trafficLimitToLabel.append(R.string.documentmanager_qing_setting_traffic_unlimited, -1);

		trafficLimitFromLabel.append(0, R.string.documentmanager_qing_setting_traffic_off);
		trafficLimitFromLabel.append(5 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_5m);
		trafficLimitFromLabel.append(10 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_10m);
		trafficLimitFromLabel.append(100 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_100m);
		trafficLimitFromLabel.append(150 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_150m);
		trafficLimitFromLabel.append(200 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_200m);
		trafficLimitFromLabel.append(-1, R.string.documentmanager_qing_setting_traffic_unlimited);
	}

	public static String loginTypeQq = "qq";

	public static String loginTypeWps = "wps";

	public static String loginTypeXiaomi = "xiaomi";

	public static String loginTypeSina = "sina";

	/**
	 * Filled with the login type strings' values at class load; reassigning those public fields
	 * later does not rekey this map or loginLabelMap.
	 */
	public static HashMap<String, Integer> loginIconMap = new HashMap<String, Integer>();
	static {
		loginIconMap.put(loginTypeQq, R.drawable.phone_documents_qq);
		loginIconMap.put(loginTypeWps, R.drawable.phone_documents_wps);
		loginIconMap.put(loginTypeXiaomi, R.drawable.phone_documents_xiaomi);
		loginIconMap.put(loginTypeSina, R.drawable.documents_openid_sina);
	}

	public static HashMap<String, Integer> loginLabelMap = new HashMap<String, Integer>();
	static {
		loginLabelMap.put(loginTypeQq, R.string.documentmanager_qing_setting_common_account_login_type_qq);
		loginLabelMap.put(loginTypeWps, R.string.documentmanager_qing_setting_common_account_login_type_wps);
		loginLabelMap.put(loginTypeXiaomi, R.string.documentmanager_qing_setting_common_account_login_type_mi);
		loginLabelMap.put(loginTypeSina, R.string.documentmanager_qing_setting_common_account_login_type_sina);
	}

	/**
	 * Only states 1 and 2 have icons; 0, 3, 4 and 5 map to -1, and an unlisted state returns
	 * SparseIntArray's default 0.
	 */
	public static final SparseIntArray fileStateIconMap = new SparseIntArray();
	static {
		fileStateIconMap.put(1, R.drawable.phone_documents_file_pause);
		fileStateIconMap.put(2, R.drawable.phone_documents_file_uploading);
		fileStateIconMap.put(3, -1);
		fileStateIconMap.put(4, -1);
		fileStateIconMap.put(5, -1);
		fileStateIconMap.put(0, -1);
	}

	public static final Pattern cloudUriPattern = Pattern.compile("([\\w_]++)://(.+?):(.+)");

	/**
	 * Maps a service id to its name; cloudTypeIds holds the reverse, so adding a service means
	 * adding it to both.
	 */
	public static final SparseArray<String> cloudTypeNames = new SparseArray<String>();
	static {
		cloudTypeNames.put(6, "box");
		cloudTypeNames.put(4, "dropbox");
		cloudTypeNames.put(1, "kuaipan");
		cloudTypeNames.put(3, "ftp");
		cloudTypeNames.put(2, "webdav");
		cloudTypeNames.put(5, "googledrive");
		cloudTypeNames.put(13, "clouddocs");
		cloudTypeNames.put(12, "onedrive");
	}

	public static final HashMap<String, Integer> cloudTypeIds = new HashMap<String, Integer>();
	static {
		cloudTypeIds.put("box", 6);
		cloudTypeIds.put("dropbox", 4);
		cloudTypeIds.put("kuaipan", 1);
		cloudTypeIds.put("ftp", 3);
		cloudTypeIds.put("webdav", 2);
		cloudTypeIds.put("googledrive", 5);
		cloudTypeIds.put("clouddocs", 13);
		cloudTypeIds.put("onedrive", 12);
	}

	/**
	 * Keyed by exact level name strings; any other name has no entry, and get returns null for it.
	 */
	public static final HashMap<String, Integer> vipLevelIconMap = new HashMap<String, Integer>();
	static {
		vipLevelIconMap.put("青铜会员", R.drawable.phone_roaming_level_copper);
		vipLevelIconMap.put("白银会员", R.drawable.phone_roaming_level_silver);
		vipLevelIconMap.put("黄金会员", R.drawable.phone_roaming_level_gold);
		vipLevelIconMap.put("白金会员", R.drawable.phone_roaming_level_platinum);
	}
}
