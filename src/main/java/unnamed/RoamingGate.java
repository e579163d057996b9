/*
 * True when a roaming account is logged in or the UI language is Chinese.
 */
package unnamed;

public final class RoamingGate {
	public static boolean isChineseRoaming() {
		if (RoamingManager.isRoamingLogin() || AppConfig.uiLanguage == UiLanguage.UILanguage_chinese) {
			return true;
		}
		return false;
	}
}
