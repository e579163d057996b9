/*
 * Lays out six effect tiles from a page manager in a three-column grid and draws them. A tap
 * released on a visible tile selects it, points the bitmap source at its effect, redraws and tells
 * the pick listener. The page manager holds the tile positions and the selection, while the bitmap
 * source plays the preview and is stopped when the view leaves its window.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * The transition panel: the six effect tiles in a grid, each with its icon and label. Tapping a
 * tile selects it and plays its effect's preview in it.
 */
public class TransitionEffectPanel extends View {
  static final int EFFECT_COUNT = 6;
  private static final int COLUMNS = 3;

  private final TransitionBitmapSource bitmapSource;
  private final PageManager pages;
  private final int cellWidth;
  private final int cellHeight;
  private final int margin;

  public TransitionEffectPanel(Context context, Typeface typeface) {
    super(context);
    Resources resources = getResources();
    bitmapSource = new TransitionBitmapSource(this, typeface);
    pages = new PageManager(EFFECT_COUNT, bitmapSource, resources);
    // Twice the selected-display width, truncated to whole pixels; it pads each cell on both sides
    // horizontally.
    margin = 2 * (int) resources.getDimension(R.dimen.page_selected_display_width);
    cellWidth = (int) resources.getDimension(R.dimen.page_width) + 2 * margin;
    cellHeight = (int) (resources.getDimension(R.dimen.page_height)
        + resources.getDimension(R.dimen.page_label_space_top)
        + 2 * resources.getDimension(R.dimen.page_label_font_size)) + margin;
    for (int i = 0; i < EFFECT_COUNT; i++) {
      // Row-major placement: tile 4 sits in column 4 % 3 = 1 and row 4 / 3 = 1, at x = cellWidth +
      // margin and y = cellHeight + margin.
      pages.getPage(i).setPosition(i % COLUMNS * cellWidth + margin, i / COLUMNS * cellHeight + margin);
    }
  }

  public PageManager getPages() {
    return pages;
  }

  public TransitionBitmapSource getBitmapSource() {
    return bitmapSource;
  }

  /**
   * Selects an effect's tile and plays its preview; effects 0 and 1 show their still icon.
   */
  public void pickEffect(int effect) {
    pages.selectPage(effect);
    bitmapSource.setEffect(effect);
    invalidate();
    if (onPick != null) {
      onPick.onPick(effect);
    }
  }

  /**
   * Hides one tile, showing the others again.
   */
  public void hideEffect(int effect) {
    pages.hidePage(effect);
    invalidate();
  }

  /**
   * Stops a running preview.
   */
  public void stopPreview() {
    bitmapSource.stopTransition();
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ceiling division: six tiles over three columns give two rows, plus one margin for the first
    // row's top offset.
    int rows = (EFFECT_COUNT + COLUMNS - 1) / COLUMNS;
    setMeasuredDimension(resolveSize(COLUMNS * cellWidth, widthMeasureSpec),
        resolveSize(rows * cellHeight + margin, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    List<PageView> tiles = pages.getPages();
    for (int i = 0; i < tiles.size(); i++) {
      tiles.get(i).draw(canvas);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP, where the pick
    // happens.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      return true;
    }
    if (event.getAction() == MotionEvent.ACTION_UP) {
      for (PageView tile : pages.getPages()) {
        // Hidden tiles are skipped; the first visible tile whose bounds hold the point wins.
        if (tile.isVisible && tile.getBounds().contains((int) event.getX(), (int) event.getY())) {
          pickEffect(tile.getIndex());
          return true;
        }
      }
    }
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Stops the preview so it does not keep playing for a view that has left its window.
    bitmapSource.stopTransition();
    super.onDetachedFromWindow();
  }

  private OnPickListener onPick;

  /**
   * Tells the listener each effect picked.
   */
  public void setOnPickListener(OnPickListener onPick) {
    this.onPick = onPick;
  }

  public interface OnPickListener {
    void onPick(int effect);
  }
}
