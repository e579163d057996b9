/*
 * Reserves room for axis titles along the chart edges. layoutChart clears every side and box in
 * the context's LabelLayoutManager. Then, for each item that is not a spacer, hidden or blank, it
 * chooses a side for the secondary and then the primary axis title and measures the title;
 * finishLayout runs last. onSeriesLayout later turns each measured box into a rectangle on its
 * side, stores it in the manager's placed array, and shrinks the inset rectangle so that following
 * layout keeps clear of it.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

public final class EdgeLabelLayout extends ChartRendererBase {
    /**
     * Fills the shared TextRenderer.sharedLabel, so each call overwrites the previous text.
     * Measures it within a box whose limits depend on the side and adds 2dp of padding.
     */
    private TextBounds createLabelLayout(AxisLabels labelSpec, LabelLayoutManager.LabelSide side, Rect rect) {
        TextRenderer.LabelText label = TextRenderer.sharedLabel;
        String text = labelSpec.getTitle();

        // A missing title falls back to the default text from ChartTypeChecks.
        if (text == null)
            text = ChartTypeChecks.defaultText(labelSpec);

        label.set(text, labelSpec.getFontSize(), Layout.Alignment.ALIGN_CENTER, labelSpec.getRotation(), labelSpec.getMargin());
        // Titles on the left or right may use 5/6 of the width and 3/4 of the height, others 3/4
        // of the width and 1/5 of the height; integer math truncates, so a width of 100 gives 83.
        float w = side == LabelLayoutManager.LabelSide.left || side == LabelLayoutManager.LabelSide.right
                    ? rect.width() * 5 / 6 : rect.width() * 3 / 4;
        float h = side == LabelLayoutManager.LabelSide.left || side == LabelLayoutManager.LabelSide.right
                    ? rect.height() * 3 / 4 : rect.height() / 5;

        TextBounds bounds = TextRenderer.measure((int)w, (int)h, label);
        final float extra = DisplayMetricsUtil.dpToPx(2);
        bounds.width += extra;
        bounds.height += extra;
        return bounds;
    }

    /**
     * Shrinks rect from the given side by the label size plus a fixed 8 pixel margin: for a left
     * label 40 wide, a left edge of 0 moves to 48. Any other side value leaves rect unchanged.
     */
    private static void insetRect(LabelLayoutManager.LabelSide side, int width, int height, Rect rect) {
        final float m = 8f; // Margin
        switch (side) {
            case left:
                rect.left += width + m;
                break;
            case right:
                rect.right -= width + m;
                break;
            case top:
                rect.top += height + m;
                break;
            case bottom:
                rect.bottom -= height + m;
                break;
            default:
                break;
        }
    }

    @Override
    protected final void layoutChart(ChartRenderContext context, Rect rect, Paint paint) {
        ChartData data = context.chartData;
        DataTable items = data.getItems();
        AxisPair sp = data.getAxes();
        LabelLayoutManager layout = context.getLabelLayout();

        // Clearing first means axes without titles in this pass leave no side or box from an
        // earlier layout.
        for (int i = 0; i < layout.sides.length; i++)
            layout.sides[i] = LabelLayoutManager.LabelSide.none;
        for (int i = 0; i < layout.boxes.length; i++)
            layout.boxes[i] = null;
        int bandCount = items.getCount();
        for (int i = 0; i < bandCount; i++) {
            DataItem item = items.getItem(i);
            ItemType type = item.getItemType();
            if (type == ItemType.SPACER || type == ItemType.HIDDEN || type == ItemType.BLANK)
                continue;

            boolean primary = item.getOrientation() == Orientation.PRIMARY;
            AxisGroup sd = primary ? sp.getPrimary() : sp.getSecondary();
            boolean hasData = !ChartTypeChecks.isEmpty(sd);
            LabelLayoutManager labels = context.getLabelLayout();
            AxisScale a0 = sd.getAxis(AxisKind.PRIMARY);
            AxisScale a1 = sd.getAxis(AxisKind.SECONDARY);
            Orientation o = sd.getOrientation();
            LabelLayoutManager.LabelSide side = LabelLayoutManager.LabelSide.none;

            // The secondary title is handled before the primary one, and each side is stored even
            // when it stays none, so onSeriesLayout skips that slot.
            if (a1.hasLabel()) {
                side = chooseSide(a1, a0, edgeOffset(false, hasData));
                TextBounds bounds = createLabelLayout(a1.getLabels(), side, rect);
                labels.setBounds(o, AxisKind.SECONDARY, bounds);
            }
            labels.setSide(o, AxisKind.SECONDARY, side);

            side = LabelLayoutManager.LabelSide.none;
            if (a0.hasLabel()) {
                side = chooseSide(a0, a1, edgeOffset(true, hasData));
                TextBounds bounds = createLabelLayout(a0.getLabels(), side, rect);
                labels.setBounds(o, AxisKind.PRIMARY, bounds);
            }
            labels.setSide(o, AxisKind.PRIMARY, side);
        }
        finishLayout(context, rect);
    }

    @Override
    protected final void onSeriesLayout(Orientation which, AxisKind kind, ChartRenderContext context, Rect inset) {
        LabelLayoutManager labels = context.getLabelLayout();
        LabelLayoutManager.LabelSide side = labels.getSide(which, kind);
        if (side == LabelLayoutManager.LabelSide.none)
            return; // No label
        ChartData data = context.chartData;
        AxisScale axis = data.getAxis(kind, which);
        AxisLabels label  = axis.getLabels();
        final float m = 8f; // Margin
        Rect labelRect = new Rect();
        TextBounds box = labels.boxes[LabelLayoutManager.slotIndex(which, kind)];

        // Absolute labels sit 8 pixels in from the inset edge of their side, aligned to the
        // inset's top or left; other labels go at their own x and y, converted by context.scaleX
        // and scaleY.
        if (label.isAbsolute()) {
            int cx = (int)box.width, cy = (int)box.height;
            switch (side) {
            case left:
                labelRect.left = (int)(inset.left + m);
                labelRect.right = (int)(labelRect.left + cx);
                labelRect.top = (int)inset.top;
                labelRect.bottom = (int)(labelRect.top + cy);
                break;
            case right:
                labelRect.right = (int)(inset.right - m);
                labelRect.left = (int)(labelRect.right - cx);
                labelRect.top = (int)inset.top;
                labelRect.bottom = (int)(labelRect.top + cy);
                break;
            case top:
                labelRect.top = (int)(inset.top + m);
                labelRect.bottom = (int)(labelRect.top + cy);
                labelRect.left = (int)inset.left;
                labelRect.right = (int)(labelRect.left + cx);
                break;
            case bottom:
                labelRect.bottom = (int)(inset.bottom - m);
                labelRect.top = (int)(labelRect.bottom - cy);
                labelRect.left = (int)inset.left;
                labelRect.right = (int)(labelRect.left + cx);
                break;
            default: break;
            }
            // The inset shrinks by the box size so that later layout keeps clear of this label.
            insetRect(side, (int)box.width, (int)box.height, inset);
        }
        else {
            labelRect.left = (int)context.scaleX((float)label.getX());
            labelRect.top = (int)context.scaleY((float)label.getY());
            labelRect.right = (int)(labelRect.left + box.width);
            labelRect.bottom = (int)(labelRect.top + box.height);
            insetRect(side, labelRect.width(), labelRect.height(), inset);
        }

        labels.placed[LabelLayoutManager.slotIndex(which, kind)] = labelRect;
    }

    @Override
    protected final boolean isLabelVisible(AxisScale a) {
        // Labels are visible unless the axis is START-aligned; an inverted axis flips this, so an
        // inverted START axis shows its label.
        boolean positive = a.getAlign() != AlignKind.START;
        return a.isInverted() ? !positive : positive;
    }

}
