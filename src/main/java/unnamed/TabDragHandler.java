package unnamed;

import android.graphics.Canvas;
import android.view.View;

/** Draws the dragged tab under the finger. */
public final class TabDragHandler {
    public final View view;

    public TabDragHandler(View view) {
        this.view = view;
    }

    /** Draws the view centred on x of the host's canvas. */
    public void draw(Canvas canvas, float x) {
        canvas.save();
        canvas.translate(x - view.getWidth() / 2f, view.getTop());
        view.draw(canvas);
        canvas.restore();
    }
}
