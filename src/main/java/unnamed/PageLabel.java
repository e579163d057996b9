/*
 * Holds what a page caption needs: its page, the bitmap source for its text image, an anti-aliased
 * paint and a vertical offset.
 */
package unnamed;

import android.graphics.Paint;

public final class PageLabel {
  Paint labelPaint;
  PageView page;
  BitmapSource bitmapProvider;
  float labelOffset;

  public PageLabel(PageView page, BitmapSource bitmapProvider) {
    this.page = page;
    this.bitmapProvider = bitmapProvider;
    labelPaint = new Paint();
    labelPaint.setAntiAlias(true);
  }
}
