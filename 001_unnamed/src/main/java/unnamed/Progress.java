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
}
