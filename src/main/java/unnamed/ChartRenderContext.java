package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Lays out and draws one chart. draw(canvas, rect) is the entry: the layout passes (axis titles,
 * plot area and axes, labels) and then the draw passes (gridlines, series, axes and labels, the
 * series of the second pass, titles), in a rect of the canvas. The layout state they share lives
 * here.
 */
public class ChartRenderContext {
    public final ChartData chartData;
    public final Rect plotArea = new Rect();
    public float maxRight;
    public float maxBottom;
    public boolean hasTitle;
    public boolean hasBottomTitle;
    private Geometry primary = new Geometry(true);
    private Geometry secondary = new Geometry(false);
    private final ChartPadding padding = new ChartPadding();
    private final LabelLayoutManager labelLayout = new LabelLayoutManager();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int height;

    private final EdgeLabelLayout titleLayout = new EdgeLabelLayout();
    private final ChartAxisRenderer axisLayout = new ChartAxisRenderer();
    private final BaseRenderer[] passes = {new CompositeSeriesRenderer(), new ExcludeFilterRenderer(),
            new RadialPainter(), new IncludeFilterRenderer(), new SelectionRenderer()};

    public ChartRenderContext(ChartData chartData) {
        this.chartData = chartData;
    }

    public Geometry primaryGeometry() {
        return primary;
    }

    public Geometry secondaryGeometry() {
        return secondary;
    }

    public boolean hasPrimary() {
        return !ChartTypeChecks.isEmpty(chartData.getAxes().getPrimary());
    }

    public boolean hasSecondary() {
        return !ChartTypeChecks.isEmpty(chartData.getAxes().getSecondary());
    }

    public ChartPadding getPadding() {
        return padding;
    }

    public LabelLayoutManager getLabelLayout() {
        return labelLayout;
    }

    /** A chart x (a fraction of the chart's width) in px. */
    public float scaleX(float x) {
        return x * width;
    }

    public float scaleY(float y) {
        return y * height;
    }

    /** Lays the chart out in a width x height rect at (0, 0); plotArea and the geometries hold the result. */
    public void layout(int width, int height) {
        this.width = width;
        this.height = height;
        maxRight = width;
        maxBottom = height;
        newGeometries();
        Rect inset = new Rect(0, 0, width, height);
        titleLayout.layoutChart(this, inset, paint);
        if (chartData.getItemCount() == 0) {
            // no series: an empty chart area
            plotArea.set(inset);
        } else if (!chartData.autoBounds) {
            axisLayout.layoutChart(this, inset, paint);
        } else if (ChartTypeChecks.isSimpleChart(chartData)) {
            chartData.setBounds(new ChartBounds(ChartMode.POLAR, 0, 0, 1, 1));
            axisLayout.layoutChart(this, inset, paint);
            chartData.autoBounds = true;
        } else {
            // A first pass with a quarter of the inset left and below for labels shows how much
            // room the label strips take; the plot takes the rest and is laid out again.
            int margin = (int) DisplayMetricsUtil.dpToPx(8);
            Rect plot = new Rect(inset.left + inset.width() / 4, inset.top + margin, inset.right - margin,
                    inset.bottom - inset.height() / 4);
            layoutFixed(plot, inset);
            Rect need = new Rect();
            for (Geometry g : new Geometry[]{primary, secondary}) {
                for (Rect strip : new Rect[]{g.primaryLabel.bounds, g.secondaryLabel.bounds}) {
                    if (strip == null) continue;
                    need.left = Math.max(need.left, plot.left - strip.left);
                    need.right = Math.max(need.right, strip.right - plot.right);
                    need.top = Math.max(need.top, plot.top - strip.top);
                    need.bottom = Math.max(need.bottom, strip.bottom - plot.bottom);
                }
            }
            plot.set(inset.left + margin + need.left, inset.top + margin + need.top,
                    inset.right - margin - need.right, inset.bottom - margin - need.bottom);
            newGeometries();
            layoutFixed(plot, inset);
            chartData.autoBounds = true;
        }
    }

    /** Fresh layout state; a category axis that carries values gets value labels (mode 1). */
    private void newGeometries() {
        primary = new Geometry(true);
        secondary = new Geometry(false);
        for (Geometry g : new Geometry[]{primary, secondary}) {
            AxisGroup group = g == primary ? chartData.getAxes().getPrimary() : chartData.getAxes().getSecondary();
            if (group != null && ChartTypeChecks.isSpecialScale(group.getAxis(AxisKind.PRIMARY).getValueType())) {
                g.wrapMode = 1;
            }
        }
    }

    private void layoutFixed(Rect plot, Rect inset) {
        chartData.setBounds(new ChartBounds(ChartMode.FIXED, plot.left / (double) width, plot.top / (double) height,
                plot.width() / (double) width, plot.height() / (double) height));
        axisLayout.layoutChart(this, new Rect(inset), paint);
    }

    /** Draws the chart into rect of canvas: a white chart area with a grey edge, then the chart. */
    public void draw(Canvas canvas, Rect rect) {
        layout(rect.width(), rect.height());
        canvas.save();
        canvas.translate(rect.left, rect.top);
        canvas.clipRect(0, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);
        for (BaseRenderer pass : passes) {
            paint.reset();
            paint.setAntiAlias(true);
            pass.draw(canvas, paint, this);
        }
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0.5f, 0.5f, width - 0.5f, height - 0.5f, paint);
        canvas.restore();
    }
}
