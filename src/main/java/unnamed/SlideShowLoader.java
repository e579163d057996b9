/*
 * A single process-wide instance that stores the last attached activity. getActivity returns null
 * until attach is called.
 */
package unnamed;

import android.app.Activity;

/** Holds the activity the slide show plays in. */
public final class SlideShowLoader {
    private static final SlideShowLoader instance = new SlideShowLoader();
    private Activity activity;

    public static SlideShowLoader getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
