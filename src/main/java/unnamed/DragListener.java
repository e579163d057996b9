/*
 * Receives each DragEvent step of a tab drag together with the view, and returns a boolean to its
 * caller.
 */
package unnamed;

import android.view.View;

public interface DragListener {
    boolean onDrag(View view, DragEvent event);
}
