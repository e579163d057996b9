package unnamed;

/**
 * Gives the selected shape a style of the style gallery. The gallery's columns are the colours
 * (dark, then the six accents of the default theme); its rows go from an outline only, over a
 * light fill and a solid fill, to a solid fill with a shadow. Undo puts back the shape's fill,
 * outline and shadow.
 */
public final class StyleCommand extends Command {
    static final int[] COLORS = {0xFF000000, 0xFF4472C4, 0xFFED7D31, 0xFFA5A5A5, 0xFFFFC000, 0xFF5B9BD5, 0xFF70AD47};
    private final Point point;
    private GroupShape shape;
    private Integer fillColor;
    private Integer lineColor;
    private boolean shadow;

    /** The target is the shape's graphic as the handler finds it (a GraphicShape). */
    public StyleCommand(ActionContext context, ShapeHolder target, Point point) {
        super(context);
        this.point = point;
    }

    @Override
    public void execute() {
        shape = context.shape;
        if (shape == null || point == null) {
            return;
        }
        fillColor = shape.fillColor;
        lineColor = shape.lineColor;
        shadow = shape.shadow;
        applyStyle(shape, point);
    }

    @Override
    public void undo() {
        if (shape != null && point != null) {
            shape.fillColor = fillColor;
            shape.lineColor = lineColor;
            shape.shadow = shadow;
        }
    }

    /** Gives a shape the style at the gallery's column x and row y. */
    static void applyStyle(GroupShape shape, Point style) {
        int color = COLORS[Math.max(0, Math.min(COLORS.length - 1, style.getX()))];
        int row = Math.max(0, style.getY());
        if (row == 0) {
            shape.fillColor = null;
            shape.lineColor = color;
        } else if (row == 1) {
            shape.fillColor = blend(color, 0xFFFFFFFF, 0.8f);
            shape.lineColor = color;
        } else {
            shape.fillColor = color;
            shape.lineColor = blend(color, 0xFF000000, 0.25f);
        }
        shape.shadow = row >= 3;
    }

    /** The colour moved the given part of the way towards another. */
    static int blend(int color, int toward, float part) {
        int result = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int from = (color >> shift) & 0xFF;
            int to = (toward >> shift) & 0xFF;
            result |= Math.round(from + (to - from) * part) << shift;
        }
        return result;
    }
}
