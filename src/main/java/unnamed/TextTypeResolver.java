package unnamed;

/**
 * Tells what the clipboard's content is (the presentation's clipboard holds text); reset drops the
 * last answer, so that it is worked out again.
 */
public final class TextTypeResolver {
    private static final TextTypeResolver instance = new TextTypeResolver();
    private Boolean multiLine;

    public static TextTypeResolver getInstance() {
        return instance;
    }

    public void reset() {
        multiLine = null;
    }

    /** Whether the text is several paragraphs (worked out once until reset). */
    boolean isMultiLine(String text) {
        if (multiLine == null) {
            multiLine = text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0;
        }
        return multiLine;
    }

    /** Where the paragraph of a node is looked for; null for the node's own shape. */
    public Object resolverRoot;

    /** The clipboard's text, or null: what the system clipboard holds is taken first. */
    public String getText() {
        PresentationController controller = cn.norvavio.moffice.presentation.Presentation.getInstance().getController();
        if (controller == null) {
            return null;
        }
        controller.clipboard.refresh();
        controller.clipboard.paste();
        return controller.clipboard.getContent();
    }

    /** What a paste of the clipboard into the holder is: None with nothing to paste, else Text. */
    public ShapeType resolveType(Object holder) {
        String text = getText();
        return text == null || text.isEmpty() ? ShapeType.None : ShapeType.Text;
    }

    /** The paragraph (a:p) the node is in, below root when one is given; the node when it is in none. */
    public static Placeholder resolve(Object root, Placeholder node) {
        for (Placeholder n = node; n != null && n != root; n = n.getParent()) {
            if (n.getType() == ElementType.A2006_P) {
                return n;
            }
        }
        return node;
    }

    private final java.util.HashMap<String, Object> attributes = new java.util.HashMap<>();

    /** Notes something about the copied content (e.g. "srcSlide", the slide it came from). */
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /** The text of a shape, or null when it has none. */
    public static TextBody findText(TextShape shape) {
        GroupShape s = shape.getHolderShape();
        return s == null ? null : s.textBody;
    }

    /** The shape's text; "" when it has none. */
    public String getTextValue(TextShape shape) {
        TextBody body = findText(shape);
        return body == null ? "" : body.getText();
    }

    private TextBodyRange copied;

    /** Keeps text copied out of a shape, and drops the answer worked out before. */
    public void put(TextBodyRange range) {
        copied = range;
        reset();
    }

    /** The text last copied out of a shape, or null. */
    public TextBodyRange getCopied() {
        return copied;
    }
}
