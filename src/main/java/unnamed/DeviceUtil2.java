package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtil2 {
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTablet(Context context) {
        return isLargeScreen(context);
    }

    public static boolean isCompactLayout(Context context) {
        return !isLargeScreen(context);
    }

    public static boolean isPhone(android.content.Context context) {
        return !isTablet(context);
    }

    public static void showKeyboard(android.view.View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /** Hides the keyboard of the view's window; no view, nothing to hide. */
    public static void hideKeyboard(android.view.View view) {
        if (view != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isDarkTheme(android.content.Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Redraws the view. */
    public static void refresh(android.view.View view) {
        view.invalidate();
    }

    public static boolean isPhoneLayout(Context context) {
        return isCompactLayout(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isPad(Context context) {
        return isLargeScreen(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showSoftInput(android.view.View view) {
        view.requestFocus();
        ((android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    /** Gives the focus back to the view, or to the view that had it in its window. */
    public static void restoreFocus(android.view.View view) {
        android.view.View focused = view.getRootView().findFocus();
        (focused != null ? focused : view).requestFocus();
    }
}
