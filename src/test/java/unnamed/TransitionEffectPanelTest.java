/*
 * Exercises TransitionEffectPanel on its own. setUp builds it with the default typeface, measures
 * it unconstrained and lays it out at its measured size, and tearDown stops any preview so that
 * none outlives its test. Tests tap or pick an effect tile and read the selection from getPages()
 * and the static EffectConfig.currentEffect. They also inspect the panel's TransitionBitmapSource,
 * which hands out either a tile's still bitmap from normalBitmaps or one of the two preview
 * frames, frameOne and frameTwo.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitionEffectPanelTest {
  private TransitionEffectPanel panel;

  @Before
  public void setUp() {
    panel = new TransitionEffectPanel(RuntimeEnvironment.getApplication(), Typeface.DEFAULT);
    // UNSPECIFIED specs let the panel choose its own size; the layout then gives each tile bounds
    // that the taps and pixel reads use.
    panel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
  }

  @After
  public void tearDown() {
    panel.stopPreview();
  }

  private Bitmap drawPanel() {
    Bitmap b = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
    panel.draw(new Canvas(b));
    return b;
  }

  private int color(int id) {
    // Colours are read from the panel's resources so that border checks compare against the same
    // values it draws with.
    return panel.getResources().getColor(id);
  }

  private Rect bounds(int i) {
    return panel.getPages().getPage(i).getBounds();
  }

  /** Waits until the preview shows an animation frame in place of the tile's still icon. */
  private Bitmap awaitFrame(int effect) throws InterruptedException {
    TransitionBitmapSource source = panel.getBitmapSource();
    for (int i = 0; i < 200; i++) {
      Bitmap b = source.getBitmap(effect, PageType.TRANSITIONANIM);
      // Reference equality with frameOne or frameTwo tells a preview frame from the tile's still
      // icon. Polling up to 200 times at 20 ms allows about 4 s for the preview to start.
      if (b == source.frameOne || b == source.frameTwo) {
        return b;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("no preview frame");
  }

  @Test
  public void tappingATileSelectsItAloneAndPlaysItsPreviewUntilStopped() throws Exception {
    Rect r = bounds(3);
    long t = SystemClock.uptimeMillis();
    panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
    // Down and up at the centre of tile 3 with the same timestamp make a plain tap.
    panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));

    assertSame(panel.getPages().getPage(3), panel.getPages().getSelectedPage());
    for (int i = 0; i < TransitionEffectPanel.EFFECT_COUNT; i++) {
      // Exactly one tile, number 3, reports itself selected.
      assertEquals(i == 3, panel.getPages().getPage(i).selected);
    }
    assertEquals(3, EffectConfig.currentEffect);

    // the preview frames show the animation's red and orange in the middle of the tile
    awaitFrame(3);
    Bitmap shot = drawPanel();
    int mid = shot.getPixel(r.centerX(), r.centerY());
    // In an ARGB int the low byte is blue and bits 16..23 are red, so the check asks for little
    // blue and much red at the tile's centre.
    assertTrue(Integer.toHexString(mid), (mid & 0xff) < 0x40 && ((mid >> 16) & 0xff) > 0xc0);
    // the selected tile's border is drawn in the selected colour, the others in the normal one
    assertEquals(color(R.color.leaf_green_light), shot.getPixel(r.left - 1, r.centerY()));
    assertEquals(color(R.color.leaf_green_dark), shot.getPixel(bounds(0).left - 1, bounds(0).centerY()));

    // successive frames change as the effect plays
    TransitionBitmapSource source = panel.getBitmapSource();
    int[] first = new int[1];
    // Coordinates are relative to the frame bitmap, sampling a point 20 px left of and 10 px above
    // its centre. The loop then allows up to 100 × 20 ms for that pixel to change.
    source.getBitmap(3, PageType.TRANSITIONANIM).getPixels(first, 0, 1, r.width() / 2 - 20, r.height() / 2 - 10, 1, 1);
    boolean changed = false;
    for (int i = 0; i < 100 && !changed; i++) {
      Thread.sleep(20);
      int[] now = new int[1];
      source.getBitmap(3, PageType.TRANSITIONANIM).getPixels(now, 0, 1, r.width() / 2 - 20, r.height() / 2 - 10, 1, 1);
      changed = now[0] != first[0];
    }
    assertTrue(changed);

    panel.stopPreview();
    // Once the preview stops, tile 3 returns to its still bitmap.
    assertSame(source.normalBitmaps.get(3), source.getBitmap(3, PageType.TRANSITIONANIM));
  }

  @Test
  public void eachAnimatedEffectPlaysAndStillEffectsShowTheirIcon() throws Exception {
    TransitionBitmapSource source = panel.getBitmapSource();
    for (int effect = 2; effect <= 5; effect++) {
      panel.pickEffect(effect);
      Bitmap frame = awaitFrame(effect);
      // Effects 2 through 5 each produce a frame that differs from their still icon.
      assertNotEquals(source.normalBitmaps.get(effect), frame);
    }
    panel.pickEffect(1);
    assertEquals(1, EffectConfig.currentEffect);
    // Effect 1 becomes the current effect and the selected tile, but it keeps returning its still
    // bitmap because it has no animation.
    assertSame(source.normalBitmaps.get(1), source.getBitmap(1, PageType.TRANSITIONANIM));
    assertSame(panel.getPages().getPage(1), panel.getPages().getSelectedPage());
  }

  @Test
  public void onlyTheLastHiddenTileIsLeftOut() {
    panel.hideEffect(1);
    panel.hideEffect(4);
    // A second hideEffect replaces the first, so tile 1 becomes visible again while tile 4 stays
    // hidden.
    assertTrue(panel.getPages().getPage(1).isVisible);
    assertFalse(panel.getPages().getPage(4).isVisible);

    Bitmap shot = drawPanel();
    // The hidden tile's centre is left fully transparent (0), while the visible tile 1 draws
    // something there.
    assertEquals(0, shot.getPixel(bounds(4).centerX(), bounds(4).centerY()));
    assertNotEquals(0, shot.getPixel(bounds(1).centerX(), bounds(1).centerY()));
    // a tap on the hidden tile picks nothing
    Rect r = bounds(4);
    long t = SystemClock.uptimeMillis();
    panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
    panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    // setUp selects no tile, so a null result shows that the tap on the hidden tile picked
    // nothing.
    assertEquals(null, panel.getPages().getSelectedPage());
  }
}
