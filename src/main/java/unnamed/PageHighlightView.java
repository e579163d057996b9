/*
 * Draws one page as a bitmap framed by four solid border strips, with an optional text caption
 * centered below it. A selected page uses the selected color and width and asks the bitmap source
 * for its TRANSITIONANIM image, so it can show animated frames. Other pages use the normal color
 * and width and the NORMAL image. The four strip rectangles are fields recomputed on every draw,
 * so no rectangles are allocated per frame.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public final class PageHighlightView extends PageView {
  /**
   * Colors and widths for the two border styles; PageManager fills them from resources after
   * construction, and left unset they stay 0, a transparent color and no border.
   */
  int selectedColor;
  int selectedBorderWidth;
  int normalColor;
  int borderWidth;

  /**
   * Caption drawn under the page; when null, no caption is drawn.
   */
  PageLabel label;

  /**
   * Scratch rectangles for the border strips, overwritten on each draw call.
   */
  private Rect leftStrip = new Rect();
  private Rect rightStrip = new Rect();
  private Rect topStrip = new Rect();
  private Rect bottomStrip = new Rect();

  public PageHighlightView(int index) {
    super(index);
  }

  public PageHighlightView(int index, BitmapSource bitmapSource) {
    super(index, bitmapSource);
  }

  @Override
  public final void draw(Canvas canvas) {
    // A null canvas or a hidden page draws nothing, caption included.
    if (canvas == null || !this.isVisible) {
      return;
    } else {
      final Rect bounds = this.getBounds();

      if (selected) {
        paint.setColor(selectedColor);

        // Alpha is applied after setColor because setColor replaces the paint's alpha with the
        // color's own; the same alpha then also fades the bitmap drawn below.
        if (this.isAlphaEnabled()) {
          paint.setAlpha(alpha);
        }

        // Side strips span only the page height, just outside the left and right edges; the top
        // and bottom strips reach one border width past each side so they also fill the corners.
        // With bounds (10,10,110,130) and width 4, left is (6,10,10,130) and top is (6,6,114,10).
        leftStrip.left = bounds.left - selectedBorderWidth;
        leftStrip.top = bounds.top;
        leftStrip.right = bounds.left;
        leftStrip.bottom = bounds.bottom;

        rightStrip.left = bounds.right;
        rightStrip.top = bounds.top;
        rightStrip.right = bounds.right + selectedBorderWidth;
        rightStrip.bottom = bounds.bottom;

        topStrip.left = bounds.left - selectedBorderWidth;
        topStrip.top = bounds.top - selectedBorderWidth;
        topStrip.right = bounds.right + selectedBorderWidth;
        topStrip.bottom = bounds.top;

        bottomStrip.left = bounds.left - selectedBorderWidth;
        bottomStrip.top = bounds.bottom;
        bottomStrip.right = bounds.right + selectedBorderWidth;
        bottomStrip.bottom = bounds.bottom + selectedBorderWidth;

        canvas.drawRect(leftStrip, paint);
        canvas.drawRect(rightStrip, paint);
        canvas.drawRect(topStrip, paint);
        canvas.drawRect(bottomStrip, paint);

        // The selected page asks for the TRANSITIONANIM image, which the bitmap source can switch
        // between animation frames, so each redraw may show a new frame.
        canvas.drawBitmap(
            this.bitmapSource.getBitmap(
                this._index, PageType.TRANSITIONANIM),
                null, bounds, paint);
      } else {
        // Same layout as the selected branch, using the normal color and border width.
        paint.setColor(normalColor);

        if (this.isAlphaEnabled()) {
          paint.setAlpha(alpha);
        }

        leftStrip.left = bounds.left - borderWidth;
        leftStrip.top = bounds.top;
        leftStrip.right = bounds.left;
        leftStrip.bottom = bounds.bottom;

        rightStrip.left = bounds.right;
        rightStrip.top = bounds.top;
        rightStrip.right = bounds.right + borderWidth;
        rightStrip.bottom = bounds.bottom;

        topStrip.left = bounds.left - borderWidth;
        topStrip.top = bounds.top - borderWidth;
        topStrip.right = bounds.right + borderWidth;
        topStrip.bottom = bounds.top;

        bottomStrip.left = bounds.left - borderWidth;
        bottomStrip.top = bounds.bottom;
        bottomStrip.right = bounds.right + borderWidth;
        bottomStrip.bottom = bounds.bottom + borderWidth;

        canvas.drawRect(leftStrip, paint);
        canvas.drawRect(rightStrip, paint);
        canvas.drawRect(topStrip, paint);
        canvas.drawRect(bottomStrip, paint);

        canvas.drawBitmap(
            this.bitmapSource.getBitmap(
                this._index, PageType.NORMAL),
                null, bounds, paint);
      }

      // Restores full opacity on the paint so the next draw starts opaque.
      paint.setAlpha(255);

      if (this.label != null) {
        PageLabel label = this.label;
        // The caption image comes from the label's bitmap source, keyed by the label's page index,
        // which PageManager sets to this page.
        Bitmap bitmap = label.bitmapProvider.getBitmap(label.page.getIndex(), PageType.TEXT);
        // The horizontal offset is half the width difference with integer division: page width 100
        // and text width 60 put the text 20 pixels in; wider text gets a negative offset and
        // overhangs both sides equally.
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
