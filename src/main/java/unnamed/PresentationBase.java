package unnamed;

import android.content.Context;

/** What the presentation's pieces share: the application context, and the delay of dialogs on API 17. */
public final class PresentationBase {
    public static Context appContext;
    public static long api17Delay = 300;
}
