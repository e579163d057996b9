/*
 * Draws one frame of the transition at progress t: the back picture in full, then the front cut
 * into an n-by-n grid whose pieces move away from the centre, shrink and fade as t grows.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Shatter: the front picture breaks into pieces that fly out from the centre and fade, showing
 * the back picture.
 */
final class ShatterAnimator extends EffectAnimator {
  private final Rect piece = new Rect();
  private final RectF place = new RectF();

  ShatterAnimator(Effect effect, Bitmap front, Bitmap back, Bitmap target) {
    super(effect, front, back, target);
  }

  @Override
  void drawFrame(Canvas canvas, float t) {
    int n = effect.pieces;
    int w = canvas.getWidth();
    int h = canvas.getHeight();
    canvas.drawBitmap(back, 0, 0, paint);
    paint.setAlpha((int) (255 * (1 - t)));
    for (int row = 0; row < n; row++) {
      for (int col = 0; col < n; col++) {
        // Integer division makes neighbouring pieces share edges: width 100 with 3 pieces gives 0,
        // 33, 66, 100.
        piece.set(col * w / n, row * h / n, (col + 1) * w / n, (row + 1) * h / n);
        float dx = (piece.centerX() - w / 2f) * t * 1.5f;
        float dy = (piece.centerY() - h / 2f) * t * 1.5f;
        // Each side moves in by a quarter of the piece's width, so at t = 1 the piece is half as
        // wide.
        float shrink = piece.width() * t / 4;
        place.set(piece.left + dx + shrink, piece.top + dy + shrink,
            piece.right + dx - shrink, piece.bottom + dy - shrink);
        canvas.drawBitmap(front, piece, place, paint);
      }
    }
  }
}
