/*
 * Screens built on this base let other objects register for configuration changes. Each change is
 * passed to every registered listener twice, once before and once after the framework's own
 * handling, with the new orientation value both times.
 */
package cn.norvavio.moffice.common.beans;

import android.app.Activity;

/** The base of the program's screens. */
public class ActivityController extends Activity {

    /** Told before and after the screen's orientation changes. */
    public interface OrientationListener {
        void willOrientationChanged(int orientation);

        void didOrientationChanged(int orientation);
    }

    /**
     * Kept in the order added. Adding the same listener twice makes it hear each change twice.
     */
    private final java.util.List<OrientationListener> orientationListeners = new java.util.ArrayList<>();

    public void addOrientationListener(OrientationListener listener) {
        orientationListeners.add(listener);
    }

    public void removeOrientationListener(OrientationListener listener) {
        orientationListeners.remove(listener);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        for (OrientationListener listener : orientationListeners) {
            listener.willOrientationChanged(newConfig.orientation);
        }
        // This call sits between the two passes. Listeners run on any configuration change, not
        // only a turn, and get the same orientation value even when it did not change.
        super.onConfigurationChanged(newConfig);
        for (OrientationListener listener : orientationListeners) {
            listener.didOrientationChanged(newConfig.orientation);
        }
    }
}
