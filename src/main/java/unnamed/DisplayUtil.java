/*
 * Context and view helpers for screen size, density, night theme, keyboard and focus. The tablet,
 * pad and large-screen checks all come down to a screen layout size of large or more. The phone,
 * compact and phone-layout checks are their negation. Keyboard calls go through the
 * InputMethodManager of the view's context.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class DisplayUtil {
    public static boolean isLargeScreen(Context context) {
        // Keeps only the size bits of screenLayout. The size constants rise from small through
        // normal and large to xlarge, so >= LARGE accepts both large and xlarge.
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

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike showSoftInput below, this asks for no focus first.
        imm.showSoftInput(view, 0);
    }

    /** Hides the keyboard of the view's window; no view, nothing to hide. */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token is used, so the keyboard hides for whichever view of that window
            // holds input. Flag 0 hides it without conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isDarkTheme(Context context) {
        // Compares only the night bits, so an undefined night mode counts as not dark.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Redraws the view. */
    public static void refresh(View view) {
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

    public static void showSoftInput(View view) {
        // Focus is requested first, so the keyboard is asked for while this view holds focus.
        view.requestFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    /** Gives the focus back to the view, or to the view that had it in its window. */
    public static void restoreFocus(View view) {
        // findFocus on the root searches the whole window's tree. When nothing there has focus,
        // the given view takes it.
        View focused = view.getRootView().findFocus();
        (focused != null ? focused : view).requestFocus();
    }
}
