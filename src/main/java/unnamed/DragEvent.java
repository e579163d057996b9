package unnamed;

import android.os.Bundle;

/**
 * A step of a tab drag: action 1 started, 2 location, 3 drop, 4 ended, 5 entered a tab, 6 exited
 * it; location is the finger's x on the screen.
 */
public final class DragEvent {
    public int action;
    public Bundle extras;
    public float location;

    public DragEvent(Bundle extras) {
        this.extras = extras;
    }
}
