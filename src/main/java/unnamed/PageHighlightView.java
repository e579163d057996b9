package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws a page tile: a border outside its bounds, then the page bitmap, then the label below.
 */
public final class PageHighlightView extends PageView {
  int selectedColor;
  int selectedBorderWidth;
  int normalColor;
  int borderWidth;

  PageLabel label;

  private Rect r1 = new Rect();
  private Rect r2 = new Rect();
  private Rect r3 = new Rect();
  private Rect r4 = new Rect();

  public PageHighlightView(int index) {
    super(index);
  }

  public PageHighlightView(int index, BitmapSource bitmapSource) {
    super(index, bitmapSource);
  }

  @Override
  public final void draw(Canvas canvas) {
    // A null canvas or hidden page draws nothing.
    if (canvas == null || !this.isVisible) {
      return;
    } else {
      final Rect bounds = this.getBounds();

      if (selected) {
        paint.setColor(selectedColor);

        // Alpha is applied after setColor because setColor replaces the alpha too. The same paint
        // draws the bitmap, so the whole tile fades together.
        if (this.isAlphaEnabled()) {
          paint.setAlpha(alpha);
        }

        r1.left = bounds.left - selectedBorderWidth;
        r1.top = bounds.top;
        r1.right = bounds.left;
        r1.bottom = bounds.bottom;

        r2.left = bounds.right;
        r2.top = bounds.top;
        r2.right = bounds.right + selectedBorderWidth;
        r2.bottom = bounds.bottom;

        // The top and bottom strips extend by the border width at both ends to fill the corners.
        // For bounds 0 to 100 with width 4, the top strip spans -4 to 104.
        r3.left = bounds.left - selectedBorderWidth;
        r3.top = bounds.top - selectedBorderWidth;
        r3.right = bounds.right + selectedBorderWidth;
        r3.bottom = bounds.top;

        r4.left = bounds.left - selectedBorderWidth;
        r4.top = bounds.bottom;
        r4.right = bounds.right + selectedBorderWidth;
        r4.bottom = bounds.bottom + selectedBorderWidth;

        canvas.drawRect(r1, paint);
        canvas.drawRect(r2, paint);
        canvas.drawRect(r3, paint);
        canvas.drawRect(r4, paint);

        canvas.drawBitmap(
            this.bitmapSource.getBitmap(
                this._index, PageType.TRANSITIONANIM),
                null, bounds, paint);
      } else {
        paint.setColor(normalColor);

        if (this.isAlphaEnabled()) {
          paint.setAlpha(alpha);
        }

        r1.left = bounds.left - borderWidth;
        r1.top = bounds.top;
        r1.right = bounds.left;
        r1.bottom = bounds.bottom;

        r2.left = bounds.right;
        r2.top = bounds.top;
        r2.right = bounds.right + borderWidth;
        r2.bottom = bounds.bottom;

        r3.left = bounds.left - borderWidth;
        r3.top = bounds.top - borderWidth;
        r3.right = bounds.right + borderWidth;
        r3.bottom = bounds.top;

        r4.left = bounds.left - borderWidth;
        r4.top = bounds.bottom;
        r4.right = bounds.right + borderWidth;
        r4.bottom = bounds.bottom + borderWidth;

        canvas.drawRect(r1, paint);
        canvas.drawRect(r2, paint);
        canvas.drawRect(r3, paint);
        canvas.drawRect(r4, paint);

        canvas.drawBitmap(
            this.bitmapSource.getBitmap(
                this._index, PageType.NORMAL),
                null, bounds, paint);
      }

      // Reset so the label and later draws are opaque.
      paint.setAlpha(255);

      if (this.label != null) {
        PageLabel label = this.label;
        // The label page's index must have a text bitmap, or getWidth fails on null.
        Bitmap bitmap = label.bitmapProvider.getBitmap(label.page.getIndex(), PageType.TEXT);
        Rect labelBounds = label.page.getBounds();
        // label text centered below the page
        canvas.drawBitmap(bitmap,
            labelBounds.left + (labelBounds.width() - bitmap.getWidth()) / 2,
            labelBounds.bottom + label.labelOffset,
            label.labelPaint);
      }
    }
  }
}
