package unnamed;

import android.graphics.Color;

/**
 * An axis title and the fonts of the axis: the title font and the tick label font.
 */
public class AxisLabels {
    private String title;
    private boolean enabled = true;
    private final TextStyle labelFont;
    private final TextStyle valueFont;
    private float rotation;
    private float margin;
    private boolean absolute = true;
    private double x;
    private double y;

    public AxisLabels(String title) {
        this.title = title;
        labelFont = new TextStyle(DisplayMetricsUtil.dpToPx(12), Color.DKGRAY);
        labelFont.bold = true;
        valueFont = new TextStyle(DisplayMetricsUtil.dpToPx(10), Color.DKGRAY);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TextStyle getLabelFont() {
        return labelFont;
    }

    public TextStyle getValueFont() {
        return valueFont;
    }

    public float getFontSize() {
        return labelFont.size;
    }

    /** Degrees; a vertical axis title is turned -90. */
    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getMargin() {
        return margin;
    }

    /** True when the title sits at its edge; false when the chart part places it at (x, y). */
    public boolean isAbsolute() {
        return absolute;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
