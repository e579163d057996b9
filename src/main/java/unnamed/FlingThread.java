/*
 * Runs FrameCallback animations on its own thread against a GestureImageView. It sleeps until
 * animate supplies a callback, then calls onFrame with the milliseconds since the previous frame,
 * requests a redraw and waits for the draw, until the callback returns false, cancel is called or
 * finish ends the thread. animate, cancel and finish change the shared flags under the object's
 * lock.
 */
package unnamed;

import cn.norvavio.moffice.documentmanager.phone.documentinfos.handleimage.GestureImageView;

public final class FlingThread extends Thread {
    private boolean running = false;
    private volatile boolean animating = false;
    private FrameCallback callback;
    private GestureImageView view;
    private long lastTime = -1;

    public FlingThread(GestureImageView view, String name) {
        super(name);
        this.view = view;
    }

    /**
     * Resets the frame clock so the first frame measures time from this call, then wakes the
     * sleeping loop.
     */
    private synchronized void wakeUp() {
        lastTime = System.currentTimeMillis();
        animating = true;
        notifyAll();
    }

    /**
     * Replaces any running callback; the loop switches to it on its next frame.
     */
    public final synchronized void animate(FrameCallback callback) {
        if (animating) animating = false;
        this.callback = callback;
        wakeUp();
    }

    public final synchronized void cancel() {
        animating = false;
    }

    /**
     * Stops the outer loop, and notifyAll releases a thread sleeping in wait so it can exit.
     */
    public final synchronized void finish() {
        running = false;
        animating = false;
        notifyAll();
    }

    @Override
    public final void run() {
        running = true;
        while (running) {
            while (animating && callback != null) {
                long currentTime = System.currentTimeMillis();
                FrameCallback current = callback;
                boolean more = current.onFrame(view, currentTime - lastTime);
                // A cancel() or animate() made during the frame is kept.
                synchronized (this) {
                    animating = animating && (more || current != callback);
                }
                view.requestRedraw();
                lastTime = currentTime;

                // Waits for the redraw in 32 ms slices until it completes or the animation is
                // stopped; an interrupt ends the animation.
                while (animating) {
                    try {
                        if (view.waitForDraw(32)) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        animating = false;
                    }
                }
            }
            // running and animating are rechecked under the lock so a finish() or animate() that
            // happened meanwhile isn't slept through.
            synchronized (this) {
                if (running && !animating) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
}
