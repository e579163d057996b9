package unnamed;

import cn.norvavio.moffice.documentmanager.phone.documentinfos.handleimage.GestureImageView;

/**
 * Runs frame callbacks while an animation is active and sleeps on its monitor otherwise.
 */
public final class FlingThread extends Thread {
    private boolean running = false;
    private boolean animating = false;
    private FrameCallback callback;
    private GestureImageView view;
    private long lastTime = -1;

    public FlingThread(GestureImageView view, String name) {
        super(name);
        this.view = view;
    }

    private synchronized void wakeUp() {
        lastTime = System.currentTimeMillis();
        animating = true;
        notifyAll();
    }

    /**
     * lastTime is reset in wakeUp so the first frame measures from this call.
     */
    public final void animate(FrameCallback callback) {
        if (animating) animating = false;
        this.callback = callback;
        wakeUp();
    }

    /**
     * Only clears the flag, so the frame in progress still finishes.
     */
    public final void cancel() {
        animating = false;
    }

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
                animating = callback.onFrame(view, currentTime - lastTime);
                view.requestRedraw();
                lastTime = currentTime;

                // Waits in slices of 32 until the view reports the redraw done. An interrupt ends
                // the animation.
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
            // running is rechecked under the lock so a finish() that happened meanwhile isn't
            // slept through.
            synchronized (this) {
                if (running) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
}
