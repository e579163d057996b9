/*
 * Wraps the thumbnail ListView and keeps an opened flag beside its visibility. rebuild redraws the
 * list only when its adapter is a SlideAdapter.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

/** The side panel of slide thumbnails. */
public final class SidePanel {
    final ListView list;
    private boolean opened = true;

    SidePanel(ListView list) {
        this.list = list;
    }

    public void setVisibility(int visibility) {
        list.setVisibility(visibility);
    }

    public void rebuild() {
        if (list.getAdapter() instanceof SlideAdapter) {
            ((SlideAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }

    public void open() {
        opened = true;
        list.setVisibility(View.VISIBLE);
    }

    public void close() {
        // Only the flag changes here. The list stays visible until setVisibility hides it, whereas
        // open both sets the flag and shows the list.
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }
}
