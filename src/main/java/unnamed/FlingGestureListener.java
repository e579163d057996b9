/*
 * Keeps the velocities of the latest fling so a caller can read them afterwards, e.g. to create a
 * FlingAnimation; returning true consumes the fling.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    // px/sec
    private float velocityX;
    // px/sec
    private float velocityY;

    public final float getVelocityX() {
        return velocityX;
    }

    public final float getVelocityY() {
        return velocityY;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        return true;
    }

}
