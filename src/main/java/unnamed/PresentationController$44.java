package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class PresentationController$44 implements View.OnTouchListener {
    final PresentationController outer;

    PresentationController$44(PresentationController this_) {
        this.outer = this_;
    }

    /**
     * Returning true consumes every touch, so nothing else handles it.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
