package unnamed;

/** The spreadsheet's toasts, shown through ToastHelper. */
public final class ToastUtil {
    public static void showMessage(int resId, int duration) {
        ToastHelper.show(resId, duration);
    }

    public static void showToast(int resId, int duration) {
        ToastHelper.show(resId, duration);
    }
}
