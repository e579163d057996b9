package unnamed;

/** Build and server settings; the URLs can be pointed elsewhere with system properties. */
public final class AppConfig {
    public static String imageChannel = "default";
    public static String clientId = "moffice-android";
    public static String checkUrl = System.getProperty("moffice.checkUrl", "");
    public static String languageName = java.util.Locale.getDefault().getLanguage();
}
