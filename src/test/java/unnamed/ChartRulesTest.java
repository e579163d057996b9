/*
 * Checks the rules ChartRenderContext applies when it fills Geometry: choosing and thinning the
 * tick step, formatting tick labels, turning and shortening category labels, sharing a scale when
 * a secondary value axis is hidden, and splitting series between two filtered renderers. laidOut()
 * only calls layout(), so most tests read Geometry without drawing anything. The last test draws
 * each renderer into its own blank bitmap, where pixels a renderer leaves untouched read as 0.
 * Expected numbers come from small hand-picked value sets, so each assertion can be checked by
 * hand.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRulesTest {
    /**
     * layout(w, h) fills primaryGeometry() and secondaryGeometry(), which the tests then read.
     */
    private static ChartRenderContext laidOut(ChartData data, int w, int h) {
        ChartRenderContext ctx = new ChartRenderContext(data);
        ctx.layout(w, h);
        return ctx;
    }

    /**
     * One clustered series named "s" in the primary group; each caller passes one value per
     * category.
     */
    private static ChartData columns(String[] categories, double... values) {
        ChartData data = new ChartData();
        data.setCategories(categories);
        data.addSeries("s", ChartType.CLUSTERED, Orientation.PRIMARY, values);
        return data;
    }

    @Test
    public void ticksStepRoundAndDoubleWhenCrowded() {
        String[] cats = {"a", "b", "c", "d"};
        // Values from 12 to 30 at 300 px tall give steps of 5 from 0 to 30.
        Geometry tall = laidOut(columns(cats, 12, 30, 18, 25), 400, 300).primaryGeometry();
        assertEquals(Arrays.asList("0", "5", "10", "15", "20", "25", "30"), tall.primaryLabel.lines);
        // 50 px have no room for seven label lines: every second step is labelled
        Geometry low = laidOut(columns(cats, 12, 30, 18, 25), 400, 90).primaryGeometry();
        // A scale of 2 means every second tick is labelled, which leaves 0, 10, 20 and 30.
        assertEquals(2f, low.primaryLabel.scale, 0f);
        assertEquals(Arrays.asList("0", "10", "20", "30"), low.primaryLabel.lines);
        // a range across zero
        Geometry mixed = laidOut(columns(cats, 3, -2, 5, 9), 400, 300).primaryGeometry();
        // The range −2 to 9 gives a step of 2 from −2 to 10, and 0 is one of the labels.
        assertEquals(Arrays.asList("-2", "0", "2", "4", "6", "8", "10"), mixed.primaryLabel.lines);
    }

    @Test
    public void tickLabelsTakeTheFormatOrGeneralWithoutFloatNoise() {
        String[] cats = {"a", "b", "c"};
        // Steps of 0.1 from 0 to 0.7 print as "0.3" and not "0.30000000000000004", which adding
        // 0.1 three times in double arithmetic produces.
        Geometry general = laidOut(columns(cats, 0.3, 0.7, 0.5), 400, 300).primaryGeometry();
        assertEquals(Arrays.asList("0", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7"), general.primaryLabel.lines);
        ChartData data = columns(cats, 1200, 3400, 2500);
        // The #,##0.0 format gives one decimal and a thousands comma; the top label, 3,500.0, lies
        // above the largest value, 3400.
        data.getAxes().getPrimary().getAxis(AxisKind.SECONDARY).setFormat("#,##0.0");
        Geometry formatted = laidOut(data, 400, 300).primaryGeometry();
        assertEquals("0.0", formatted.primaryLabel.lines.get(0));
        assertEquals("3,500.0", formatted.primaryLabel.lines.get(formatted.primaryLabel.lines.size() - 1));
    }

    @Test
    public void categoryLabelsTurnWhenTheyDoNotFit() {
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August"};
        double[] v = {3, 5, 2, 4, 7, 8, 3, 1};
        // At 900 px the eight month names fit flat.
        Geometry wide = laidOut(columns(months, v), 900, 300).primaryGeometry();
        assertEquals(0f, wide.secondaryLabel.rotation, 0f);
        // At 300 px they are turned 45° and kept whole.
        Geometry medium = laidOut(columns(months, v), 300, 300).primaryGeometry();
        assertEquals(45f, medium.secondaryLabel.rotation, 0f);
        assertEquals(Arrays.asList(months), medium.secondaryLabel.lines);
        // slots narrower than a line and a half: upright, shortened with an ellipsis
        String[] longNames = new String[8];
        // Each name is 29 characters, far wider than the slot that 150 px across eight categories
        // leaves.
        for (int i = 0; i < 8; i++) longNames[i] = "Quarterly revenue of region " + i;
        Geometry narrow = laidOut(columns(longNames, v), 150, 200).primaryGeometry();
        assertEquals(90f, narrow.secondaryLabel.rotation, 0f);
        // The label itself is the failure message, so a wrong shortening shows in the report.
        assertTrue(narrow.secondaryLabel.lines.get(0), narrow.secondaryLabel.lines.get(0).endsWith("..."));
    }

    @Test
    public void hiddenSecondaryValueAxisSharesTheUnionScale() {
        ChartData data = new ChartData();
        data.setCategories(new String[]{"a", "b", "c"});
        // The primary series spans 10 to 50 and the secondary spans −5 to 80.
        data.addSeries("p", ChartType.CLUSTERED, Orientation.PRIMARY, new double[]{10, 50, 30});
        data.addSeries("s", ChartType.LINE, Orientation.SECONDARY, new double[]{-5, 80, 20});
        // With both value axes visible, each group keeps its own scale: primary 0 to 50, secondary
        // from −20 in steps of 20.
        ChartRenderContext own = laidOut(data, 400, 300);
        assertEquals(50, own.primaryGeometry().rangeMax, 0);
        assertEquals(0, own.primaryGeometry().rangeMin, 0);
        assertEquals(-20, own.secondaryGeometry().rangeMin, 0);
        assertEquals(20, own.secondaryGeometry().majorStep, 0);
        // Hiding the secondary value axis makes both groups use one scale over the union −5 to 80,
        // which is −20 to 80 in steps of 20.
        data.getAxes().getSecondary().getAxis(AxisKind.SECONDARY).setHidden(true);
        ChartRenderContext merged = laidOut(data, 400, 300);
        for (Geometry g : new Geometry[]{merged.primaryGeometry(), merged.secondaryGeometry()}) {
            assertEquals(-20, g.rangeMin, 0);
            assertEquals(80, g.rangeMax, 0);
            assertEquals(20, g.majorStep, 0);
        }
        // both lay their values out on the same pixels
        assertEquals(merged.primaryGeometry().valuePos(40), merged.secondaryGeometry().valuePos(40), 0.5f);
    }

    @Test
    public void seriesSplitBetweenTheTwoPasses() {
        ChartData data = new ChartData();
        data.setCategories(new String[]{"a", "b"});
        // A clustered bar of value 1 and a stock series of value 4 in the same group.
        data.addSeries("bar", ChartType.CLUSTERED, Orientation.PRIMARY, new double[]{1, 1});
        data.addSeries("low", ChartType.STOCK, Orientation.PRIMARY, new double[]{4, 4});
        ChartRenderContext ctx = laidOut(data, 400, 300);
        Geometry g = ctx.primaryGeometry();
        // With one bar series a bar is unitSize / 2.5 wide, and 0.75 + 0.5 widths into slot 0 is
        // its middle.
        int barX = (int) (g.categoryPos(-0.5) + g.unitSize / 2.5f * 1.25f);
        int barY = (int) g.valuePos(0.5);
        // categoryPos(1) is the centre of category b; the stock tick is sampled a twelfth of a
        // slot to its right, at value 4.
        int tickX = (int) (g.categoryPos(1) + g.unitSize / 12);
        int tickY = (int) g.valuePos(4);
        Bitmap first = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Each renderer draws only its share of the series, so the exclude pass paints the bar and
        // leaves the tick pixel at 0, and the include pass does the opposite.
        new ExcludeFilterRenderer().draw(new Canvas(first), new Paint(), ctx);
        Bitmap second = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new IncludeFilterRenderer().draw(new Canvas(second), new Paint(), ctx);
        assertEquals(0xFF4472C4, first.getPixel(barX, barY));
        assertEquals(0, first.getPixel(tickX, tickY));
        assertEquals(0, second.getPixel(barX, barY));
        int tick = second.getPixel(tickX, tickY);
        // The stock tick is visible and mostly red, with little blue.
        assertTrue(Color.alpha(tick) > 0 && Color.red(tick) > 0xE0 && Color.blue(tick) < 0x40);
        // isIncluded matches the filter's item type against a series' chart type: RADAR matches
        // RADAR but not STACKED.
        assertTrue(FilteredSeriesRenderer.isIncluded(ItemType.RADAR, ChartType.RADAR));
        assertNotEquals(true, FilteredSeriesRenderer.isIncluded(ItemType.RADAR, ChartType.STACKED));
    }
}
