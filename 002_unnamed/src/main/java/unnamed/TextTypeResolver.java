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

    /** The clipboard's text, or null. */
    public String getText() {
        PresentationController controller = cn.norvavio.moffice.presentation.Presentation.getInstance().getController();
        return controller == null ? null : controller.clipboard.getContent();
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
}
