package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Mutate: the picture is cut into a grid and each cell turns from front to back at its own time.
 */
final class MutateAnimator extends EffectAnimator {
  private final Rect cell = new Rect();

  MutateAnimator(Effect effect, Bitmap front, Bitmap back, Bitmap target) {
    super(effect, front, back, target);
  }

  @Override
  void drawFrame(Canvas canvas, float t) {
    int n = effect.pieces;
    int w = canvas.getWidth();
    int h = canvas.getHeight();
    for (int row = 0; row < n; row++) {
      for (int col = 0; col < n; col++) {
        cell.set(col * w / n, row * h / n, (col + 1) * w / n, (row + 1) * h / n);
        // a fixed scattered order, so each run turns the cells alike
        float turn = ((row * 7 + col * 13) % (n * n)) / (float) (n * n);
        canvas.drawBitmap(t > turn ? back : front, cell, cell, paint);
      }
    }
  }
}
