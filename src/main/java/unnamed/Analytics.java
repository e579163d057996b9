package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** The spreadsheet's usage events, handed to the application's event log. */
public final class Analytics {
    public static void logEvent(String event) {
        OfficeApp.getInstance().trackEvent(event);
    }

    public static void track(String event) {
        logEvent(event);
    }

    public static void trackPage(String page) {
        logEvent("page " + page);
    }
}
