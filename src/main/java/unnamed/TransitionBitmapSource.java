/*
 * Supplies the bitmaps the page views draw: a static icon and a text caption for each of six
 * effect indexes, plus two frames that alternate for animated previews. Icons, captions and frames
 * are painted once in the constructor. setEffect records the chosen index in EffectConfig, stops
 * any running preview and, for indexes 2 to 5, submits a TransitionTask to a single-thread
 * executor. That loop runs the effect animation into an overlay bitmap, paints it into whichever
 * frame is not shown, points currentBitmap at it and asks the view to redraw. getBitmap hands
 * currentBitmap to selected pages, so UI draws read what the worker writes.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class TransitionBitmapSource extends BitmapSource {

  /**
   * Effect index last passed to setEffect; the worker uses it to restore the static icon when a
   * preview ends.
   */
  int currentIndex;
  /**
   * Static icons keyed 0 to 5, built by buildBitmaps.
   */
  HashMap<Integer, Bitmap> normalBitmaps;
  /**
   * Caption images keyed 0 to 5, in the same order as the effect indexes.
   */
  private HashMap<Integer, Bitmap> textBitmaps;

  /**
   * The running preview task, or null when none runs.
   */
  private volatile TransitionTask transitionTask;

  private Typeface typeface;

  /**
   * Front and back are solid-color, cell-sized inputs for the effect; overlay is the effect's
   * output, centered into frameOne or frameTwo.
   */
  Bitmap frontBitmap;
  Bitmap backBitmap;
  Bitmap overlayBitmap;
  /**
   * Two full-page frames used as a double buffer: the worker draws into the one currentBitmap does
   * not point at, then switches to it.
   */
  Bitmap frameOne;
  Bitmap frameTwo;
  int frameColor;
  /**
   * What getBitmap returns for animated indexes; it is either one of the frames or a static icon.
   */
  Bitmap currentBitmap;
  int colorOne;
  int colorTwo;
  /**
   * Size of the inner cell, set by buildBitmaps; every effect bitmap uses it.
   */
  int cellWidth;
  int cellHeight;
  /**
   * Alternates between 0 and 1 on each animation run so the two colors swap between front and
   * back.
   */
  int flipCount = 0;
  /**
   * Shared by the constructor and the worker thread; each use calls setBitmap first to aim it at a
   * target.
   */
  Canvas canvas;
  View view;
  EffectAnimator animation;
  /**
   * One worker thread, so preview tasks run one at a time in submission order.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Set by setEffect; if still true when a frame has been drawn, the worker ends that run and
   * shows the static icon.
   */
  boolean effectPending = false;
  /**
   * Volatile so the worker loop sees a stop request made on another thread.
   */
  volatile boolean stopRequested = false;

  public TransitionBitmapSource(View view, Typeface typeface) {
    canvas = new Canvas();
    this.view = view;
    this.typeface = typeface;
    normalBitmaps = new HashMap<Integer, Bitmap>();
    textBitmaps = new HashMap<Integer, Bitmap>();

    Resources resources = view.getResources();

    buildBitmaps(resources);

    float textSize = resources.getDimension(R.dimen.page_label_font_size);
    int textColor = resources.getColor(R.color.page_label_color);


    Paint paint = new Paint();
    paint.setColor(textColor);
    paint.setTypeface(this.typeface);
    paint.setAntiAlias(true);
    paint.setTextSize(textSize);
    Paint.FontMetrics metrics = paint.getFontMetrics();
    // The bitmap height covers ascent to descent, and drawing at baseline -ascent puts the top of
    // the tallest glyph at y 0. With ascent -20 and descent 5, the bitmap is 25 high and the
    // baseline sits at 20.
    int textHeight = (int) (metrics.descent - metrics.ascent);

    String text;
    float textWidth;
    Bitmap bitmap;

    text = resources.getString(R.string.default_effect_menu_content);
    // Width is the sum of glyph widths truncated to int; an empty string gives 0, which
    // Bitmap.createBitmap rejects.
    textWidth = measureText(paint, text);
    bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
    // Each caption goes through the same steps: measure it, allocate a bitmap of exactly that
    // size, draw the text and store it under its effect index.
    canvas.setBitmap(bitmap);
    canvas.drawText(text, 0, -metrics.ascent, paint);
    textBitmaps.put(0, bitmap);

    text = resources.getString(R.string.flipflop_effect_menu_content);
    textWidth = measureText(paint, text);
    bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawText(text, 0, -metrics.ascent, paint);
    textBitmaps.put(1, bitmap);

    text = resources.getString(R.string.shuffle_effect_menu_content);
    textWidth = measureText(paint, text);
    bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawText(text, 0, -metrics.ascent, paint);
    textBitmaps.put(2, bitmap);

    text = resources.getString(R.string.growfade_effect_menu_content);
    textWidth = measureText(paint, text);
    bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawText(text, 0, -metrics.ascent, paint);
    textBitmaps.put(3, bitmap);

    text = resources.getString(R.string.mutate_effect_menu_content);
    textWidth = measureText(paint, text);
    bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawText(text, 0, -metrics.ascent, paint);
    textBitmaps.put(4, bitmap);

    text = resources.getString(R.string.shatter_effect_menu_content);
    textWidth = measureText(paint, text);
    bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawText(text, 0, -metrics.ascent, paint);
    textBitmaps.put(5, bitmap);

    // Fill colors the worker alternates between the front and back effect bitmaps.
    colorOne = resources.getColor(R.color.player_red);
    colorTwo = resources.getColor(R.color.player_orange);
  }

  /**
   * Wraps the worker loop in a FutureTask so stopTransition can block on get until the loop has
   * exited; the task's result is null.
   */
  final static class TransitionTask extends FutureTask<Object> {
    public TransitionTask(final TransitionBitmapSource owner) {
      super(new Runnable() {
        @Override
        public final void run() {
          try {
            // Each pass either advances the running animation or, when none runs or the last one
            // is over, starts the next one. It exits on a stop request, an effect index with no
            // animation, or any throwable.
            while (!owner.stopRequested) {
              // When update returns true, a new overlay frame is ready. When it returns false, the
              // pass goes to the else branch, which starts a new run.
              if (owner.animation != null && owner.animation.update(System.currentTimeMillis())) {
                // Draws into the frame that is not shown, then points currentBitmap at it, so the
                // frame being painted is never the one on display. The overlay is cell-sized and
                // centered: a 100-wide frame and an 80-wide overlay put it at x 10.
                if (owner.currentBitmap.equals(owner.frameOne)) {
                  owner.canvas.setBitmap(owner.frameTwo);
                  owner.canvas.drawBitmap(owner.overlayBitmap, (owner.frameTwo.getWidth() - owner.overlayBitmap.getWidth())/2, (owner.frameTwo.getHeight() - owner.overlayBitmap.getHeight())/2, null);
                  owner.currentBitmap = owner.frameTwo;
                } else {
                  owner.canvas.setBitmap(owner.frameOne);
                  owner.canvas.drawBitmap(owner.overlayBitmap, (owner.frameTwo.getWidth() - owner.overlayBitmap.getWidth())/2, (owner.frameTwo.getHeight() - owner.overlayBitmap.getHeight())/2, null);
                  owner.currentBitmap = owner.frameOne;
                }

                // A newly chosen effect ends this run at once and shows the static icon; the next
                // pass then starts a fresh run.
                if (owner.effectPending) {
                  owner.animation.clean();
                  owner.animation = null;

                  owner.effectPending = false;
                  owner.currentBitmap = owner.normalBitmaps.get(owner.currentIndex);
                }
              } else {
                // Releases the finished animation before a new one replaces it.
                if (owner.animation != null) {
                  owner.animation.clean();
                }

                Effect effect = null;
                // Only indexes 2 to 5 have an animated effect; any other value leaves effect null
                // and ends the loop.
                switch (EffectConfig.currentEffect) {
                  case 2:
                    effect = EffectConfig.getShuffleEffect();
                    break;
                  case 3:
                    effect = EffectConfig.getGrowFadeEffect();
                    break;
                  case 4:
                    effect = EffectConfig.getMutateEffect();
                    break;
                  case 5:
                    effect = EffectConfig.getShatterEffect();
                    break;
                }

                if (effect == null) {
                  break;
                } else {
                  try {
                    // Pauses 300 ms between runs; an interrupt only cuts the pause short.
                    Thread.sleep(300);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }

                // New cell-sized inputs are allocated for every run.
                owner.frontBitmap = Bitmap.createBitmap(owner.cellWidth, owner.cellHeight,
                    Bitmap.Config.ARGB_8888);
                owner.backBitmap = Bitmap.createBitmap(owner.cellWidth, owner.cellHeight,
                    Bitmap.Config.ARGB_8888);

                // With flipCount 0, the front gets colorOne and the back colorTwo, and the count
                // becomes 1. The next run reverses the colors and resets the count to 0.
                if (owner.flipCount == 1) {
                  owner.canvas.setBitmap(owner.frontBitmap);
                  owner.canvas.drawColor(owner.colorTwo);
                  owner.canvas.setBitmap(owner.backBitmap);
                  owner.canvas.drawColor(owner.colorOne);
                  owner.flipCount = 0;
                } else {
                  owner.canvas.setBitmap(owner.frontBitmap);
                  owner.canvas.drawColor(owner.colorOne);
                  owner.canvas.setBitmap(owner.backBitmap);
                  owner.canvas.drawColor(owner.colorTwo);
                  owner.flipCount++;
                }

                owner.overlayBitmap = Bitmap.createBitmap(owner.cellWidth, owner.cellHeight,
                    Bitmap.Config.ARGB_8888);

                // The effect animates from front to back into the overlay, on a frameColor
                // background, over 1000 ms.
                owner.animation = EffectFactory.create(effect, owner.frontBitmap, owner.backBitmap,
                    owner.overlayBitmap);
                owner.animation.setBackgroundColor(owner.frameColor);
                owner.animation.setDuration(1000);
                owner.animation.start();

                // Clears the flag set by setEffect; otherwise the first frame of this new run
                // would end it at once.
                owner.effectPending = false;
              }

              // Asks the view to redraw from this background thread, then waits before the next
              // pass.
              owner.view.postInvalidate();
              Timing.sleep(30L);
            }
          } catch (Throwable e) {
            // Any error ends the loop after its stack trace is printed.
            e.printStackTrace();
          } finally {
            // However the loop ends, the animation is released and the selected page falls back to
            // the static icon for currentIndex.
            if (owner.animation != null) {
              owner.animation.clean();
              owner.animation = null;
            }

            owner.currentBitmap = owner.normalBitmaps.get(owner.currentIndex);
          }
        }
      }, null);
    }

    /**
     * Waits for the loop to finish and swallows interruption, failure, cancellation and
     * illegal-state errors, returning null in those cases; a normal finish also returns null.
     */
    @Override
    public final Object get() {
      Object object = null;
      try {
        object = super.get();
      } catch (InterruptedException e) {

      } catch (ExecutionException e) {

      } catch (CancellationException e) {

      } catch (IllegalStateException e) {

      }
      return object;
    }
  }

  /**
   * Paints the page frame layers and the six static icons. The area rectangle is the full page,
   * borderRect is inset by b and cellRect by b plus s. With w 100, h 120, b 4 and s 6, cellRect is
   * (10,10,90,110) and the cell is 80 by 100.
   */
  private final void buildBitmaps(Resources resources) {
    int leafGreen = resources.getColor(R.color.leaf_green);
    int leafGreenDark = resources.getColor(2131296391);
    frameColor = leafGreen;
    int w = (int) resources.getDimension(R.dimen.page_width);
    int h = (int) resources.getDimension(R.dimen.page_height);
    float b = resources.getDimension(2131362916);
    float s = (int) resources.getDimension(R.dimen.page_shadow_width);

    RectF area = new RectF(0, 0, w, h);
    RectF borderRect = new RectF(b, b, w - b, h - b);
    RectF cellRect = new RectF(b + s, b + s, w - (b + s), h - (b + s));
    Rect blitRect = new Rect(0, 0, w, h);

    cellWidth = (int) cellRect.width();
    cellHeight = (int) cellRect.height();

    frameOne = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    frameTwo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    // Previews start out showing frameOne.
    currentBitmap = frameOne;
    canvas = new Canvas();
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Bitmap currentBitmap;

    final Bitmap baseBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    final Bitmap[] initBitmaps = {frameOne, frameTwo, baseBitmap};
    // frameOne, frameTwo and baseBitmap get the same layers. The white rectangle covers the first
    // leafGreen fill, a leafGreenDark fill is inset by b, and a leafGreen cell is inset by b plus
    // s, leaving a white outer ring and a dark ring around the cell.
    for (int i = 0; i < initBitmaps.length; i++) {
      currentBitmap = initBitmaps[i];

      canvas.setBitmap(currentBitmap);
      canvas.drawColor(leafGreen);

      paint.setColor(Color.WHITE);
      canvas.drawRect(area, paint);

      paint.setColor(leafGreenDark);
      canvas.drawRect(borderRect, paint);

      paint.setColor(leafGreen);
      canvas.drawRect(cellRect, paint);
    }
    // Icon 0 is baseBitmap itself, not a copy, so later drawing on baseBitmap also changes icon 0.
    normalBitmaps.put(0, baseBitmap);

    Bitmap bitmap;

    // Each icon from 1 to 5 starts as a copy of baseBitmap, then gets its own white pattern inside
    // the cell.
    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawBitmap(baseBitmap, null, blitRect, paint);
    float dot = resources.getDimension(R.dimen.blue_page_dot);
    derp(canvas, cellRect, dot, paint);
    normalBitmaps.put(1, bitmap);

    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawBitmap(baseBitmap, null, blitRect, paint);
    float stripes = resources.getDimension(R.dimen.blue_page_stripes);
    blam(canvas, paint, cellRect, stripes);
    normalBitmaps.put(2, bitmap);

    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawBitmap(baseBitmap, null, blitRect, paint);
    float a_height = resources.getDimension(R.dimen.blue_page_arrow_height);
    float a_width = resources.getDimension(R.dimen.blue_page_arrow_width);
    float a_pad = resources.getDimension(R.dimen.blue_page_arrow_padding);

    // Icon 3: the left half of the cell is filled white, then a shape is drawn from the cell
    // center toward the right.
    paint.setColor(Color.WHITE);
    RectF baseArrowRect = new RectF();
    baseArrowRect.left = cellRect.left;
    baseArrowRect.right = baseArrowRect.left + cellRect.width() / 2;
    baseArrowRect.top = cellRect.top;
    baseArrowRect.bottom = cellRect.bottom;
    canvas.drawRect(baseArrowRect, paint);

    Path path = new Path();
    float arrow_x = cellRect.centerX(), arrow_y = cellRect.centerY();

    // The shape is a block a_width wide and a_height tall that starts at the center; its right
    // edge carries a point 2*a_pad/3 wide and a_pad tall, centered vertically.
    path.moveTo(arrow_x, arrow_y - a_height / 2);
    path.lineTo(arrow_x + a_width, arrow_y - a_height / 2);
    path.lineTo(arrow_x + a_width, arrow_y - a_pad / 2);
    path.lineTo(arrow_x + a_width + 2 * a_pad / 3, arrow_y);
    path.lineTo(arrow_x + a_width, arrow_y + a_pad / 2);
    path.lineTo(arrow_x + a_width, arrow_y + a_height / 2);
    path.lineTo(arrow_x, arrow_y + a_height / 2);
    path.close();
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPath(path, paint);
    normalBitmaps.put(3, bitmap);

    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawBitmap(baseBitmap, null, blitRect, paint);
    paint.setColor(Color.WHITE);
    // Icon 4: a rectangle 0.7 of the cell width wide, and two thirds of that tall, sits in the
    // bottom-right corner, and one 0.6 wide sits in the top-left. With an 80-wide cell they are 56
    // by about 37 and 48 by 32.
    RectF r1 = new RectF();
    float scale = cellRect.width() * 0.7f;
    r1.left = cellRect.left + cellRect.width() - scale;
    r1.top = cellRect.top + cellRect.height() - scale / 1.5f;
    r1.right = cellRect.right;
    r1.bottom = cellRect.bottom;
    RectF r2 = new RectF();
    float scale2 = cellRect.width() * 0.6f;
    r2.left = cellRect.left;
    r2.top = cellRect.top;
    r2.right = r2.left + scale2;
    r2.bottom = r2.top + scale2 / 1.5f;
    // Alpha goes back to 255 afterwards because the next icon copies baseBitmap through this paint
    // and would otherwise come out translucent.
    paint.setAlpha((int) (255 * 0.6f));
    canvas.drawRect(r1, paint);
    paint.setAlpha((int) (255 * 0.84f));
    canvas.drawRect(r2, paint);
    paint.setAlpha(255);
    normalBitmaps.put(4, bitmap);
    
    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    canvas.drawBitmap(baseBitmap, null, blitRect, paint);
    float size = resources.getDimension(R.dimen.page_center_icon_size);
    paint.setColor(Color.WHITE);
    paint.setTextSize(size);
    final float[] widths = new float[1];
    // Icon 5 is a question mark centered in the cell: x subtracts half the glyph width, and the
    // baseline is shifted by half of ascent plus descent. With ascent -30 and descent 8, the
    // baseline sits 11 below the center.
    paint.getTextWidths("?", widths);
    Paint.FontMetrics metrics = paint.getFontMetrics();
    canvas.drawText("?", 
        cellRect.centerX() - widths[0]/2,
        cellRect.centerY() - (metrics.ascent + metrics.descent)/2,
        paint
        );
    normalBitmaps.put(5, bitmap);

    // Runs after icons 1 to 5 were copied from baseBitmap, so only icon 0 gets this diagonal from
    // the cell's bottom-left to its top-right, drawn 2*s wide; the two frames are separate bitmaps
    // and stay without it.
    canvas.setBitmap(baseBitmap);
    paint.setColor(Color.WHITE);
    paint.setStrokeWidth(2 * s);
    canvas.drawLine(cellRect.left, cellRect.bottom, cellRect.right, cellRect.top, paint);
  }

  /**
   * Draws white horizontal stripes, each one stripeWidth tall, at every other stripe position
   * starting with the second. With a cell 100 tall and a stripeWidth of 15, stripeCount is 6 and
   * the stripes cover 15–30, 45–60 and 75–90 below the cell top.
   */
  private final static void blam(Canvas canvas, Paint paint, RectF cellRect, float stripeWidth) {
    paint.setColor(Color.WHITE);
    int stripeCount = (int) (cellRect.height()/stripeWidth);
    for (int i = 1; i < stripeCount; i += 2) {
      RectF stripeRect = new RectF();
      stripeRect.left = cellRect.left;
      stripeRect.top = cellRect.top + i*stripeWidth;
      stripeRect.right = cellRect.right;
      stripeRect.bottom = stripeRect.top + stripeWidth;
      if (stripeRect.bottom > cellRect.bottom) {
        stripeRect.bottom = cellRect.bottom;
      }
      canvas.drawRect(stripeRect, paint);
    }
  }

  /**
   * Draws three white circles of radius dot, centered dot apart across the cell center and more
   * opaque from right to left (alpha 30, 114, 214). It then restores full alpha so later copies
   * drawn through the paint stay opaque.
   */
  private final static void derp(Canvas canvas, RectF cellRect, float dot, Paint paint) {
    paint.setColor(Color.WHITE);
    float cx = cellRect.centerX(), cy = cellRect.centerY();
    paint.setAlpha((int) (255 * 0.12f));
    canvas.drawCircle(cx + dot, cy, dot, paint);
    paint.setAlpha((int) (255 * 0.448f));
    canvas.drawCircle(cx, cy, dot, paint);
    paint.setAlpha((int) (255 * 0.84f));
    canvas.drawCircle(cx - dot, cy, dot, paint);
    paint.setAlpha(255);
  }

  /**
   * Sums the per-character widths from getTextWidths, one entry per char.
   */
  private static float measureText(Paint paint, String text) {
    final float[] widths = new float[text.length()];
    paint.getTextWidths(text, widths);
    float textWidth = 0;
    for (int w = 0; w < widths.length; w++) {
      textWidth += widths[w];
    }
    return textWidth;
  }

  /**
   * Indexes with no entry get null from the maps. Every animated index shares currentBitmap, so
   * only one preview animates at a time.
   */
  @Override
  public final Bitmap getBitmap(int index, PageType type) {
    Bitmap retval = null;
    switch (type) {
      case TEXT:
        retval = textBitmaps.get(index);
        break;
      case NORMAL:
        retval = normalBitmaps.get(index);
        break;
      case TRANSITIONANIM: {
        if (index < 2) {
          // the first two effects keep their static icon
          retval = normalBitmaps.get(index);
        } else {
          // frame produced by the transition loop
          retval = currentBitmap;
        }
      }
      break;
      default:
        retval = currentBitmap;
        break;
    }
    return retval;
  }

  /**
   * Sets the stop flag, then blocks until the loop has exited and run its cleanup, which can
   * include a pending 300 ms pause. The flag is cleared only after get returns, so the old loop
   * cannot miss it; left set, it would make the next task exit on its first check.
   */
  public final void stopTransition() {
    if (this.transitionTask != null) {
      this.stopRequested = true;
      this.transitionTask.get();
      this.stopRequested = false;
      this.transitionTask = null;
    }
  }

  public final void setEffect(int effectType) {
    // currentIndex is set before the old loop is stopped, so that loop's cleanup already restores
    // the new effect's icon.
    currentIndex = effectType;

    // only the animated effects run the transition loop
    boolean execute = true;

    // Values outside 0 to 5 run nothing and leave EffectConfig.currentEffect unchanged.
    switch (effectType) {
      default:
        execute = false;
        break;

      case 0:
        execute = false;
        EffectConfig.currentEffect = 0;
        break;

      case 1:
        execute = false;
        EffectConfig.currentEffect = 1;
        break;

      case 2:
        EffectConfig.currentEffect = 2;
        break;

      case 3:
        EffectConfig.currentEffect = 3;
        break;

      case 4:
        EffectConfig.currentEffect = 4;
        break;

      case 5:
        EffectConfig.currentEffect = 5;
        break;
    }

    this.effectPending = true;
    // Each new effect starts with colorOne in front.
    this.flipCount = 0;

    this.stopTransition();

    if (execute) {
      // Shows the static icon until the worker paints its first frame, which comes after the 300
      // ms pause.
      this.currentBitmap = normalBitmaps.get(currentIndex);
      this.transitionTask = new TransitionTask(this);
      executor.execute(transitionTask);
    }
  }
}
