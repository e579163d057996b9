package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the axis background once per orientation, choosing the renderer from an item type.
 */
public final class CompositeSeriesRenderer extends BaseRenderer {
    /**
     * The index order is fixed: 0 radar, 1 grid lines, 2 empty.
     */
    private AxisBackgroundRenderer[] renderers = new AxisBackgroundRenderer[3];

    public CompositeSeriesRenderer() {
        renderers[0] = new RadarRenderer();
        renderers[1] = new GridLineRenderer();
        renderers[2] = new EmptySeriesRenderer();
    }

    @Override
    protected final void draw(Canvas canvas, Paint paint, ChartRenderContext context) {
        ChartData data = context.chartData;

        DataTable table = data.getItems();
        int itemCount = table.getCount();
        AxisPair axes = data.getAxes();
        boolean firstPrimary = false;
        boolean firstSecondary = false;
        // draw the background of each axis block once, using its first item's type
        for (int i = 0; i < itemCount; i++) {

            DataItem item = data.getItem(i);
            ItemType type = item.getItemType();

            Orientation orientation = item.getOrientation();
            // Hidden and spacer items are skipped here, so the next item of that orientation
            // decides the block's renderer; an area or pie item gets the empty one.
            boolean cutoff = type == ItemType.HIDDEN || type == ItemType.SPACER;
            if (!cutoff) {
                boolean isPrimary = orientation == Orientation.PRIMARY;
                // The two flags allow at most one background draw per orientation.
                if (isPrimary && !firstPrimary || !isPrimary && !firstSecondary) {
                    firstPrimary = firstPrimary || isPrimary;
                    firstSecondary = firstSecondary || !isPrimary;

                    AxisGroup block = isPrimary ? axes.getPrimary() : axes.getSecondary();
                    AxisBackgroundRenderer renderer;
                    if (type == ItemType.RADAR) {
                        renderer = renderers[0];
                    } else if (type == ItemType.AREA || type == ItemType.PIE) {
                        renderer = renderers[2];
                    } else {
                        renderer = renderers[1];
                    }
                    renderer.draw(canvas, paint, context, block);
                }
            }

        }
    }
}
