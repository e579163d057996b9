package unnamed;

/**
 * A draw pass for one label: where it goes and which fonts it takes.
 */
public abstract class BaseLabelRenderer extends BaseRenderer {
    protected abstract android.graphics.Rect layoutLabel(ChartRenderContext context);

    protected abstract TextStyle getLabelFont(ChartData data);

    protected abstract TextStyle getValueFont(ChartData data);
}
