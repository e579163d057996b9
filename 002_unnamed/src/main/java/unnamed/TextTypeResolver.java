package unnamed;

/** Tells what the clipboard's content is; reset drops the last answer, so that it is worked out again. */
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
}
