/*
 * Draws a bitmap at an offset that drag moves follow; when the gesture detector reports a fling on
 * release, FlingThread animates it from the listener's velocities. drawn and drawLock let another
 * thread wait for the next onDraw after asking for a redraw. The fling thread starts in the
 * constructor and ends in recycle.
 */
package cn.norvavio.moffice.documentmanager.phone.documentinfos.handleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import unnamed.FlingAnimation;
import unnamed.FlingGestureListener;
import unnamed.FlingThread;

/** Shows a picture that a finger drags and flings; a fling goes on in FlingThread. */
public class GestureImageView extends View implements FlingAnimation.FlingListener {
    private final Bitmap bitmap;
    private final GestureDetector detector;
    private final FlingGestureListener flingListener = new FlingGestureListener();
    private final FlingThread flingThread = new FlingThread(this, "fling");
    /**
     * Guards drawn, which requestRedraw clears and onDraw sets.
     */
    private final Object drawLock = new Object();
    private boolean drawn;
    private float lastX;
    private float lastY;
    float offsetX;
    float offsetY;

    public GestureImageView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        detector = new GestureDetector(context, flingListener);
        flingThread.start();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling ends with ACTION_UP; its velocities seed the animation and the event is
        // consumed.
        if (detector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            flingThread.animate(FlingAnimation.create(flingListener.getVelocityX(), flingListener.getVelocityY(), this));
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press stops any running fling.
            flingThread.cancel();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves by the change since the last event: last x 100, now 130, so offsetX grows by
            // 30.
            onMove(event.getX() - lastX, event.getY() - lastY);
            requestRedraw();
        }
        // Also recorded on ACTION_DOWN, so the first move measures from the press point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public synchronized void onMove(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public void requestRedraw() {
        synchronized (drawLock) {
            drawn = false;
        }
        // postInvalidate can be called from any thread; drawn is cleared first so a waiter only
        // sees a draw that follows this request.
        postInvalidate();
    }

    /** Waits up to ms for the redraw asked for; true once it is done. */
    public boolean waitForDraw(long ms) throws InterruptedException {
        synchronized (drawLock) {
            if (!drawn) {
                // One timed wait: with ms 20 and no draw by then, false comes back.
                drawLock.wait(ms);
            }
            return drawn;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, offsetX, offsetY, null);
        }
        synchronized (drawLock) {
            drawn = true;
            drawLock.notifyAll();
        }
    }

    public void recycle() {
        // The thread is ended before the bitmap is freed; onDraw skips a recycled bitmap.
        flingThread.finish();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
