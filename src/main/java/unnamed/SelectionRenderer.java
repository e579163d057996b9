/*
 * Draws the axis titles for the four combinations of orientation and axis kind, in a fixed order.
 * For each one, the label layout's side decides whether a title is drawn. If it is, the single
 * inner LabelRenderer is loaded with the axis scale, that slot's placed rectangle and the side,
 * and then draws the title text centred along the plot area. Because one LabelRenderer is reused,
 * its fields must be set right before each draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

public final class SelectionRenderer extends BaseRenderer {
    private LabelRenderer labelRenderer = new LabelRenderer();

    private void drawHighlight(Orientation orientation, AxisKind axisKind, ChartRenderContext context, Canvas canvas, Paint paint) {
        LabelLayoutManager layout = context.getLabelLayout();
        LabelLayoutManager.LabelSide side = layout.getSide(orientation, axisKind);
        // A side of none means no place was laid out for this title, so nothing is drawn.
        if (side != LabelLayoutManager.LabelSide.none) {

            AxisScale series = context.chartData.getAxis(axisKind, orientation);
            // This is the layout's own array entry rather than a copy, so offsetTo in layoutLabel
            // moves the stored placement itself.
            Rect bounds = layout.placed[LabelLayoutManager.slotIndex(orientation, axisKind)];
            labelRenderer.series = series;
            labelRenderer.bounds = bounds;
            labelRenderer.position = side;
            labelRenderer.draw(canvas, paint, context);
        }
    }

    @Override
    protected final void draw(Canvas canvas, Paint paint, ChartRenderContext context) {
        drawHighlight(Orientation.PRIMARY, AxisKind.PRIMARY, context, canvas, paint);
        drawHighlight(Orientation.PRIMARY, AxisKind.SECONDARY, context, canvas, paint);
        drawHighlight(Orientation.SECONDARY, AxisKind.PRIMARY, context, canvas, paint);
        drawHighlight(Orientation.SECONDARY, AxisKind.SECONDARY, context, canvas, paint);
    }

    /**
     * Its fields are package-visible and set by drawHighlight before each draw, holding the state
     * of the title being drawn.
     */
    final class LabelRenderer extends BaseLabelRenderer {
        AxisScale series;
        Rect bounds;
        LabelLayoutManager.LabelSide position;

        private LabelRenderer() {
        }

        @Override
        protected final Rect layoutLabel(ChartRenderContext context) {

            Rect bounds = this.bounds;
            // centre the label along the plot area when labels are enabled
            switch (series.getLabels().isEnabled() ? position : LabelLayoutManager.LabelSide.none) {
                case left:
                case right:
                    Rect plotArea = context.plotArea;
                    if (bounds.height() < plotArea.height()) {
                        bounds.offsetTo(bounds.left, plotArea.top + (plotArea.height() - bounds.height()) / 2);
                    } else {
                        bounds.offsetTo(bounds.left, plotArea.top);
                    }
                    break;
                case top:
                case bottom:
                    plotArea = context.plotArea;
                    if (bounds.width() < plotArea.width()) {
                        bounds.offsetTo(plotArea.left + (plotArea.width() - bounds.width()) / 2, bounds.top);
                    } else {
                        bounds.offsetTo(plotArea.left, bounds.top);
                    }
                    break;
            }
            return this.bounds;
        }

        @Override
        protected final TextStyle getLabelFont(ChartData data) {
            return series.getLabels().getLabelFont();
        }

        @Override
        protected final TextStyle getValueFont(ChartData data) {
            return series.getLabels().getValueFont();
        }

        @Override
        protected final void draw(Canvas canvas, Paint paint, ChartRenderContext context) {


            // Without a label nothing is drawn, and layoutLabel is not called, so the placed
            // rectangle is not moved.
            if (series.hasLabel()) {

                AxisLabels labels = series.getLabels();

                // One shared LabelText is overwritten by set, so its contents hold only until the
                // next set call.
                TextRenderer.LabelText label = TextRenderer.sharedLabel;
                String text = labels.getTitle();
                if (text == null) {
                    text = ChartTypeChecks.defaultText(labels);
                }
                label.set(text, labels.getFontSize(), Layout.Alignment.ALIGN_CENTER, labels.getRotation(), labels.getMargin());
                TextRenderer.draw(canvas, layoutLabel(context), label, false, false);
            }
        }


    }
}
