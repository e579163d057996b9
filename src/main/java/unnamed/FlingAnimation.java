/*
 * Moves a fling by one step per frame: each onFrame turns the current velocity and the elapsed
 * milliseconds into a pixel delta for the listener, then shrinks both velocities by a fixed
 * factor. It returns whether to continue, so a driver such as FlingThread can stop calling it.
 */
package unnamed;

import cn.norvavio.moffice.documentmanager.phone.documentinfos.handleimage.GestureImageView;

public final class FlingAnimation implements FrameCallback {
    // px/sec
    float velocityX;
    // px/sec
    float velocityY;
    FlingAnimation.FlingListener listener;
    private float friction = 0.95f;
    private float minVelocity = 10;

    @Override
    public final boolean onFrame(GestureImageView view, long frametime) {
        // slow the motion
        // px/sec * sec = px
        float time = frametime / 1000f;
        // At 1000 px/sec and a 16 ms frame, dx is 16 px.
        float dx = velocityX * time;
        float dy = velocityY * time;
        // px/sec *= ratio/sec = px/sec
        velocityX *= friction;
        // Applied once per call, so 1000 px/sec becomes 950 after one frame; the decay over time
        // depends on how often frames run.
        velocityY *= friction;

        // Goes on while either axis is still above 10 px/sec.
        boolean u = (Math.abs(velocityX) > minVelocity || Math.abs(velocityY) > minVelocity);
        if (this.listener != null) {
            this.listener.onMove(dx, dy);
        }
        return u;
    }

    public interface FlingListener {

        void onMove(float dx, float dy);
    }

    public static FlingAnimation create(float velocityX, float velocityY, FlingListener listener) {
        FlingAnimation animation = new FlingAnimation();
        animation.velocityX = velocityX;
        animation.velocityY = velocityY;
        animation.listener = listener;
        return animation;
    }
}
