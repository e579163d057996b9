package unnamed;

public final class Progress {
    static int widgetIndex = -1;

    /** Notes which widget's open was cancelled, so its busy state can be cleared. */
    public static void onWidgetOpen(int index) {
        widgetIndex = index;
    }

    /** The last long job of the screen has finished. */
    public static void finish() {
        android.util.Log.i("Progress", "finished");
    }

    static boolean busy;

    /** The busy state of a widget's open is cleared. */
    public static void reset() {
        widgetIndex = -1;
    }

    public static void resetProgress() {
        reset();
    }

    /** The program is no longer busy with a list change. */
    public static void hideProgress() {
        busy = false;
    }

    public static void refresh() {
        busy = widgetIndex != -1;
    }
}
