/*
 * Draws ChartData through ChartRenderContext into bitmaps and checks the layout and pixels against
 * the positions that Geometry reports. Each test reads primaryGeometry() and plotArea only after
 * layout() or draw() has run on the context, since those calls fill them. draw() first paints the
 * bitmap light grey, so the white pixels the tests expect come from the chart's plot background.
 * Bar positions are recomputed from unitSize and categoryPos with the same split into bar widths
 * and gaps, and radar positions from the plot's centre and half its shorter side. BLUE and ORANGE
 * are the fill colours the first and second series are expected to get.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * NATIVE graphics mode makes Canvas draw real pixels, which every getPixel check depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRenderTest {
    private static final int BLUE = 0xFF4472C4;
    private static final int ORANGE = 0xFFED7D31;

    private static ChartData barChart() {
        ChartData data = new ChartData();
        data.setCategories(new String[]{"North", "South", "East", "West"});
        data.addSeries("2024", ChartType.CLUSTERED, Orientation.PRIMARY, new double[]{12, 30, 18, 25});
        data.addSeries("2025", ChartType.CLUSTERED, Orientation.PRIMARY, new double[]{15, 22, 27, 9});
        return data;
    }

    private static ChartData radarChart() {
        ChartData data = new ChartData();
        data.setCategories(new String[]{"Speed", "Power", "Range", "Cost", "Comfort"});
        data.addSeries("A", ChartType.RADAR, Orientation.PRIMARY, new double[]{4, 3, 5, 2, 4});
        return data;
    }

    /**
     * The light grey background lets pixels the chart never touches differ from the white it
     * paints.
     */
    private static Bitmap draw(ChartRenderContext ctx, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.LTGRAY);
        ctx.draw(c, new Rect(0, 0, w, h));
        return b;
    }

    /**
     * Equal RGB channels below 0xF0 count as grey, so gridlines, axis lines and the LTGRAY
     * background pass, while white (0xFF) and the coloured series fail.
     */
    private static boolean isGrey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel) && Color.red(pixel) < 0xF0;
    }

    /** A grey pixel within 2 px of (x, y): a thin line drawn there. */
    private static boolean lineNear(Bitmap b, int x, int y) {
        // Scans a 5 × 5 window, so x and y must be at least 2 px inside the bitmap or getPixel
        // throws.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (isGrey(b.getPixel(x + dx, y + dy))) return true;
            }
        }
        return false;
    }

    /** The bar of series item at category i, halfway up: where the layout says it is. */
    private static int barMiddle(Bitmap b, Geometry g, int item, int n, int i, double value) {
        // Each category slot of unitSize holds n bars plus 1.5 bar widths of gap: with n = 2 a bar
        // is unitSize / 3.5 wide. The first bar starts 0.75 widths into the slot, and the extra
        // 0.5 centres x on bar `item`. categoryPos(i - 0.5) is the left edge of slot i.
        float width = g.unitSize / (n + 1.5f);
        float x = g.categoryPos(i - 0.5) + width * (0.75f + item + 0.5f);
        // value / 2 lands halfway up a bar that starts at 0; the casts truncate the floats to
        // whole pixels.
        return b.getPixel((int) x, (int) g.valuePos(value / 2));
    }

    @Test
    public void laysOutPlotAxesAndTitles() {
        ChartData data = barChart();
        // Puts a title on the value axis of the primary group; it is expected to sit left of the
        // value labels.
        data.getAxes().getPrimary().getAxis(AxisKind.SECONDARY).setTitle("Sales");
        ChartRenderContext ctx = new ChartRenderContext(data);
        ctx.layout(400, 300);
        Geometry g = ctx.primaryGeometry();
        Rect plot = ctx.plotArea;
        // value labels to the left, category labels below, the title left of both
        assertEquals(Arrays.asList("0", "5", "10", "15", "20", "25", "30"), g.primaryLabel.lines);
        // Category labels follow the category order of barChart().
        assertEquals(Arrays.asList("North", "South", "East", "West"), g.secondaryLabel.lines);
        // The label strips sit flush against the plot: value labels end at its left edge and
        // category labels start at its bottom edge.
        assertEquals(plot.left, g.primaryLabel.bounds.right);
        assertEquals(plot.bottom, g.secondaryLabel.bounds.top);
        Rect title = ctx.getLabelLayout().placed[LabelLayoutManager.slotIndex(Orientation.PRIMARY, AxisKind.SECONDARY)];
        assertTrue(title.right < g.primaryLabel.bounds.left);
        // Four categories share the plot width, so each slot is a quarter of it.
        assertEquals(plot.width() / 4f, g.unitSize, 0.01f);
        // The value scale runs from 0 at the plot bottom to 30, the top tick, at the plot top,
        // within half a pixel.
        assertEquals(plot.bottom, g.valuePos(0), 0.5f);
        assertEquals(plot.top, g.valuePos(30), 0.5f);
    }

    @Test
    public void radarPlotIsSquaredInsideItsRadialLabels() {
        ChartRenderContext ctx = new ChartRenderContext(radarChart());
        ctx.layout(400, 300);
        // radialPadding holds the category texts and the box each one is placed in around the web.
        Geometry.RadialLabelState labels = ctx.primaryGeometry().radialPadding;
        assertEquals(Arrays.asList("Speed", "Power", "Range", "Cost", "Comfort"), labels.labels);
        // Every label box has to stay inside the full 400 × 300 area, with the box printed on
        // failure.
        for (Rect box : labels.boxes) {
            assertTrue(box.toString(), new Rect(0, 0, 400, 300).contains(box));
        }
        // the first label sits centred above twelve o'clock
        assertEquals(ctx.plotArea.centerX(), labels.boxes.get(0).centerX(), 1);
        // The first label box lies wholly above the plot area.
        assertTrue(labels.boxes.get(0).bottom <= ctx.plotArea.top);
    }

    @Test
    public void drawsGridlinesSeriesAndAxes() {
        ChartRenderContext ctx = new ChartRenderContext(barChart());
        Bitmap b = draw(ctx, 400, 300);
        Geometry g = ctx.primaryGeometry();
        // Series 0 at category 1 (South, 30) and series 1 at category 2 (East, 27): each pixel
        // must take that series' colour.
        assertEquals(BLUE, barMiddle(b, g, 0, 2, 1, 30));
        assertEquals(ORANGE, barMiddle(b, g, 1, 2, 2, 27));
        // the gridline at 20 crosses the gap between two categories
        int gap = (int) g.categoryPos(1.5);
        assertTrue(isGrey(b.getPixel(gap, (int) g.valuePos(20))));
        // Three pixels above the gridline lies bare plot background.
        assertEquals(Color.WHITE, b.getPixel(gap, (int) g.valuePos(20) - 3));
        // the category axis line
        assertTrue(isGrey(b.getPixel(gap, (int) g.getOffset(true))));
    }

    @Test
    public void drawsRadarWebSpokesAndSeries() {
        ChartRenderContext ctx = new ChartRenderContext(radarChart());
        Bitmap b = draw(ctx, 400, 300);
        Rect plot = ctx.plotArea;
        // The radar radius is half the shorter side of the plot; values are placed as fractions of
        // it, out of 5.
        float r = Math.min(plot.width(), plot.height()) / 2f;
        int cx = plot.centerX();
        // on the north spoke: the web ring at 3 of 5, the series point at 4
        int ring = (int) (plot.exactCenterY() - r * 3 / 5);
        // The window spans x from cx + 4 to cx + 8, to the side of the north spoke, and y from
        // ring + 2 to ring + 6.
        assertTrue(lineNear(b, cx + 6, ring + 4));
        // Six pixels above the ring and beside the spoke is white plot background.
        assertEquals(Color.WHITE, b.getPixel(cx + 6, ring - 6));
        // The point for the first value, 4, lies 4/5 of the radius above the centre; Math.round is
        // used here instead of truncation.
        assertEquals(BLUE, b.getPixel(cx, Math.round(plot.exactCenterY() - r * 4 / 5)));
        // the spoke to Range (the third of five) runs down and to the right
        double rad = Math.PI * 2 * 2 / 5;
        // Halfway along the spoke at 2 · 2π / 5, that is 144° clockwise from north: x = cx + r/2 ·
        // sin and y = centre − r/2 · cos. cos 144° is negative, so y moves down.
        assertTrue(lineNear(b, (int) (cx + r / 2 * Math.sin(rad)), (int) (plot.exactCenterY() - r / 2 * Math.cos(rad))));
    }

    @Test
    public void areaFirstInItsGroupGetsNoGridBehindIt() {
        ChartData data = new ChartData();
        data.setCategories(new String[]{"North", "South", "East", "West"});
        // The AREA series is added before the bar series, so it is first in the primary group.
        data.addSeries("Share", ChartType.AREA, Orientation.PRIMARY, new double[]{5, 6, 4, 7});
        data.addSeries("2024", ChartType.CLUSTERED, Orientation.PRIMARY, new double[]{12, 30, 18, 25});
        ChartRenderContext ctx = new ChartRenderContext(data);
        Bitmap b = draw(ctx, 400, 300);
        Geometry g = ctx.primaryGeometry();
        // no gridline at 20 between the bars of South and East
        assertEquals(Color.WHITE, b.getPixel((int) g.categoryPos(1.5), (int) g.valuePos(20)));
    }

    @Test
    public void redrawsWithNewCellValues() {
        ChartData data = barChart();
        ChartRenderContext ctx = new ChartRenderContext(data);
        Bitmap before = draw(ctx, 400, 300);
        Geometry g = ctx.primaryGeometry();
        // The centre of series 0's bar in slot 0: with two series a bar is unitSize / 3.5 wide,
        // and 0.75 + 0.5 widths reach its middle.
        int x = (int) (g.categoryPos(-0.5) + g.unitSize / 3.5f * 1.25f);
        // Value 21 lies above the old first value of 12, so before the change this pixel is
        // background.
        int y = (int) g.valuePos(21);
        assertEquals(Color.WHITE, before.getPixel(x, y));
        // Only the first value changes, to 28, and the largest value is still 30, so x and y from
        // the earlier geometry still point at 21. The same context draws again without being
        // rebuilt.
        data.setValues(0, new double[]{28, 30, 18, 25});
        Bitmap after = draw(ctx, 400, 300);
        assertEquals(BLUE, after.getPixel(x, y));
    }
}
