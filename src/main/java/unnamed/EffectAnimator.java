package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plays a transition effect from the front picture to the back picture into a target bitmap. Each
 * update draws the frame for the time passed since start.
 */
public abstract class EffectAnimator {
  final Effect effect;
  Bitmap front;
  Bitmap back;
  Bitmap target;
  final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private Canvas canvas;
  private int backgroundColor;
  private int duration = 1000;
  private long startTime = -1;

  EffectAnimator(Effect effect, Bitmap front, Bitmap back, Bitmap target) {
    this.effect = effect;
    this.front = front;
    this.back = back;
    this.target = target;
    this.canvas = new Canvas(target);
  }

  public void setBackgroundColor(int color) {
    this.backgroundColor = color;
  }

  public void setDuration(int millis) {
    this.duration = millis;
  }

  public void start() {
    startTime = -1;
  }

  /**
   * Draws the frame for the given time; the first update after start is the first frame. Returns
   * false once the last frame has been drawn.
   */
  public boolean update(long nowMs) {
    if (canvas == null) {
      return false;
    }
    if (startTime < 0) {
      startTime = nowMs;
    }
    float t = duration <= 0 ? 1f : Math.min(1f, (nowMs - startTime) / (float) duration);
    canvas.drawColor(backgroundColor);
    paint.setAlpha(255);
    drawFrame(canvas, t);
    return t < 1f;
  }

  /**
   * Drops the pictures; later updates draw nothing.
   */
  public void clean() {
    canvas = null;
    front = null;
    back = null;
  }

  /**
   * Draws the frame at progress t, from 0 (front shown) to 1 (back shown), over the background.
   */
  abstract void drawFrame(Canvas canvas, float t);
}
