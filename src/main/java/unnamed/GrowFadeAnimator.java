package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Grow and fade: the back picture grows from the centre while it fades in over the front one.
 */
final class GrowFadeAnimator extends EffectAnimator {
  private final RectF rect = new RectF();

  GrowFadeAnimator(Effect effect, Bitmap front, Bitmap back, Bitmap target) {
    super(effect, front, back, target);
  }

  @Override
  void drawFrame(Canvas canvas, float t) {
    float w = canvas.getWidth();
    float h = canvas.getHeight();
    canvas.drawBitmap(front, 0, 0, paint);
    rect.set(w / 2 * (1 - t), h / 2 * (1 - t), w / 2 * (1 + t), h / 2 * (1 + t));
    paint.setAlpha((int) (255 * t));
    canvas.drawBitmap(back, null, rect, paint);
  }
}
