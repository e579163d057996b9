package unnamed;

/** Build and server settings; the URLs can be pointed elsewhere with system properties. */
public final class AppConfig {
    public static String imageChannel = "default";
    public static String clientId = "moffice-android";
    public static String checkUrl = System.getProperty("moffice.checkUrl", "");
    public static String languageName = java.util.Locale.getDefault().getLanguage();
    public static String edition = System.getProperty("moffice.edition", "default");
    public static String productCode = "moffice";
    public static UiLanguage uiLanguage = UiLanguage.of(java.util.Locale.getDefault());
    /** The news server; null uses the info_server_url resource. */
    public static String infoServerUrl = System.getProperty("moffice.infoUrl");
    /** The update server's version file; empty: no update checks. */
    public static String updateUrl = System.getProperty("moffice.updateUrl", "");
}
