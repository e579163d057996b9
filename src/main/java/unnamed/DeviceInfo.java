/*
 * Returns the device's Android ID from secure settings, or an empty string when the platform gives
 * null.
 */
package unnamed;

import android.provider.Settings;

import cn.norvavio.moffice.OfficeApp;

public final class DeviceInfo {
    public static String getDeviceId() {
        String id = Settings.Secure.getString(OfficeApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
