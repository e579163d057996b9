package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The program's licence: the CD key that an activation stored. Only the licence server's activation
 * stores one, and this program has none, so no key is ever held here.
 */
public final class LicenseManager {
    public static final class CdKeyStore {
        final SharedPreferences prefs;

        CdKeyStore(Context context) {
            prefs = context.getSharedPreferences("license", Context.MODE_PRIVATE);
        }

        public CdKeyInfo getCdKey() {
            String title = prefs.getString("cdkey_title", null);
            return title == null ? null : new CdKeyInfo(title, prefs.getLong("cdkey_expiry", -1));
        }
    }

    public final Context mContext;
    public final CdKeyStore cdKeyStore;

    private LicenseManager(Context context) {
        mContext = context;
        cdKeyStore = new CdKeyStore(context);
    }

    public static LicenseManager get(Context context) {
        return new LicenseManager(context);
    }

    public boolean hasCdKey() {
        return cdKeyStore.getCdKey() != null;
    }

    public boolean isExpired() {
        CdKeyInfo key = cdKeyStore.getCdKey();
        return key == null || !key.isValid();
    }
}
