package unnamed;

/** A table cell as a shape: it sits in a TableRow and holds the cell's text. */
public abstract class TableContainer extends GroupShape {
    /** The way the cell's text runs: down for a vertical text body, else across. */
    public FlowDirection getOrientation() {
        TextBody body = getTextBody();
        return body != null && body.vertical != null && !"horz".equals(body.vertical) ? FlowDirection.VERT : FlowDirection.HORZ;
    }

    /** Where the cell's text sits in the cell, top to bottom. */
    public StyleValue getValue() {
        TextBody body = getTextBody();
        return StyleValue.of(body != null ? body.anchor : null);
    }

    /** Whether the cell's text is centred across the cell; the cell's properties do not say, so null. */
    public Boolean getFlag() {
        return null;
    }

    /** The anchor, direction and insets the cell's text has now. */
    public TextFormat getFormat() {
        return TextFormat.of(TextBody.of(getContainer()));
    }
}
