package unnamed;

public final class Progress {
    static int widgetIndex = -1;

    /** Notes which widget's open was cancelled, so its busy state can be cleared. */
    public static void onWidgetOpen(int index) {
        widgetIndex = index;
    }
}
