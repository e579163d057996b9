package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A page tile at an index: its place, size, selection, visibility and the source of its bitmaps.
 */
public abstract class PageView {
  boolean isVisible = true;
  boolean selected;
  Paint paint = new Paint();
  int alpha = 255;
  BitmapSource bitmapSource;
  int _index;
  PageSize size;
  private int left;
  private int top;

  public PageView(int index) {
    this._index = index;
    paint.setFilterBitmap(true);
  }

  public PageView(int index, BitmapSource bitmapSource) {
    this(index);
    this.bitmapSource = bitmapSource;
  }

  public abstract void draw(Canvas canvas);

  public Rect getBounds() {
    return new Rect(left, top, left + size.width, top + size.height);
  }

  /**
   * Places the tile's top-left corner.
   */
  public void setPosition(int left, int top) {
    this.left = left;
    this.top = top;
  }

  public boolean isAlphaEnabled() {
    return alpha != 255;
  }

  public void setBitmapSource(BitmapSource bitmapSource) {
    this.bitmapSource = bitmapSource;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setVisible(boolean visible) {
    this.isVisible = visible;
  }

  public int getIndex() {
    return _index;
  }

  /** The listener of the slide view that follows the gestures the controllers handle. */
  public interface Listener {
    void onGesture();

    void setActiveHandler(Object handler);

    void beginGesture();

    void finishGesture();

    void applyHandling(Object handler);

    void startHandling(Object handler);
  }
}
