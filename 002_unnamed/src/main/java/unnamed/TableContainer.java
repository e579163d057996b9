package unnamed;

/** A table cell as a shape: it sits in a TableRow and holds the cell's text. */
public abstract class TableContainer extends GroupShape {
    /** The way the cell's text runs: down for a vertical text body, else across. */
    public Orientation2 getOrientation() {
        TextBody body = getTextBody();
        return body != null && body.vertical != null && !"horz".equals(body.vertical) ? Orientation2.VERT : Orientation2.HORZ;
    }
}
