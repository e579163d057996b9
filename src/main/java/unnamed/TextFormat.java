package unnamed;

/**
 * How a text body sits in its shape: its vertical anchor, its direction and its insets. A null
 * field leaves the body's value as it is.
 */
public final class TextFormat {
    /** "t", "ctr" or "b". */
    public String anchor;
    /** null or "horz", "vert", "vert270". */
    public String vertical;
    /** Left, top, right and bottom insets in EMU. */
    public int[] insets;

    /** The format a body has now. */
    public static TextFormat of(TextBody body) {
        TextFormat f = new TextFormat();
        f.anchor = body.anchor;
        f.vertical = body.vertical == null ? "horz" : body.vertical;
        f.insets = new int[] {body.leftInset, body.topInset, body.rightInset, body.bottomInset};
        return f;
    }

    void applyTo(TextBody body) {
        if (anchor != null) {
            body.anchor = anchor;
        }
        if (vertical != null) {
            body.vertical = "horz".equals(vertical) ? null : vertical;
        }
        if (insets != null) {
            body.leftInset = insets[0];
            body.topInset = insets[1];
            body.rightInset = insets[2];
            body.bottomInset = insets[3];
        }
    }
}
