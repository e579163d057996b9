package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Shuffle: the front picture slides out to the right and back in behind the back picture, which
 * ends on top.
 */
final class ShuffleAnimator extends EffectAnimator {
  ShuffleAnimator(Effect effect, Bitmap front, Bitmap back, Bitmap target) {
    super(effect, front, back, target);
  }

  @Override
  void drawFrame(Canvas canvas, float t) {
    float w = canvas.getWidth();
    // the card moves out in the first half and back in the second
    float offset = (t < 0.5f ? t : 1f - t) * w;
    if (t < 0.5f) {
      canvas.drawBitmap(back, -offset / 2, 0, paint);
      canvas.drawBitmap(front, offset, 0, paint);
    } else {
      canvas.drawBitmap(front, offset, 0, paint);
      canvas.drawBitmap(back, -offset / 2, 0, paint);
    }
  }
}
