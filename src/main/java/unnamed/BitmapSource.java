package unnamed;

import android.graphics.Bitmap;

/**
 * Hands out the bitmaps that page tiles draw, by tile index and kind of picture.
 */
public abstract class BitmapSource {
  public abstract Bitmap getBitmap(int index, PageType type);
}
