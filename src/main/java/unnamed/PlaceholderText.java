package unnamed;

/** The prompts an empty placeholder shows: title, subtitle and body text. */
public final class PlaceholderText {
    private static String title;
    private static String subtitle;
    private static String body;

    public static void setTitle(String text) {
        title = text;
    }

    public static void setSubtitle(String text) {
        subtitle = text;
    }

    public static void setBody(String text) {
        body = text;
    }

    /** The prompt for a placeholder type; none for dates, footers and slide numbers. */
    static String forType(String type) {
        switch (type) {
            case "title": case "ctrTitle": return title;
            case "subTitle": return subtitle;
            case "body": case "obj": return body;
            default: return null;
        }
    }
}
