package unnamed;

/**
 * The table hit tester with the tests the selection needs: view rectangles of page rectangles,
 * whether a page point lies in a page rectangle, and where the caret stands in a shape's text.
 */
public class HitTester extends TableHitTester {
    private boolean trailingHit;

    HitTester(EditorSession session) {
        super(session);
    }

    /** A page rectangle (EMU) as a rectangle of the view. */
    public Bounds hitTestBounds(int page, Bounds bounds, Bounds out) {
        return toScreenRect(page, bounds, out);
    }

    /** Whether a page point lies in a page rectangle, its edges included. */
    public boolean isInside(Bounds bounds, Point point) {
        return toRegion(bounds).contains(point);
    }

    public Region toRegion(Bounds bounds) {
        return new Region(bounds);
    }

    /** A page rectangle that page points are tested against. */
    public static final class Region {
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;

        Region(Bounds bounds) {
            left = bounds.left;
            top = bounds.top;
            right = bounds.left + bounds.width;
            bottom = bounds.top + bounds.height;
        }

        public boolean contains(Point point) {
            return point != null && point.getX() >= left && point.getX() <= right
                    && point.getY() >= top && point.getY() <= bottom;
        }
    }

    /** The shape of the selected text, or null. */
    private GroupShape textShape() {
        ActionContext context = session.getActiveContext();
        if (context instanceof TableSelection) {
            context = ((TableSelection) context).getCellEditor();
        }
        return context instanceof CellNode ? context.shape : null;
    }

    /**
     * The place in the selected text nearest to a page point (EMU) on its shape, or null off the
     * shape. At a paragraph's end it is the last character with the hit trailing it.
     */
    public TextPosition findPosition(Vector2 point) {
        trailingHit = false;
        GroupShape shape = textShape();
        int x = Math.round(point.getX());
        int y = Math.round(point.getY());
        if (shape == null || shape.getTextBody() == null || !NodeUtil.contains(shape, x, y)) {
            return null;
        }
        TextBody body = TextBody.of(shape.getContainer());
        TextPosition position = body.getPosition(SlideRenderer.indexAt(shape, x, y));
        if (position != null && !position.isValid() && position.getOffset() > 0) {
            position.set(position.getElement(), position.getOffset() - 1);
            trailingHit = true;
        }
        return position;
    }

    /** The laid-out piece a place is in: its paragraph's view (each paragraph is one line here). */
    public ParagraphNode findLayout(TextPosition position) {
        return position == null || !(position.getElement() instanceof TextRun) ? null
                : new TextParagraph((TextRun) position.getElement()).getView();
    }

    /** Whether the last found place is after its character rather than before it. */
    public boolean isTrailingHit() {
        return trailingHit;
    }

    /** The view of the selected text when the page point (EMU) is on its shape, or null. */
    public ShapeNode findView(Vector2 point) {
        GroupShape shape = textShape();
        if (shape == null || !NodeUtil.contains(shape, Math.round(point.getX()), Math.round(point.getY()))) {
            return null;
        }
        return new ShapeNode(shape, true);
    }

    /** The page bounds (EMU) of the caret before the text offset in a shape's text. */
    static Bounds caretBounds(GroupShape shape, int index) {
        return SlideRenderer.caretBounds(shape, index);
    }
}
